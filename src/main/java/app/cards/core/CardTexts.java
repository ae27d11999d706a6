package app.cards.core;

// Two-character card texts indexed by card value (rank*4 + suit + 1): rank letter then suit
// letter (D, C, H, S), the ten as "X", 53 and 54 the jokers. Index 0 is no card.
public final class CardTexts
	{
	public static final String[] texts =
		{
		"",
		"AD", "AC", "AH", "AS",
		"2D", "2C", "2H", "2S",
		"3D", "3C", "3H", "3S",
		"4D", "4C", "4H", "4S",
		"5D", "5C", "5H", "5S",
		"6D", "6C", "6H", "6S",
		"7D", "7C", "7H", "7S",
		"8D", "8C", "8H", "8S",
		"9D", "9C", "9H", "9S",
		"XD", "XC", "XH", "XS",
		"JD", "JC", "JH", "JS",
		"QD", "QC", "QH", "QS",
		"KD", "KC", "KH", "KS",
		"R1", "R2"
		};
	}
