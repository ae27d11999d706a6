/*
 * Robolectric tests of the screens around the game: settings, statistics, document pages and
 * opponent choice. Each test sets ANDROID_ID first, then drives an activity through its widgets or
 * fields. It checks the result in GameSettings statics, GameDao records, started intents or the
 * HTML a web view loaded. Scores are seeded through GameDao before the screen that shows or clears
 * them is opened.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.model.SavedGame;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    @Before
    public void setUp() {
        // The device's ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /**
     * Stores a SavedGame whose tableId is the contract count. The statistics test records 15 and
     * later finds "(15 " and ">123<" in the page.
     */
    private static void recordScore(int contracts, int score) {
        SavedGame sg = new SavedGame();
        sg.tableId = contracts;
        sg.variant = 1;
        sg.score = score;
        sg.rank = 2;
        sg.savedAt = new Date();
        GameDao.recordScore(RuntimeEnvironment.getApplication(), sg);
    }

    /** A contract count picked in the settings reaches the game; the wallpaper shows only once unlocked. */
    @Test
    public void settingReachesGameAndWallpaperNeedsUnlock() {
        // While the wallpaper is locked, the preference screen has no wallpaper entry at all. Once
        // unlocked, the entry exists and carries an icon.
        BaseActivity.isWallpaperUnlocked = false;
        PreferencesActivity prefs = Robolectric.setupActivity(PreferencesActivity.class);
        assertNull(prefs.findPreference("text_wallpaper_preference"));

        ListPreference count = (ListPreference) prefs.findPreference("list_contract_count_preference");
        // The click opens the list dialog, whose item 1 sets the summary to "5". idleMainLooper
        // runs the posted work after the dismiss, and applyPreferences then copies the value into
        // GameSettings.contractCount.
        count.performClick(prefs.getPreferenceScreen());
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose.getListView()).performItemClick(1);
        choose.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("5", count.getSummary());
        BaseActivity.applyPreferences(prefs);
        assertEquals(5, GameSettings.contractCount);
        GameSettings.contractCount = 10; // statics outlive the test

        BaseActivity.isWallpaperUnlocked = true;
        prefs = Robolectric.setupActivity(PreferencesActivity.class);
        assertNotNull(prefs.findPreference("text_wallpaper_preference").getIcon());
        // Restores the lock for the tests that follow, since the field is static.
        BaseActivity.isWallpaperUnlocked = false;
    }

    /** Ticking "scores" and confirming erases the recorded scores. */
    @Test
    public void clearRecordsErasesScores() {
        Context ctx = RuntimeEnvironment.getApplication();
        recordScore(10, 150);
        PreferencesActivity prefs = Robolectric.setupActivity(PreferencesActivity.class);
        // Clearing takes two dialogs: a choice list, where item 0 is ticked and confirmed, and
        // then a distinct confirmation. The looper is idled after each positive click so the next
        // dialog or the erase runs. Afterwards no contract counts remain for 1.
        prefs.clearRecordPreference.performClick(prefs.getPreferenceScreen());
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose.getListView()).performItemClick(0);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(choose, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, GameDao.getContractCounts(ctx, 1).size());
    }

    /** A recorded score shows on the score tab; the items tab shows the 70 item cells. */
    @Test
    public void statisticsShowScoresAndItems() {
        recordScore(15, 123);
        StatisticsActivity stats = Robolectric.setupActivity(StatisticsActivity.class);
        // Checks both the html field and the data the web view was actually loaded with.
        assertTrue(stats.html, stats.html.contains("(15 ") && stats.html.contains(">123<"));
        assertTrue(shadowOf(stats.webView).getLastLoadDataWithBaseURL().data.contains(">123<"));

        // The items toggle shows the items block with 70 grid cells, and the all-time toggle hides
        // it again.
        stats.itemToggle.performClick();
        assertEquals(View.VISIBLE, stats.itemsBlock.getVisibility());
        assertEquals(70, stats.itemsGrid.getAdapter().getCount());
        stats.allTimeToggle.performClick();
        assertEquals(View.GONE, stats.itemsBlock.getVisibility());
    }

    /** The rules, about and manual screens load their pages. */
    @Test
    public void docScreensLoadTheirPages() {
        InstructionActivity rules = Robolectric.setupActivity(InstructionActivity.class);
        assertTrue(shadowOf(rules.webView).getLastLoadDataWithBaseURL().data.contains("Buying"));

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        android.webkit.WebView web = about.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("1.0<br>"));

        // The "doc" extra picks the page. The page's web view client claims a mailto link,
        // returning true, and starts an ACTION_SEND intent instead.
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class,
                new Intent().putExtra("doc", "about")).setup().get();
        web = manual.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Contract Rummy Free"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@b.c"));
        assertEquals(Intent.ACTION_SEND, shadowOf(manual).getNextStartedActivity().getAction());
    }

    /** Tapping the first opponent starts a local game against it; a locked one starts nothing. */
    @Test
    public void opponentTapStartsGame() {
        // The grid holds 6 opponents. A click at position 1 starts nothing, while position 0
        // starts a local game with chara1 at difficulty 1 and finishes the selection screen.
        SelectOpponentActivity select = Robolectric.buildActivity(SelectOpponentActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        GridView grid = select.findViewById(R.id.items_grid);
        assertEquals(6, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(select).getNextStartedActivity());

        grid.performItemClick(null, 0, 0);
        Intent game = shadowOf(select).getNextStartedActivity();
        assertEquals(ContractRummyViewActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("is_local_game", false));
        assertEquals("chara1", game.getStringExtra("chara"));
        assertEquals(1, game.getIntExtra("difficulty", 0));
        assertTrue(select.isFinishing());
    }
}
