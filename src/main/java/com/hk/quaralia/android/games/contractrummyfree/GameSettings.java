package com.hk.quaralia.android.games.contractrummyfree;

import android.content.pm.ActivityInfo;

/**
 * The settings that BaseActivity.applyPreferences copies from the shared preferences. Several
 * names mean something other than what they say; each field notes its preference.
 */
public final class GameSettings {
    /** Screen-orientation constant (list_orientation_preference). */
    public static int defaultLevel = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** Sound on (toggle_sound_effect_preference). */
    public static boolean isUnlocked;
    /** Player name (text_user_name_preference). */
    public static String deviceName;
    /** Language 1..5 (list_langauge_preference). */
    public static int altLevel = 1;
    /** Own character picture (text_player_pic_preference). */
    public static String localChara = "chara1";
    /** Contract count (list_contract_count_preference). */
    public static int selectedMode = 10;
    /** Scoring type (scoring_type_preference). */
    public static int selectedType = 1;
    /** Fullscreen (toggle_hide_notification_bar_preference). */
    public static boolean isConnected;
    /** Wallpaper key (text_wallpaper_preference). */
    public static String opponentName = "ext_bg_s";
}
