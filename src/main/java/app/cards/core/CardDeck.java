package app.cards.core;

// Collection of all cards in the game, one card object per value.
public final class CardDeck
	{
	public static Card[] cards;
	
	static
		{
		// Indexed by value, so cards[v].getValue() equals v, including index 0.
		CardDeck.cards = new Card[55];
		for (int i=0; i<CardDeck.cards.length; i++)
			CardDeck.cards[i] = new Card(i);
		}
	}
