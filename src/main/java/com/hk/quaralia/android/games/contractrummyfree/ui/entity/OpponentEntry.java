/*
 * Holds one opponent's display data; OpponentAdapter reads only the portrait, the level icon, the
 * name and description1.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.entity;

import android.graphics.Bitmap;

/**
 * One opponent of the selection grid.
 */
public class OpponentEntry {
	public Bitmap portrait;
	public String chara;
	public String name;
	public String description2;
	public String description1;
	public boolean unlocked;
	public int wins;
	public Bitmap levelIcon;

	public OpponentEntry(Bitmap portrait, String chara, String name, String description2,
			String description1, boolean unlocked, int wins, Bitmap levelIcon) {
		this.portrait = portrait;
		this.chara = chara;
		this.name = name;
		this.description2 = description2;
		this.description1 = description1;
		this.unlocked = unlocked;
		this.wins = wins;
		this.levelIcon = levelIcon;
	}
}
