/*
 * Holds one finished game's result: table id, variant, the player's score and rank.
 */
package com.hk.quaralia.android.games.contractrummyfree.model;

import java.io.Serializable;
import java.util.Date;

public final class SavedGame implements Serializable{
	public int tableId;
	public int variant;
	public String name;
	public int rank;
	public Date savedAt;
	public int score;
}
