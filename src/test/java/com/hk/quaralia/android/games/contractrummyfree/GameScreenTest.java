package com.hk.quaralia.android.games.contractrummyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.save.Table;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game screen of a local game, played by taps on the table view. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp")
public class GameScreenTest {
    private ActivityController<ContractRummyViewActivity> screen;
    private ContractRummyView view;
    /** The one bound of a test's waits for the game: generous, so that a slow machine only waits longer. */
    private long deadline;

    @Before
    public void setUp() {
        // The device's ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        GameController.longDelay = 100;
        deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);
    }

    /** A game of the given number of contracts (the setting, read once per process, and its field). */
    private void contracts(int count) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("list_contract_count_preference", String.valueOf(count)).commit();
        GameSettings.contractCount = count;
    }

    /** The game lives in statics shared by the tests: each one leaves the table idle and closed. */
    @After
    public void tearDown() throws Exception {
        settle();
        screen.pause().stop().destroy();
    }

    private void open(boolean restore) throws Exception {
        deal(restore);
        settle();
    }

    /** Shows the screen and its first frame, which starts the deal. */
    private void deal(boolean restore) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractRummyViewActivity.class)
                .putExtra("is_local_game", true).putExtra("type", 0).putExtra("is_restore", restore);
        screen = Robolectric.buildActivity(ContractRummyViewActivity.class, intent).create();
        // The screen turns to the orientation the activity asks for before it is shown.
        RuntimeEnvironment.setQualifiers(screen.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "+port" : "+land");
        screen.start().postCreate(null).resume().visible();
        firstFrame();
    }

    /** The first frame of the screen's table takes the game's state and starts the deal. */
    private void firstFrame() {
        view = (ContractRummyView) ((ViewGroup) screen.get().findViewById(R.id.view_block)).getChildAt(0);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the main looper while the view's threads work, until the view is idle (or the deal is over). */
    private void settle() throws Exception {
        for (int n = 0; n < 1000 && (n < 20 || view.isBusy() || ContractRummyView.backgroundBusy); n++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Runs the main looper task by task while the view's threads work, until the state comes; fails saying what never came. */
    private void await(String what, Callable<Boolean> state) throws Exception {
        while (!state.call()) {
            assertTrue(what + " never came", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
    }

    /** Our turn to draw, with the table idle: the stock is shown active and answers a tap. */
    private boolean ourTurn() {
        return state().players[0].canDraw && !state().roundOver && !view.isBusy();
    }

    /** A new game, up to our first turn. The deal is random: where a computer goes out before it, another game is dealt. */
    private void openToOurTurn() throws Exception {
        open(false);
        await("our first turn, or a computer going out,", () -> ourTurn() || state().roundOver);
        if (state().roundOver) {
            tearDown();
            openToOurTurn();
        }
    }

    private Object field(String name) throws Exception {
        Field f = ContractRummyView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    private void tap(Object target) throws Exception {
        touch(target);
        settle();
    }

    private void touch(Object target) throws Exception {
        Rect r = target instanceof ButtonBlock ? ((ButtonBlock) target).getBounds() : (Rect) target;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
        }
    }

    /** The message box shown; its page is rendered as its opening animation starts. */
    private int dialog() {
        Bundle shown = (Bundle) view.getOverlayLayout().getTag();
        view.currentState.onDialogEvent(3, shown);
        return shown.getInt("dialog_type");
    }

    /** Taps the message box's OK; its closing animation ends (Robolectric draws no frames). */
    private void closeDialog() throws Exception {
        view.onButtonClick(5);
        view.onAnimationEnd(view.cardAnimation);
        settle();
    }

    private GameState state() {
        return view.getCurrentGame();
    }

    /** Our turn: draw from the stock; then select the first card and discard it. */
    private void playOurTurn() throws Exception {
        if (state().players[0].canDraw) {
            tap(field("deckBlock"));
        } else {
            tap(((Rect[]) field("cardBounds"))[0]);
            tap(field("dealButton"));
        }
    }

    @Test
    public void localGamePlaysByTapsToTheFinalScores() throws Exception {
        contracts(1);
        open(false);
        assertTrue(state().players[0].hand.size() >= 7);
        assertEquals(1, state().roundIndex);
        for (int turns = 0; turns < 60 && !state().roundOver; turns++) {
            if (state().players[0].canDraw || state().players[0].canDiscard) {
                playOurTurn();
            } else {
                settle();
            }
        }
        assertTrue("the round ends", state().roundOver);
        // The score table, then confirm the round: the only contract was played, so the final
        // results and the top 10 follow; the score is recorded and the saved game cleared.
        settle();
        tap(field("scoreButton"));
        assertEquals(1, dialog());
        closeDialog();
        tap(view.getPrimaryButton());
        assertEquals(10, dialog());
        closeDialog();
        assertEquals(2, dialog());
        assertEquals(1, GameDao.getTopScores(screen.get(), 1, GameSettings.scoringType).size());
        assertEquals(null, GameDao.loadSavedGame(screen.get(), 0));
        closeDialog();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void leavingSavesAndContinuingRestoresTheRound() throws Exception {
        contracts(10);
        openToOurTurn();
        tap(field("deckBlock"));
        Table before = view.getGameModel().getGame();
        String hand = before.getPlayers()[0].getHandState().formatHand(".");
        int stock = before.getStock().size();
        // The menu's settings and rules; back asks before it returns to the title.
        ContractRummyViewActivity activity = screen.get();
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("is_playing", false));
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(InstructionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();

        Object saved = GameDao.loadSavedGame(RuntimeEnvironment.getApplication(), 0);
        assertTrue(saved instanceof Table);
        open(true);
        Table after = view.getGameModel().getGame();
        assertEquals(hand, after.getPlayers()[0].getHandState().formatHand("."));
        assertEquals(stock, after.getStock().size());
        assertEquals(before.getRound(), after.getRound());
        assertTrue(state().players[0].canDiscard);
    }

    /** In the app's orientation the piles are clear of the hand and inside the view, and no seat's melds lie on another's. */
    @Test
    public void theTablePartsLieApart() throws Exception {
        contracts(10);
        open(false);
        Rect[] hand = (Rect[]) field("cardBounds"), melds = (Rect[]) field("cardRects");
        Rect table = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (String pile : new String[] {"deckBlock", "discardBlock"}) {
            Rect r = ((ButtonBlock) field(pile)).getBounds();
            assertTrue(pile + " " + r + " in " + table, table.contains(r));
            for (int i = 0; i < state().players[0].hand.size(); i++) {
                assertFalse(pile + " " + r + " on card " + i + " " + hand[i], Rect.intersects(r, hand[i]));
            }
        }
        for (int i = 0; i < 12; i++) {
            for (int j = i / 3 * 3 + 3; j < 12; j++) {
                assertFalse("meld " + i + " " + melds[i] + " on meld " + j + " " + melds[j], Rect.intersects(melds[i], melds[j]));
            }
        }
    }

    /** The screen rebuilt (as on a configuration change) during the deal, then left during the next: each deal and its queued redraws end quietly. */
    @Test
    public void rebuildingOrLeavingDuringTheDealEndsItQuietly() throws Exception {
        Vector<Throwable> thrown = new Vector<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        contracts(10);
        deal(false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ContractRummyView.backgroundBusy);
        screen.recreate();
        firstFrame();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        screen.pause().stop().destroy();
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof DealTask)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(thrown.isEmpty());
        // The next game deals as usual.
        open(false);
        assertFalse(state().players[0].hand.contains("back"));
    }

    @Test
    public void theScreenRefusesMovesOutOfTurn() throws Exception {
        contracts(10);
        openToOurTurn();
        GameController controller = view.getGameModel();
        Table game = controller.getGame();
        String card = ((app.cards.core.Card) game.getPlayers()[0].getHandState().getCards().elementAt(0)).getText();
        // Before drawing, our seat may not discard or lay down; the discard button does nothing.
        assertFalse(controller.playCard(0, card));
        assertFalse(controller.playGroup(0, card + "."));
        tap(((Rect[]) field("cardBounds"))[0]);
        tap(field("dealButton"));
        assertEquals(7, game.getPlayers()[0].getHandState().getCards().size());
        // Another seat may not buy while it is not the seat after the drawer.
        assertFalse(controller.buy(2, 1));
        assertNotNull(state());
    }

    @Test
    public void aTapOnTheDiscardDuringTheTimeBarBuysIt() throws Exception {
        contracts(10);
        // The deal is random: where a computer goes out before the buy and our next draw, another game is dealt.
        while (!buysDuringTheTimeBar()) {
            tearDown();
        }
    }

    /** A new game played until seat 3's stock draw shows our time bar, a buy by a tap on the discard, then our draw; false where the round ends first. */
    private boolean buysDuringTheTimeBar() throws Exception {
        open(false);
        GameController.longDelay = 3000; // the computers wait for our buy as long as in play
        Table game = view.getGameModel().getGame();
        View bar = screen.get().findViewById(R.id.time_bar_block);
        // Task by task (Robolectric runs a view animation to its end in one idle), our turns
        // drawing and discarding, until seat 3's stock draw shows our bar (we buy before seat 1).
        await("seat 3's stock draw showing our time bar, or the round's end,", () -> {
            if (ourTurn()) {
                tap(field("deckBlock"));
                touch(field("dealButton"));
            }
            return bar.getVisibility() == View.VISIBLE && game.getActivePlayer() == 3 || state().roundOver;
        });
        if (state().roundOver) {
            return false;
        }
        // A frame is drawn before a finger can tap the bar; it starts the bar's animation.
        View root = screen.get().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Vector hand = game.getPlayers()[0].getHandState().getCards();
        int cards = hand.size();
        Object discard = game.getDiscards().lastElement(), stock = game.getStock().lastElement();
        tap(field("discardBlock"));
        assertEquals(cards + 2, hand.size());
        assertTrue(hand.contains(discard) && hand.contains(stock));
        assertEquals(1, game.getPlayers()[0].score);
        // Play goes on: our turn comes and the stock answers a tap.
        await("our turn after the buy, or the round's end,", () -> ourTurn() || state().roundOver);
        if (state().roundOver) {
            return false;
        }
        tap(field("deckBlock"));
        assertEquals(cards + 3, hand.size());
        return true;
    }
}
