package com.hk.quaralia.android.games.contractrummyfree;

import android.content.pm.ActivityInfo;

/**
 * The settings that BaseActivity.applyPreferences copies from the shared preferences. Each field
 * notes its preference.
 */
public final class GameSettings {
    /** Screen-orientation constant (list_orientation_preference). */
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** Sound on (toggle_sound_effect_preference). */
    public static boolean soundEnabled;
    /** Player name (text_user_name_preference). */
    public static String playerName;
    /** Language 1..5 (list_langauge_preference). */
    public static int language = 1;
    /** Own character picture (text_player_pic_preference). */
    public static String localChara = "chara1";
    /** Contract count (list_contract_count_preference). */
    public static int contractCount = 10;
    /** Scoring type (scoring_type_preference). */
    public static int scoringType = 1;
    /** Fullscreen (toggle_hide_notification_bar_preference). */
    public static boolean fullscreen;
    /** Wallpaper key (text_wallpaper_preference). */
    public static String wallpaper = "ext_bg_s";
}
