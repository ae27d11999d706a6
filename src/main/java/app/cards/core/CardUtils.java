/*
 * Converts between card values and their text, formats single cards, vectors and arrays into
 * strings, and sorts cards by ascending value. Every text lookup goes through the CardTexts.texts
 * table, indexed by card value.
 */
package app.cards.core;

import java.util.Vector;

// Utility class for card manipulation including Card object formatting, sorting, 
// and text-to-value conversion.
public final class CardUtils
	{
	/**
	 * Searches from index 1 upward, so 0 never matches and is returned when no text equals the
	 * argument.
	 */
	public static int indexOfText(String text)
		{
		for (int i=1; i<CardTexts.texts.length; i++)
			if (CardTexts.texts[i].equals(text))
				return (i);
		
		return (0);
		}
	
	
	/**
	 * Gives an empty string for a null card or a value outside the table; otherwise the card's
	 * text followed by the separator.
	 */
	public static String formatCard(Card card, String separator)
		{
		String text = "";
		if (card != null)
			{
			if (card.getValue() >= 0 && card.getValue() < CardTexts.texts.length)
				text = CardTexts.texts[card.getValue()] + separator;
			}
		
		return (text);
		}
	
	// Formats a vector of cards, each followed by the separator
	public static String formatCards(Vector cards, String separator)
		{
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<cards.size(); i++)
			sb.append(CardUtils.formatCard((Card)cards.elementAt(i), separator));
		
		return (sb.toString());
		}
	
	// Formats an array of cards, each followed by the separator
	public static String formatCardArray(Card[] cards, String separator)
		{
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<cards.length; i++)
			sb.append(CardUtils.formatCard(cards[i], separator));
		
		return (sb.toString());
		}
	
	
	public static void sortCards(Vector cards)
		{
		for (int i=0; i<cards.size()-1; i++)
			{
			for (int j=i+1; j<cards.size(); j++)
				{
				// Swaps the cards at i and j while keeping the vector's size. For [5,4,3] with i=0
				// and j=2, the steps give [5,4], then [3,5,4], then [3,4], then [3,4,5].
				if (((Card)cards.elementAt(i)).getValue() > (((Card)cards.elementAt(j)).getValue()))
					{
					Card tmp = (Card)cards.elementAt(i);
					cards.insertElementAt(cards.remove(j), i);
					cards.remove(i+1);
					cards.insertElementAt(tmp, j);
					}
				}
			}
		}
	
	
	/**
	 * Bubble sort that also moves nulls to the end. For [null,7,2] the first pass gives [7,2,null]
	 * and the next gives [2,7,null].
	 */
	public static void sortCardArray(Card[] cards)
		{
		for (int i=0; i<cards.length; i++)
			{
			for (int j=1; j<cards.length-i; j++)
				{
				if (cards[j] != null)
					{
					if (cards[j-1] == null || cards[j-1].getValue() > cards[j].getValue())
						{
						Card tmp = cards[j-1];
						cards[j-1] = cards[j];
						cards[j] = tmp;
						}
					}
				}
			}
		}
	
	}
