package com.hk.quaralia.android.games.contractrummyfree.controller;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;

import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardUtils;
import app.cards.play.Listener;
import app.cards.play.PlaySelector;
import app.cards.play.Rules;
import app.save.Table;

import java.util.Vector;

/**
 * Base class for controllers that drive the Contract Rummy game table.
 */
public abstract class GameController implements Rules
{

	public static int shortDelay = 500;
	/**
	 * This is shared by all controllers, and every constructor resets it to -1. isSuit matches no
	 * player while it is -1.
	 */
	public static int pendingIndex = -1;
	public static int longDelay = 3000;
	protected GameState gameState;
	protected Table game = null;
	protected boolean hasChanges = false;
	protected Vector pendingActions = new Vector();
	protected int playerId;
	private Listener listener;

	public GameController(int i)
	{
		pendingIndex = -1;
		playerId = i;
	}

	private volatile boolean updating = false;

	Thread worker;

	/**
	 * Nothing is sent when no player is ready. Otherwise both the discards and the stock must be
	 * non-empty, because lastElement throws on an empty Vector. Example command:
	 * "6-2-<discard>.<stock>".
	 */
	synchronized void sendSnapshot()
	{
		updating = true;
		int currPlayer = game.findReadyPlayer();
		if (currPlayer >= 0)
		{
			game.shuffleStock();
			Card lastDiscard = (Card) game.getDiscards().lastElement();
			Card lastPicked = (Card) game.getStock().lastElement();
			String params = (lastDiscard.getText())+ "." + (lastPicked.getText());
			String command = "6" + "-" + currPlayer + "-" + params;
			// The listener is notified before and after the change, which brackets resolveRaise.
			listener.onInfo(currPlayer, command);
			onEvent(pendingIndex, "UpdateSnap", command);
			game.resolveRaise();
			listener.onError(currPlayer, command);
		}
		updating = false;
	}

	public final int getPlayerId()
	{
		return playerId;
	}

	public void onEvent(int player, String cmd, String arg)
	{
	}

	public final void setListener(Listener listener)
	{
		this.listener = listener;
	}

	/**
	 * A drop of -1 starts the round, and any other value builds contracts. It returns true
	 * whenever a game exists, whatever those calls do.
	 */
	public final boolean takeCard(int drop)
	{
		boolean canDraw = false;
		if (game != null)
		{
			hasChanges = false;
			if (drop != -1)
			{
				game.buildContracts(drop);
				// a new deal: the shared state takes its contracts and scores anew
				ContractRummyHelper.gameState.rounds = null;
				ContractRummyHelper.gameState.roundScores = null;
				getGameState();
			}
			else
			{
				game.startRound();
			}
			canDraw = true;
		}
		return canDraw;
	}

	@Override
	public final boolean isPairValid(int dropCard, int passClick)
	{
		if (game != null)
		{
			if (game.getActivePlayer() != passClick || !game.getPlayers()[dropCard].isFinished())
			{
				return false;
			}
			game.markReady(dropCard);
			if (dropCard == pendingIndex)
			{
				boolean waiting = true;
				// With the isSuit defined here, only pendingIndex matches, and that equals
				// dropCard. So waiting stays true unless a subclass overrides isSuit.
				for (int i = 0; i < game.getPlayers().length; i++)
				{
					if (game.getPlayers()[i].isFinished() && isSuit(i) && dropCard != i)
					{
						waiting = false;
					}
				}
				if (waiting)
				{
					sendSnapshot();
				}
				return false;
			}
		}
		else
		{
			onEvent(dropCard, "Buy", String.valueOf(passClick));
			return false;
		}
		return false;
	}

	@Override
	public final boolean isSetValid(int i, int j, int card2Check, String h1,
																	String h2, String h3, String h4)
	{
		boolean canFinish = false;
		// Command body format: "j-card2Check-h1-h2-h3-h4-end". h3 is only carried in this text.
		String org = j + "-" + card2Check + "-" + h1 + "-" + h2 + "-" + h3 + "-" + h4 + "-end";
		if (game != null)
		{
			if (!game.getPlayers()[i].isConcealed())
			{
				return false;
			}
			// A running timer is stopped and its snapshot is sent now, so the snapshot goes out
			// before this move. The interrupted timer never sends one itself.
			if (worker != null && worker.isAlive())
			{
				worker.interrupt();
				sendSnapshot();
			}
			String[] wCards = ContractRummyHelper.split(h1, ".");
			Vector tracks = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				// Entries that are not exactly two characters are skipped, such as empty pieces
				// between dots.
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				tracks.add(card);
			}
			wCards = ContractRummyHelper.split(h4, ".");
			Vector winningCards = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				winningCards.add(card);
			}
			wCards = ContractRummyHelper.split(h2, ".");
			Vector contractSet1 = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				contractSet1.add(card);
			}
			String command = "5" + "-" + org;
			listener.onInfo(i, command);
			// Argument order is h1 cards, then h2 cards, then h4 cards.
			canFinish = game.exchangeCards(i, j, card2Check, tracks,
					contractSet1, winningCards);
			listener.onError(i, command);
			if (canFinish)
			{
				// Unlike the listener command, this one includes the player. For example, i=1
				// gives "5-1-" followed by org.
				onEvent(i, "UpdateSnap", "5" + "-" + i + "-" + org);
			}
		}
		else
		{
			onEvent(i, "ReplaceSet", i + "-" + org);
		}
		return canFinish;
	}

	@Override
	public final boolean isNamed(int i, String s1)
	{
		boolean canFinish = false;
		if (game != null)
		{
			if (!game.getPlayers()[i].isConcealed())
			{
				return false;
			}
			if (worker != null && worker.isAlive())
			{
				worker.interrupt();
				sendSnapshot();
			}
			Card card = CardDeck.cards[CardUtils.indexOfText(s1)];
			int index = game.getPlayers()[i].getHandState().getCards().indexOf(card);
			// If the card is not in the hand, the method returns false and sends no event.
			if (index >= 0)
			{
				String command = String.valueOf(3);
				listener.onInfo(i, command);
				canFinish = game.playCard(i, index);
				listener.onError(i, command);
				if (canFinish)
				{
					onEvent(i, "UpdateSnap", "3" + "-" + i);
				}
			}
		}
		else
		{
			onEvent(i, "Discard", s1);
		}
		return canFinish;
	}

	public final int getTurn()
	{
		// Uses the seat from the live game, otherwise the variant from the stored state, otherwise
		// -1.
		return game != null ? game.getSeat() : gameState != null ? gameState.variant : -1;
	}

	@Override
	public final boolean isTerminal(int passClick)
	{
		boolean draws = false;
		if (game != null)
		{
			String command = String.valueOf(1);
			listener.onInfo(passClick, command);
			draws = game.takeFromStock(passClick);
			listener.onError(passClick, command);
			if (draws)
			{
				onEvent(passClick, "UpdateSnap", "1" + "-" + passClick);
				PlaySelector.chooseFollowPlay(game, this);
				// After a successful draw, a timer sends the snapshot later. The next move by a
				// player who can play sends it early.
				worker = new UpdateTimerThread(this);
				worker.start();
			}
		}
		else
		{
			onEvent(passClick, "GetStock", null);
		}
		return draws;
	}

	@Override
	public final boolean matchesName(int i, String wts)
	{
		boolean rightNegatedCard = false;
		if (game != null)
		{
			if (!game.getPlayers()[i].isConcealed())
			{
				return false;
			}
			if (worker != null && worker.isAlive())
			{
				worker.interrupt();
				sendSnapshot();
			}
			String[] wCards = ContractRummyHelper.split(wts, ".");
			Vector posts = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				posts.add(card);
			}
			// playGroup takes an array, so the parsed cards are copied into one.
			Card[] cards = new Card[posts.size()];
			for (int l = 0; l < posts.size(); l++)
			{
				cards[l] = (Card) posts.elementAt(l);
			}
			String command = "4" + "-" + wts;
			listener.onInfo(i, command);
			rightNegatedCard = game.playGroup(i, cards);
			listener.onError(i, command);
			if (rightNegatedCard)
			{
				onEvent(i, "UpdateSnap", "4" + "-" + i + "-" + wts);
			}
		}
		else
		{
			onEvent(i, "MakeSets", wts);
		}
		return rightNegatedCard;
	}

	public boolean tryFinish()
	{
		// Returns false when there is no game or the round is over.
		return game != null && !game.isRoundOver() ? game.checkMove(this) : false;
	}

	@Override
	public final boolean isHonor(int passClick)
	{
		boolean success = false;
		if (game != null)
		{
			String command = String.valueOf(2);
			listener.onInfo(passClick, command);
			success = game.takeFromDiscard(passClick);
			listener.onError(passClick, command);
			if (success)
			{
				onEvent(passClick, "UpdateSnap", "2" + "-" + passClick);
			}
		}
		else
		{
			onEvent(passClick, "GetDiscard", null);
		}
		return success;
	}

	public final Table getGame()
	{
		return game;
	}

	@Override
	public boolean isSuit(int toPlayer)
	{
		return toPlayer == pendingIndex;
	}

	public boolean endTurn()
	{
		hasChanges = false;
		return game != null ? game.startDeal() : false;
	}

	public final boolean hasGame()
	{
		return game != null;
	}

	public final boolean takeFromDeck()
	{
		return takeCard(-1);
	}

	public GameState getGameState()
	{
		if (game != null)
		{
			// The state is rebuilt from the live game on every call. Without a game, the last
			// stored state is returned, which may be null.
			gameState = ContractRummyHelper.restoreGame(pendingIndex, game);
		}
		return gameState;
	}
}
