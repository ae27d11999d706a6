/*
 * Builds a local game. When the bundle's is_restore flag is set, it loads a saved game through
 * GameDao and keeps it only if it is a Table; otherwise it makes a new Table from GameSettings,
 * with every player name blank. A restored table also puts its saved deck, card mapping and any
 * saved sort mode back into the shared static fields. The constructor ends by handing itself to
 * the activity, which creates the game view.
 */
package com.hk.quaralia.android.games.contractrummyfree.controller;

import android.os.Bundle;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.save.Table;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.GameSettings;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.model.GameException;

/**
 * Controller for a local game, optionally restored from a saved game.
 */
public final class RestoredGameController extends GameController
{

	public RestoredGameController(ContractRummyViewActivity a, int player, Bundle b) throws GameException
	{
		super(player);
		ContractRummyView.shuffleCharaSlots();
		if (b.getBoolean("is_restore", false))
		{
			Object state = GameDao.loadSavedGame(a, player);
			if (state instanceof Table)
			{
				game = (Table) state;
			}
			// Only for player 4 is a missing saved game an error; any other value falls through to
			// a new table.
			if (player == 4 && game == null)
			{
				throw new GameException();
			}
		}
		if (game == null)
		{
			game = new Table(GameSettings.contractCount, GameSettings.scoringType);
			hasChanges = false;
			for (int i = 0; i < game.getPlayers().length; i++)
			{
				game.getPlayers()[i].setName("");
			}
		}
		else
		{
			// The same array is assigned to both CardDeck.cards and Table.deck.
			CardDeck.cards = Table.deck = (Card[]) game.properties.get("AllCards");
			ContractRummyView.androidMapping = (String[]) game.properties.get("mAndroid_mapping");
			if (game.properties.containsKey("mSort_mode"))
			{
				ContractRummyView.sortMode = (Integer) game.properties.get("mSort_mode");
			}
			hasChanges = true;
		}
		// The super constructor reset this to -1. Setting 0 makes player 0 the one isHumanSeat matches.
		localSeat = 0;
		a.createGameView(this);
	}

	public static void prepare()
	{
		// nothing to do here
	}
}
