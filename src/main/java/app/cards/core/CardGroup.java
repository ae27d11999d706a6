package app.cards.core;

import java.io.Serializable;
import java.util.Vector;

// Represents a group of cards together with the kind of the group.
public class CardGroup implements Serializable
	{
	private int kind;
	private Vector cards;
	
	public CardGroup(int kind, Card ... cards)
		{
		this.kind = kind;
		this.cards = new Vector();
		for (int i=0; i<cards.length; i++)
			this.cards.add(cards[i]);
		}
	
	
	public final int getKind()
		{
		return (this.kind);
		}
	
	public final Vector getCards()
		{
		// Returns the live vector; HandState.setGroupCards edits it in place.
		return (this.cards);
		}
	
	}
