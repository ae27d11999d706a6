package com.hk.quaralia.android.games.contractrummyfree.model;

import java.util.Vector;

/**
 * One seat. name and handDigest stay null until set.
 */
public final class PlayerSlot {
	public Vector melds;
	public String lastCard;
	public boolean canDraw;
	public int buyQuota;
	public boolean canDiscard;
	public boolean canBuy;
	public String status;
	public Vector hand;
	public String name;
	public String handDigest;
	public boolean canAcceptAdd;
	/** Shown in brackets before the score; never null. */
	public String tag;
	public boolean actionPending;
	public boolean buyOffered;
	public boolean boughtCard;

	public PlayerSlot(){
		hand = new Vector();
		status = "";
		tag = "";
		melds = new Vector();
	}

	/**
	 * True when the seat can discard or draw.
	 */
	public final boolean isActive(){
		if(canDiscard || canDraw){
			return true;
		}
		return false;
	}
}
