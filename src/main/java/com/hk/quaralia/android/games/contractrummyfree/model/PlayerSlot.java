package com.hk.quaralia.android.games.contractrummyfree.model;

import java.util.Vector;

/**
 * One seat. name and sessionKey stay null until set.
 */
public final class PlayerSlot {
	public Vector melds;
	public String avatarUrl;
	public boolean folded;
	public int seat;
	public boolean ready;
	public boolean connected;
	public String status;
	public Vector hand;
	public String name;
	public String sessionKey;
	public boolean dealer;

	public PlayerSlot(){
		hand = new Vector();
		status = "";
		melds = new Vector();
	}

	/**
	 * True when the seat is ready or folded.
	 */
	public final boolean isActive(){
		if(ready || folded){
			return true;
		}
		return false;
	}
}
