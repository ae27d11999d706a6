/*
 * Round-trips a dealt table through GameDao slot 0 and checks that the state restoreGame builds
 * from it matches the table.
 */
package com.hk.quaralia.android.games.contractrummyfree.db;

import static org.junit.Assert.*;

import android.content.Context;

import app.save.Table;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDaoTest {
	// A dealt table saved to slot 0 loads back as the same game, which restoreGame reads as the
	// view's state; saving null empties the slot.
	@Test
	public void savedTableLoadsBackAndRestores() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Table table = new Table(10, 1);
		assertTrue(GameDao.saveGame(ctx, 0, table));
		Table loaded = (Table) GameDao.loadSavedGame(ctx, 0);
		// Tables are compared by their JSON form, so every serialized field must survive the save
		// and load.
		assertEquals(ContractRummyHelper.toJson(table).toString(), ContractRummyHelper.toJson(loaded).toString());

		GameState state = ContractRummyHelper.restoreGame(0, loaded);
		// formatHand ends with the separator, so the joined hand needs a trailing "." to match.
		assertEquals(table.getPlayers()[0].getHandState().formatHand("."), String.join(".", state.players[0].hand) + ".");
		assertEquals(table.getStock().size(), state.stockCount);
		// Ten rounds, matching the first argument the table was built with.
		assertEquals(10, state.rounds.size());

		// Saving null still reports success, and the slot then loads as null.
		assertTrue(GameDao.saveGame(ctx, 0, null));
		assertNull(GameDao.loadSavedGame(ctx, 0));
	}
}
