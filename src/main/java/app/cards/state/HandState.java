package app.cards.state;

import app.cards.core.Card;
import app.cards.core.CardGroup;
import app.cards.core.CardUtils;
import app.meld.Group;
import app.meld.Pair;

import java.io.Serializable;
import java.util.Vector;

// State container for a player's current hand and its card groups.
// Manages card collections, groups, and tracks the currently selected card.
public final class HandState implements Serializable
	{
	private Vector cards;
	private Vector groups;
	public Card selected;
	public boolean complete;
	
	
	public HandState()
		{
		this.cards = new Vector();
		this.groups = new Vector();
		this.selected = null;
		this.complete = false;
		}
	
	
	public final String formatHand(String separator)
		{
		return (CardUtils.formatCards(this.cards, separator));
		}
	
	
	public final void reset()
		{
		this.cards.clear();
		this.groups.clear();
		this.selected = null;
		this.complete = false;
		}
	
	
	/**
	 * Replaces the contents of the group at that index in place. An out-of-range index throws from
	 * Vector.elementAt.
	 */
	public final void setGroupCards(int group, Vector cards)
		{
		Vector gc = ((CardGroup)this.groups.elementAt(group)).getCards();
		gc.clear();
		
		for (int i=0; i<cards.size(); i++)
			gc.add(cards.elementAt(i));
		}
	
	
	// Splits the given cards into groups following the pattern's pairs, in order.
	// Only pairs of count 1 or 2 are accepted; any other count clears the groups and fails.
	// On success the grouped cards are removed from the hand.
	public final boolean applyPattern(Group pattern, Card ... cards)
		{
		boolean isPattern;
		Vector pairs = pattern.getPairs();
		int next = 0;
		Card[] xCards;
		Pair pair;
		CardGroup xGroup;
		int i;
		int z;
		
		isPattern = true;
		i = 0;
		// New groups are appended after any existing ones.
		while (i < pairs.size())
			{
			pair = (Pair)pairs.elementAt(i);
			if (pair.getCount() == 1 || pair.getCount() == 2)
				{
				// The pair's value, not its count, sets the group size. Cards are taken in order,
				// so values 3 then 2 use cards[0..2] then cards[3..4], and cards must hold at
				// least the sum.
				xCards = new Card[pair.getValue()];
				for (z=0; z<xCards.length; z++)
					{
					xCards[z] = cards[next];
					next++;
					}
				
				xGroup = new CardGroup(pair.getCount(), xCards);
				this.groups.add(xGroup);
				i++;
				}
			else
				{
				// This drops every group, including ones added before this call.
				this.groups.clear();
				isPattern = false;
				break;
				}
			}
		
		// Remove the grouped cards from the hand
		if (isPattern)
			{
			int c;
			Vector gc;
			
			for (i=0; i<this.groups.size(); i++)
				{
				gc = ((CardGroup)this.groups.elementAt(i)).getCards();
				for (c=0; c<gc.size(); c++)
					this.cards.remove(gc.elementAt(c));
				}
			
			// Cleared only on success; a failed pattern keeps the selection.
			this.selected = null;
			}
		
		return (isPattern);
		}
	

	/**
	 * Each group's text ends with "-", including the last. No groups gives an empty string.
	 */
	public final String describeGroups(String separator)
		{
		if (this.groups.size() > 0)
			{
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<this.groups.size(); i++)
				{
				sb.append(CardUtils.formatCards(((CardGroup)this.groups.elementAt(i)).getCards(), separator));
				sb.append("-");
				}
			
			return (sb.toString());
			}
		
		return ("");
		}
	
	
	public final Vector getCards() { return (this.cards); }
	public final Vector getGroups() { return (this.groups); }
	}
