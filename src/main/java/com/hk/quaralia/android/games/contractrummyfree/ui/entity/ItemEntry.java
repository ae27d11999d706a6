package com.hk.quaralia.android.games.contractrummyfree.ui.entity;

import android.graphics.Bitmap;

/**
 * One cell of the items grid: the item's image, its count label and its id.
 */
public class ItemEntry {
	public Bitmap image;
	public String label;
	public String description;
	public int id;

	public ItemEntry(Bitmap image, String label, String description, int id) {
		this.image = image;
		this.label = label;
		this.description = description;
		this.id = id;
	}
}
