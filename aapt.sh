# Makes R.java and the resource apk that Robolectric reads (Debian's aapt). $1: the build directory.
set -e
out=${1:-target}
mkdir -p "$out/generated-sources/r" "$out/test-config/com/android/tools"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --auto-add-overlay
cat > "$out/test-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.hk.quaralia.android.games.contractrummyfree
P
(cd "$out/monitor" && unzip -o -q monitor.aar classes.jar)
