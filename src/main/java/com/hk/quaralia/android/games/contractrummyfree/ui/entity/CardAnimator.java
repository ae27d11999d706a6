package com.hk.quaralia.android.games.contractrummyfree.ui.entity;

import java.util.Vector;

/**
 * Hand pointers shown over the piles: points and bitmaps are parallel lists, one pair per pointer.
 */
public final class CardAnimator
{
	public Vector points = new Vector();
	public Vector bitmaps = new Vector();

	public final void reset()
	{
		points.clear();
		bitmaps.clear();
	}
}
