/*
 * Keeps a turn's card array with its dotted text, plus group and history vectors. An index picks
 * which group is current.
 */
package app.game;

import app.cards.core.Card;
import app.cards.core.CardUtils;
import app.meld.Pair;

import java.util.Vector;

// Holds the cards of a turn, their text, and vectors of groups selectable by index.
public final class Turn
	{
	/**
	 * Position in groups read by getCurrentGroup. Nothing here checks it against the size of
	 * groups.
	 */
	private int index;
	private Card[] cards;
	private String cardsText;
	public Vector groups;
	public Vector history;
	public Pair pattern;
	
	public Turn()
		{
		this.groups = new Vector();
		this.history = new Vector();
		this.index = 0;
		}
	
	
	public final void setIndex(int index)
		{
		this.index = index;
		}
	
	public final void setCards(Card[] cards)
		{
		this.cards = cards;
		// The text is built once here, so it shows the array as it was at this call.
		this.cardsText = CardUtils.formatCardArray(cards, ".");
		}
	
	public final Card[] getCards() { return (this.cards); }
	public final String getCardsText() { return this.cardsText; }
	
	/**
	 * Fails with ArrayIndexOutOfBoundsException while groups is still empty or the index is past
	 * its end.
	 */
	public final Vector getCurrentGroup()
		{
		return (Vector)this.groups.elementAt(this.index);
		}
	
	}
