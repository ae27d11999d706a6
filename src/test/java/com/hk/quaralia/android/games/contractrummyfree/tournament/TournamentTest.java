/*
 * Exercises the tournament flow against the real game screen. TournamentActivity picks a cup and
 * returns its type; the game screen in type 4 charges tickets and passes dialog events to its
 * TournamentDialogHandler, which moves to the next stage, replays a stage or hands out items.
 * Tests reach the handler and the view through reflection on private fields and drive them with
 * bundles built by dialog(). Cup state lives in statics and the database, so each test sets
 * ANDROID_ID first and, afterwards, waits for deal threads and destroys its screen.
 */
package com.hk.quaralia.android.games.contractrummyfree.tournament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import app.cards.tally.Tally;
import app.save.Table;

import com.hk.quaralia.android.games.contractrummyfree.BaseActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.R;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.dialog.TournamentDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private TournamentDialogHandler handler;
	private ContractRummyView view;
	private Table table;
	/**
	 * Kept in a field so that close() can take the screen down through its lifecycle.
	 */
	private ActivityController<ContractRummyViewActivity> screen;

	@Before
	public void deviceId() {
		// Robolectric leaves ANDROID_ID unset, so it is given a value before every test.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
	}

	/** The game lives in statics: each test lets its deals end and closes its screen. */
	@After
	public void close() throws Exception {
		// Live threads are matched by class simple name; each pass idles the main looper so tasks
		// a deal posts to it can run, letting the deal thread end.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("DealTask"))) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Pause, stop and destroy run in lifecycle order; screen stays null in tests that open
		// only TournamentActivity.
		if (screen != null) screen.pause().stop().destroy();
	}

	// Cup 1 stays locked until cup 0 is won first (item 100001); cup 0 needs 2 tickets.
	@Test
	public void lockedOrUnaffordableCupIsRefused() {
		TournamentActivity a = Robolectric.setupActivity(TournamentActivity.class);
		ViewGroup cups = (ViewGroup) a.findViewById(R.id.cup_list);
		// Cup 1 is still locked; any finish caused by this click would fail the isFinishing check
		// below.
		cups.getChildAt(1).performClick();
		// One ticket, one short of cup 0's price of two.
		BaseActivity.ticketCount = 1;
		cups.getChildAt(0).performClick();
		assertFalse(a.isFinishing());
		BaseActivity.ticketCount = 2;
		cups.getChildAt(0).performClick();
		// With exactly 2 tickets the click returns OK and cup type 0.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("tournament_type", -1));
	}

	/**
	 * setAccessible lets the test read and write private fields of the screen and the view.
	 */
	private static Field field(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Builds the three keys the handler reads from a dialog event: dialog_type, view_type and
	 * button_id.
	 */
	private static Bundle dialog(int type, int viewType, int button) {
		Bundle b = new Bundle();
		b.putInt("dialog_type", type);
		b.putInt("view_type", viewType);
		b.putInt("button_id", button);
		return b;
	}

	// The game screen of type 4 asks for a cup; cup 0 starts with its 2 tickets charged, and
	// closing the stage intro deals the first stage's 5 contracts.
	private void startCup() throws Exception {
		Intent i = new Intent(ctx, ContractRummyViewActivity.class).putExtra("is_local_game", true).putExtra("type", 4);
		screen = Robolectric.buildActivity(ContractRummyViewActivity.class, i).setup();
		ContractRummyViewActivity screen = this.screen.get();
		// The started request is taken here so that it can be answered with receiveResult below.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(TournamentActivity.class.getName(), asked.getComponent().getClassName());
		// The static count is synced to the database first, so that both must drop by the same
		// amount.
		BaseActivity.ticketCount = GameDao.getItemCount(ctx, 0);
		int tickets = BaseActivity.ticketCount;
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("tournament_type", 0));
		// For example, 10 tickets before the cup leaves 8 in the database and in the static.
		assertEquals(tickets - 2, GameDao.getItemCount(ctx, 0).intValue());
		assertEquals(tickets - 2, BaseActivity.ticketCount);
		handler = (TournamentDialogHandler) field(ContractRummyViewActivity.class, "tournamentHelper").get(screen);
		view = (ContractRummyView) field(ContractRummyViewActivity.class, "gameView").get(screen);
		table = view.getGameModel().getGame();
		// Dialog type 3, which closes the stage intro, triggers the first stage's deal.
		handler.onDialogEvent(5, dialog(3, 0, 0));
		assertEquals(5, table.getContracts().size());
		assertNotNull(view.getCurrentGame());
	}

	// The screen shows the new deal's contracts and scores, not the last ones it showed (55
	// points to a computer on the first round).
	private void assertShowsNewDeal(int contracts) {
		GameState shown = view.getCurrentGame();
		assertEquals(contracts, shown.rounds.size());
		assertEquals(contracts, shown.roundScores.size());
		// A new deal must show 0 here; writing 55 afterwards makes the next call fail if the
		// screen still shows this old tally.
		assertEquals(0, ((Tally) shown.roundScores.elementAt(0)).counts[1]);
		((Tally) shown.roundScores.elementAt(0)).counts[1] = 55;
	}

	// A passed stage moves on to the next stage's 10 contracts; a failed one continued for 1
	// ticket replays that stage from its first round, as does a restart for 2 tickets.
	@Test
	public void stagePassedThenFailedContinuedAndRestarted() throws Exception {
		startCup();
		assertShowsNewDeal(5);
		// View type 3 passes the stage, so stageIndex goes from 0 to 1.
		handler.onDialogEvent(5, dialog(4, 3, 0));
		assertEquals(1, handler.getTournament().stageIndex);
		assertEquals(10, table.getContracts().size());
		assertShowsNewDeal(10);
		table.getPlayers()[0].getHandState().getCards().clear();
		table.startDeal();
		int tickets = BaseActivity.ticketCount;
		// View type 2 with button 3 continues the failed stage for one ticket, keeping stage 1 and
		// going back to round 1.
		handler.onDialogEvent(5, dialog(4, 2, 3));
		assertEquals(tickets - 1, GameDao.getItemCount(ctx, 0).intValue());
		assertEquals(1, handler.getTournament().stageIndex);
		assertEquals(1, table.getRound());
		assertShowsNewDeal(10);
		// Dialog type 11 restarts for two more tickets, three below the count read before the
		// continue.
		handler.onDialogEvent(5, dialog(11, 0, 3));
		assertEquals(tickets - 3, GameDao.getItemCount(ctx, 0).intValue());
		assertShowsNewDeal(10);
	}

	// First place in the final gives a card item of cup 0 (ids 3..13) and the cup-finish item.
	@Test
	public void finalWonGivesItems() throws Exception {
		startCup();
		Tournament t = handler.getTournament();
		// Jumps straight to the last stage: stages.size() - 1.
		t.stageIndex = t.stages.size() - 1;
		// Empties seat 0's hand for each remaining round and deals every round except the last;
		// with 5 contracts from round 1, rounds 1 to 4 are dealt and round 5 is left ending.
		for (int r = table.getRound(); r <= table.getContracts().size(); r++) {
			table.getPlayers()[0].getHandState().getCards().clear();
			if (r < table.getContracts().size()) table.startDeal();
		}
		// The view's private gameState is replaced by the model's current one, so the handler sees
		// the ended round.
		field(ContractRummyView.class, "gameState").set(view, view.getGameModel().getGameState());
		// Event 0 with no bundle is the round confirmation that settles the final.
		handler.onDialogEvent(0, null);
		assertEquals(1, GameDao.getItemCount(ctx, 100001).intValue());
		int cards = 0;
		// Counts the distinct item ids from 3 to 13; exactly one card item must be awarded.
		for (Object id : GameDao.getItemCounts(ctx).keySet()) {
			if ((Integer) id >= 3 && (Integer) id <= 13) cards++;
		}
		assertEquals(1, cards);
	}

	// A round confirmed deals the stage's next round.
	@Test
	public void roundConfirmedDealsNextRound() throws Exception {
		startCup();
		assertEquals(1, table.getRound());
		table.getPlayers()[0].getHandState().getCards().clear();
		// Same refresh as in the final test, so that the handler sees round 1 as ended.
		field(ContractRummyView.class, "gameState").set(view, view.getGameModel().getGameState());
		handler.onDialogEvent(0, null);
		// The confirmation moves the table from round 1 to round 2.
		assertEquals(2, table.getRound());
	}

	// A cup saved with its game is offered again and continues at its stage, with no new charge.
	@Test
	public void savedCupIsContinued() throws Exception {
		Table saved = new Table(10, 1);
		// Cup type 2 saved at stage index 2; both are checked after the continue.
		Tournament cup = new Tournament(2);
		cup.stageIndex = 2;
		saved.properties.put("tournament_detail", cup);
		saved.properties.put("mAndroid_mapping", ContractRummyView.androidMapping);
		// Slot 4 is the only slot this test writes, and the continue button reads it.
		GameDao.saveGame(ctx, 4, saved);
		TournamentActivity a = Robolectric.setupActivity(TournamentActivity.class);
		a.findViewById(R.id.continue_button).performClick();
		Intent result = shadowOf(a).getResultIntent();
		// is_restore tells the game screen to load the saved cup rather than start and charge a
		// new one.
		assertTrue(result.getBooleanExtra("is_restore", false));

		Intent i = new Intent(ctx, ContractRummyViewActivity.class).putExtra("is_local_game", true).putExtra("type", 4);
		screen = Robolectric.buildActivity(ContractRummyViewActivity.class, i).setup();
		// Read before the result is delivered, so any charge would show in the last assertion.
		int tickets = BaseActivity.ticketCount;
		shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), Activity.RESULT_OK, result);
		Tournament continued = ((TournamentDialogHandler) field(ContractRummyViewActivity.class, "tournamentHelper").get(screen.get())).getTournament();
		assertEquals(2, continued.type);
		assertEquals(2, continued.stageIndex);
		// Continuing leaves the ticket count unchanged.
		assertEquals(tickets, BaseActivity.ticketCount);
	}
}
