package app.cards.core;

import java.io.Serializable;

// Represents a single playing card in the game, encoded as an integer value.
// Provides utility methods for getting rank, suit, and string representation.
public final class Card implements Serializable
	{
	private int value;
	private String text;
	private String separator;
	
	public Card (int value)
		{
		this.value = value;
		this.text = CardUtils.formatCard(this, "");
		this.separator = CardUtils.formatCard(this, ".");
		}
	
	public final int getValue()
		{
		return (this.value);
		}
	
	public final int getRank()
		{
		// Values start at 1 with four per rank, so value 6 gives rank 1 and suit 1. Value 0 gives
		// rank 0 and suit -1.
		return ((this.value - 1) / 4);
		}
	
	public final int getSuit()
		{
		return ((this.value - 1) % 4);
		}
	
	
	public final String getText() { return this.text; }
	}
