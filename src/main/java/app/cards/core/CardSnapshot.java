package app.cards.core;

import java.io.Serializable;
import java.util.Vector;

// Serializable record holding several vectors of card state.
public final class CardSnapshot implements Serializable
	{
	public Vector cards;
	public Vector melds;
	public Vector discards;
	public Vector extras;
	
	/**
	 * All four vectors start null, so callers must create them before use.
	 */
	public CardSnapshot()
		{
		this.melds = null;
		this.discards = null;
		this.extras = null;
		}
	
	}
