package com.hk.quaralia.android.games.contractrummyfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

/**
 * Activities for Contract Rummy inherit from this Activity.  Contains
 * methods to deal with screen rotation, settings loading and similar.
 */
public abstract class BaseActivity extends Activity {
    /** The display object for inspection of screen attributes. */
    protected static Display display = null;
    /** The scaling factor, helper method for screen sizing. */
    public static float scale;
    /** The approximate text size for some items. */
    protected static int baseTextSize = 23;

    /** Whether the device is "tiny" in size. */
    protected static boolean isTinyScreen;
    /** Whether the device is "compact" in size. */
    protected static boolean isCompactScreen;
    /** An identifier derived from the ANDROID_ID. */
    public static String deviceId;
    /** The available ticket count. */
    public static int ticketCount;
    /** The local timestamp of the last ticket update. */
    protected static long lastTicketUpdate;
    /** Whether the extra wallpapers are unlocked. */
    public static boolean isWallpaperUnlocked;

    /**
     * Copies the shared preferences into the static GameSettings fields, updates sound on an
     * existing helper, and applies the window flags. The numeric preferences are stored as
     * strings, so a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public static void applyPreferences(Activity view) {
        // The result of this locale check is not used
        String locale = Locale.getDefault().toString();
        if (!locale.endsWith("CN")) {
            locale.startsWith("zh");
        }

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(view);

        GameSettings.orientation = Integer.parseInt(settings.getString("list_orientation_preference",
                String.valueOf(GameSettings.orientation)));
        GameSettings.soundEnabled= settings.getBoolean("toggle_sound_effect_preference",
                false);
        GameSettings.playerName= settings.getString("text_user_name_preference",
                Build.DEVICE);

        GameSettings.language = Integer.parseInt(settings.getString("list_langauge_preference",
                String.valueOf(1)));

        GameSettings.localChara= settings.getString("text_player_pic_preference",
                GameSettings.localChara);
        GameSettings.contractCount = Integer.parseInt(settings.getString("list_contract_count_preference",
                String.valueOf(10)));
        GameSettings.scoringType = Integer.parseInt(settings.getString("scoring_type_preference",
                String.valueOf(1)));
        // Fullscreen defaults to on for tiny and compact screens. Those flags must already be set,
        // which is why onCreate measures the display before calling this.
        GameSettings.fullscreen= settings.getBoolean("toggle_hide_notification_bar_preference",
                isCompactScreen || isTinyScreen);

        if (ContractRummyView.gameHelper != null) {
            ContractRummyView.gameHelper.setSoundEnabled(GameSettings.soundEnabled);
        }
        // Runs after the fields above are read, because applyWindowFlags uses fullscreen and
        // orientation.
        applyWindowFlags(view);
        GameSettings.wallpaper= settings.getString("text_wallpaper_preference", "ext_bg_s");
    }

    private static void applyWindowFlags(Activity activity) {
        // The mask is FLAG_FULLSCREEN, so only that bit changes; passing 0 clears it.
        activity.getWindow().setFlags(
                GameSettings.fullscreen? WindowManager.LayoutParams.FLAG_FULLSCREEN: 0,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The stored value is used directly as a screen-orientation constant.
        activity.setRequestedOrientation(GameSettings.orientation);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The fields set here are static, so this block runs once per process. Later activities
        // only reapply the window flags.
        if (display == null) {
            // get the current display
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
            // scale against a 800x480 layout
            if (display.getWidth() > display.getHeight()) {
                // Scale fits an 800x480 reference layout. For example, 1280x720 landscape gives
                // min(720/480, 1280/800) = min(1.5, 1.6) = 1.5, and baseTextSize = (int) 34.5 =
                // 34.
                scale = display.getHeight() / 480.0F;
                scale = Math.min(scale , display.getWidth() / 800.0F);
            } else {
                scale = display.getWidth() / 480.0F;
                scale = Math.min(scale , display.getHeight() / 800.0F);
            }
            baseTextSize = (int) (23 * scale);
            // A shorter side of at most 240 px is tiny; 241 to 320 px is compact. The two are
            // never both true.
            isTinyScreen = (Math.min(display.getHeight(), display.getWidth()) <= 240);
            isCompactScreen = (!isTinyScreen && (Math.min(display.getHeight(), display.getWidth()) <= 320));
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                deviceId = AssetLoader.encode(deviceId);
            } catch (UnsupportedEncodingException ex) {
                // The fallback is a name-based UUID built from the raw ID bytes, so it stays the
                // same for the same device.
                deviceId = UUID.nameUUIDFromBytes(
                        deviceId.getBytes()).toString();
            }
            // Must run after the screen size flags above, since the fullscreen default depends on
            // them.
            applyPreferences(this);

            isWallpaperUnlocked = "Y".equals(GameDao.getLookup(this, 
                    "is_wallpaper_unlocked", "N"));
            ticketCount = GameDao.getItemCount(this, 0);
            // Long.valueOf throws NumberFormatException if the stored value is not numeric. The
            // default "0" is used when no value is stored.
            lastTicketUpdate = Long.valueOf(GameDao.getLookup(this, "last_ticket_update", "0"));
        } else {
            applyWindowFlags(this);
        }
    }
}
