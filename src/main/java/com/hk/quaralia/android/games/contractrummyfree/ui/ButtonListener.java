package com.hk.quaralia.android.games.contractrummyfree.ui;

/**
 * Receives the tag of a clicked ButtonBlock in a ButtonBlockView.
 */
public interface ButtonListener
{
	void onButtonClick(int id);
}
