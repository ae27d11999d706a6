package app.cards.state;

import app.cards.core.Card;

import java.io.Serializable;
import java.util.Vector;

// Player data model for a card game session including hand state and identification.
// Represents player-level information and references to their current hand state.
public final class Player implements Serializable
	{
	public int score;
	private int seat;
	private String name;
	private HandState state;
	private boolean ready;
	private boolean concealed;
	private boolean finished;
	
	public Player(int seat, String name)
		{
		// Created once; reset clears it in place, so references from getHandState stay valid.
		this.state = new HandState();
		this.ready = false;
		this.concealed = false;
		this.finished = false;
		this.seat = seat;
		this.name = name;
		}
	
	
	/**
	 * Clears the hand and the flags; seat, name and score are kept.
	 */
	public final void reset()
		{
		this.state.reset();
		this.ready = false;
		this.concealed = false;
		this.finished = false;
		}
	
	/**
	 * Inserts after any cards of equal value, keeping the hand ascending. The added card becomes
	 * the selected card.
	 */
	public final void addCard(Card card)
		{
		Vector cards = this.state.getCards();
		
		// Insert the card in ascending order of value
		int i = 0;
		while (i < cards.size())
			{
			if (card.getValue() < ((Card)cards.elementAt(i)).getValue())
				break;
			i = i + 1;
			}
		
		cards.insertElementAt(card, i);
		this.state.selected = card;
		}
	
	
	public final void setName (String name) { this.name = name; }
	public final void setReady (boolean ready) { this.ready = ready; }
	public final HandState getHandState() { return (this.state); }
	public final void setConcealed (boolean concealed) { this.concealed = concealed; }
	public final String getName() { return this.name; }
	public final void setFinished (boolean finished) { this.finished = finished; }
		
	public final boolean isReady() { return (this.ready); }
	public final boolean isConcealed() { return (this.concealed); }
	public final boolean isFinished() { return (this.finished); }
	}
