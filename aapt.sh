# Makes R.java and the resource apk that Robolectric reads (Debian's aapt).
set -e
mkdir -p target/generated-sources/r target/test-config/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --auto-add-overlay
cat > target/test-config/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.hk.quaralia.android.games.contractrummyfree
P
(cd target/monitor && unzip -o -q monitor.aar classes.jar)
