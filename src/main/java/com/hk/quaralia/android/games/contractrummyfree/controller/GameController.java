/*
 * Handles the game's rule callbacks by turning each player move into a numbered command. With a
 * local Table the move is applied there, and on success the command goes to onEvent as
 * "UpdateSnap". Without a Table the move is only passed on to onEvent as a named event. Each
 * applied move is bracketed by listener.beforeMove and listener.afterMove, so setListener must be
 * called before any move on a table. A successful stock draw starts an UpdateTimerThread in worker
 * that later calls sendSnapshot, while a play, group lay or exchange interrupts a live worker and
 * sends the snapshot at once.
 */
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
	 * This is shared by all controllers, and every constructor resets it to -1. isHumanSeat matches
	 * no player while it is -1.
	 */
	public static int localSeat = -1;
	/**
	 * UpdateTimerThread waits this many milliseconds while a pending player is one that
	 * isHumanSeat matches.
	 */
	public static int longDelay = 3000;
	protected GameState gameState;
	/**
	 * While this is null, every move method only passes the move on through onEvent and returns
	 * false.
	 */
	protected Table game = null;
	protected boolean hasChanges = false;
	protected Vector pendingActions = new Vector();
	protected int gameType;
	private Listener listener;

	public GameController(int gameType)
	{
		localSeat = -1;
		this.gameType = gameType;
	}

	/**
	 * Set only for the span of sendSnapshot; volatile so that other threads see the change without
	 * taking the lock.
	 */
	private volatile boolean updating = false;

	/**
	 * Set by takeFromStock; UpdateTimerThread sets it back to null when it ends, whether it slept
	 * fully or was interrupted.
	 */
	Thread worker;

	/**
	 * Synchronized, so the timer thread and a move that has just interrupted it cannot run this at
	 * the same time. With discard text D and stock text S, ready player 2 gives "6-2-D.S".
	 */
	synchronized void sendSnapshot()
	{
		updating = true;
		// A negative result means no player is ready, so nothing is sent.
		int currPlayer = game.findReadyPlayer();
		if (currPlayer >= 0)
		{
			game.shuffleStock();
			// Both cards are read after shuffleStock runs; lastElement throws
			// NoSuchElementException if either vector is empty.
			Card lastDiscard = (Card) game.getDiscards().lastElement();
			Card lastPicked = (Card) game.getStock().lastElement();
			String params = (lastDiscard.getText())+ "." + (lastPicked.getText());
			String command = "6" + "-" + currPlayer + "-" + params;
			listener.beforeMove(currPlayer, command);
			// The event is reported for localSeat, not for the ready player.
			onEvent(localSeat, "UpdateSnap", command);
			game.resolveRaise();
			listener.afterMove(currPlayer, command);
		}
		updating = false;
	}

	public final int getGameType()
	{
		return gameType;
	}

	/**
	 * Empty hook that subclasses override to receive both the UpdateSnap commands and the moves
	 * passed on when there is no table.
	 */
	public void onEvent(int player, String cmd, String arg)
	{
	}

	public final void setListener(Listener listener)
	{
		this.listener = listener;
	}

	/**
	 * A contractCount of -1 starts the round, and any other value builds contracts. It returns
	 * true whenever a game exists, whatever those calls do.
	 */
	public final boolean buildContracts(int contractCount)
	{
		boolean canDraw = false;
		if (game != null)
		{
			hasChanges = false;
			if (contractCount != -1)
			{
				game.buildContracts(contractCount);
				// a new deal: the shared state takes its contracts and scores anew
				ContractRummyHelper.gameState.rounds = null;
				ContractRummyHelper.gameState.roundScores = null;
				// The return value is ignored; the call is made only to store a gameState rebuilt
				// after the shared fields were cleared.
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
	public final boolean buy(int buyer, int activeSeat)
	{
		if (game != null)
		{
			// buyer indexes the player array directly, so a seat out of range throws instead of
			// returning false.
			if (game.getActivePlayer() != activeSeat || !game.getPlayers()[buyer].isFinished())
			{
				return false;
			}
			game.markReady(buyer);
			if (buyer == localSeat)
			{
				boolean waiting = true;
				// With the isHumanSeat defined here, only localSeat matches, and that equals
				// buyer. So waiting stays true unless a subclass overrides isHumanSeat.
				for (int i = 0; i < game.getPlayers().length; i++)
				{
					if (game.getPlayers()[i].isFinished() && isHumanSeat(i) && buyer != i)
					{
						waiting = false;
					}
				}
				if (waiting)
				{
					sendSnapshot();
				}
				// Every path returns false; an accepted buy shows only through the table and the
				// snapshot.
				return false;
			}
		}
		else
		{
			onEvent(buyer, "Buy", String.valueOf(activeSeat));
			return false;
		}
		return false;
	}

	@Override
	public final boolean exchangeCards(int seat, int meldOwner, int meldIndex, String meldCards,
																	String fromHand, String positions, String toHand)
	{
		boolean canFinish = false;
		// Command body format: "meldOwner-meldIndex-meldCards-fromHand-positions-toHand-end".
		// positions is only carried in this text.
		String org = meldOwner + "-" + meldIndex + "-" + meldCards + "-" + fromHand + "-" + positions + "-" + toHand + "-end";
		if (game != null)
		{
			// Only a concealed player may act; playCard and playGroup open with the same guard.
			if (!game.getPlayers()[seat].isConcealed())
			{
				return false;
			}
			// A pending timer is stopped and its snapshot is sent now, before this move changes
			// the table.
			if (worker != null && worker.isAlive())
			{
				worker.interrupt();
				sendSnapshot();
			}
			// Each token that is not exactly two characters long is skipped; the others are looked
			// up in CardDeck.cards through indexOfText.
			String[] wCards = ContractRummyHelper.split(meldCards, ".");
			Vector meldCardList = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				meldCardList.add(card);
			}
			wCards = ContractRummyHelper.split(toHand, ".");
			Vector toHandCards = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				toHandCards.add(card);
			}
			wCards = ContractRummyHelper.split(fromHand, ".");
			Vector fromHandCards = new Vector();
			for (int l = 0; l < wCards.length; l++)
			{
				String wCard = wCards[l];
				if (wCard.length() != 2)
				{
					continue;
				}
				Card card = CardDeck.cards[CardUtils.indexOfText(wCard)];
				fromHandCards.add(card);
			}
			// The listener gets "5-" plus org, without the seat.
			String command = "5" + "-" + org;
			listener.beforeMove(seat, command);
			// Argument order is the meld cards, then the cards from the hand, then those back to the
			// hand.
			canFinish = game.exchangeCards(seat, meldOwner, meldIndex, meldCardList,
					fromHandCards, toHandCards);
			listener.afterMove(seat, command);
			if (canFinish)
			{
				// Unlike the listener command, this one includes the player. For example, seat 1
				// gives "5-1-" followed by org.
				onEvent(seat, "UpdateSnap", "5" + "-" + seat + "-" + org);
			}
		}
		else
		{
			// The seat is placed in front of the body, which gives "seat-meldOwner-…-end".
			onEvent(seat, "ReplaceSet", seat + "-" + org);
		}
		return canFinish;
	}

	@Override
	public final boolean playCard(int seat, String cardText)
	{
		boolean canFinish = false;
		if (game != null)
		{
			if (!game.getPlayers()[seat].isConcealed())
			{
				return false;
			}
			if (worker != null && worker.isAlive())
			{
				worker.interrupt();
				sendSnapshot();
			}
			Card card = CardDeck.cards[CardUtils.indexOfText(cardText)];
			// The move is made only when the named card is in this seat's hand; otherwise the
			// method returns false and sends nothing.
			int index = game.getPlayers()[seat].getHandState().getCards().indexOf(card);
			if (index >= 0)
			{
				String command = String.valueOf(3);
				listener.beforeMove(seat, command);
				canFinish = game.playCard(seat, index);
				listener.afterMove(seat, command);
				if (canFinish)
				{
					onEvent(seat, "UpdateSnap", "3" + "-" + seat);
				}
			}
		}
		else
		{
			onEvent(seat, "Discard", cardText);
		}
		return canFinish;
	}

	public final int getScoringType()
	{
		// Returns the table's seat value when a table exists, else the saved state's variant, else
		// -1.
		return game != null ? game.getSeat() : gameState != null ? gameState.variant : -1;
	}

	@Override
	public final boolean takeFromStock(int seat)
	{
		boolean draws = false;
		if (game != null)
		{
			String command = String.valueOf(1);
			listener.beforeMove(seat, command);
			draws = game.takeFromStock(seat);
			listener.afterMove(seat, command);
			if (draws)
			{
				onEvent(seat, "UpdateSnap", "1" + "-" + seat);
				// A successful draw lets PlaySelector choose follow-up play; then a timer is
				// started that sends the snapshot later unless another move interrupts it first.
				PlaySelector.chooseFollowPlay(game, this);
				worker = new UpdateTimerThread(this);
				worker.start();
			}
		}
		else
		{
			onEvent(seat, "GetStock", null);
		}
		return draws;
	}

	@Override
	public final boolean playGroup(int seat, String cardsText)
	{
		boolean laid = false;
		if (game != null)
		{
			if (!game.getPlayers()[seat].isConcealed())
			{
				return false;
			}
			if (worker != null && worker.isAlive())
			{
				worker.interrupt();
				sendSnapshot();
			}
			String[] wCards = ContractRummyHelper.split(cardsText, ".");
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
			Card[] cards = new Card[posts.size()];
			for (int l = 0; l < posts.size(); l++)
			{
				cards[l] = (Card) posts.elementAt(l);
			}
			// The listener command leaves out the seat, which the UpdateSnap command adds.
			String command = "4" + "-" + cardsText;
			listener.beforeMove(seat, command);
			laid = game.playGroup(seat, cards);
			listener.afterMove(seat, command);
			if (laid)
			{
				onEvent(seat, "UpdateSnap", "4" + "-" + seat + "-" + cardsText);
			}
		}
		else
		{
			onEvent(seat, "MakeSets", cardsText);
		}
		return laid;
	}

	public boolean tryFinish()
	{
		// Returns false when there is no table or the round is over; otherwise the table checks
		// the move with this controller as its rules.
		return game != null && !game.isRoundOver() ? game.checkMove(this) : false;
	}

	@Override
	public final boolean takeFromDiscard(int seat)
	{
		boolean success = false;
		if (game != null)
		{
			String command = String.valueOf(2);
			listener.beforeMove(seat, command);
			success = game.takeFromDiscard(seat);
			listener.afterMove(seat, command);
			if (success)
			{
				onEvent(seat, "UpdateSnap", "2" + "-" + seat);
			}
		}
		else
		{
			onEvent(seat, "GetDiscard", null);
		}
		return success;
	}

	public final Table getGame()
	{
		return game;
	}

	@Override
	public boolean isHumanSeat(int seat)
	{
		return seat == localSeat;
	}

	public boolean endTurn()
	{
		hasChanges = false;
		// Clears hasChanges even when there is no table.
		return game != null ? game.startDeal() : false;
	}

	public final boolean hasGame()
	{
		return game != null;
	}

	public final boolean startRound()
	{
		return buildContracts(-1);
	}

	public GameState getGameState()
	{
		if (game != null)
		{
			// Rebuilt from the table on each call; without a table, the last stored state, which
			// may be null, is returned.
			gameState = ContractRummyHelper.restoreGame(localSeat, game);
		}
		return gameState;
	}
}
