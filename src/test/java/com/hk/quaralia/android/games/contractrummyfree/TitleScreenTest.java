/*
 * Drives the title screen, whose first menu entry opens a five-item mode dialog and whose second
 * starts the preferences screen. Items 2 to 4 of the dialog each start the game screen with one
 * boolean extra, and Back followed by confirming its dialog finishes the activity. A second test
 * moves the static last top-up time back two and a half days and checks that initialize credits
 * item 0 in the database and in the static count, and stores a time advanced by whole days only.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.tournament.TournamentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    /**
     * 86,400,000 ms; the 24L literal keeps every product in long arithmetic, so multiples of DAY
     * do not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void menuOpensGameModeAndSettingsAndBackExits() {
        // The device's ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ContractRummyActivity activity = Robolectric.setupActivity(ContractRummyActivity.class);
        // The first child of view_block is taken as the menu; its children 0 and 1 are the entries
        // clicked below.
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.view_block)).getChildAt(0);

        // The game mode dialog: after the local game and the tournament, the network modes start
        // the game screen with their extra (Bluetooth, LAN/TCP hosting, joining a server).
        String[] modes = { "is_bt_game", "is_tcp_localhost_game", "is_tcp_game" };
        // which runs 2, 3, 4, so modes[which - 2] pairs item 2 with is_bt_game, item 3 with
        // is_tcp_localhost_game and item 4 with is_tcp_game.
        for (int which = 2; which < 5; which++) {
            // The entry is clicked on every pass, so each item is chosen from the latest dialog
            // shown.
            menu.getChildAt(0).performClick();
            AlertDialog modeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(5, modeDialog.getListView().getCount());
            assertEquals(ContractRummyHelper.localize("連線: 藍牙"), modeDialog.getListView().getItemAtPosition(2));
            shadowOf(modeDialog).clickOnItem(which);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own item.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ContractRummyViewActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra(modes[which - 2], false));
        }

        menu.getChildAt(1).performClick();
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button before the finishing check.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** 2.5 days since the last top-up give 2 x 10 tickets; the half day carries over. */
    @Test
    public void topUpGivesTenTicketsPerFullDay() {
        Context context = RuntimeEnvironment.getApplication();
        // The current count is read as a baseline so that only the increase is asserted.
        int before = GameDao.getItemCount(context, 0);
        // 5 * DAY / 2 is 216,000,000 ms; multiplying before dividing keeps the half day exact.
        long start = System.currentTimeMillis() - 5 * DAY / 2;
        BaseActivity.lastTicketUpdate = start;
        TournamentActivity.initialize(context);
        assertEquals(before + 20, GameDao.getItemCount(context, 0).intValue());
        assertEquals(before + 20, BaseActivity.ticketCount);
        // The stored time is start plus 172,800,000 ms, not the current time, so the unspent
        // 43,200,000 ms still counts toward the next top-up.
        assertEquals(String.valueOf(start + 2 * DAY), GameDao.getLookup(context, "last_ticket_update", "0"));
    }
}
