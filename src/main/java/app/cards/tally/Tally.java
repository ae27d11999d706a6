package app.cards.tally;

import java.io.Serializable;

// Tally data structure holding four counts, four extras and three flags.
public final class Tally implements Serializable
	{
	public int[] counts;
	public int[] extras;
	public boolean locked;
	public boolean flagged;
	public boolean dirty;
	
	/**
	 * Both arrays hold four entries. Every count starts at zero and every flag starts false.
	 */
	public Tally()
		{
		this.counts = new int[4];
		this.extras = new int[4];
		this.locked = false;
		this.flagged = false;
		this.dirty = false;
		}
	
	}
