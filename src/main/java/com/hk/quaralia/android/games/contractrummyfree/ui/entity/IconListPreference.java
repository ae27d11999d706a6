package com.hk.quaralia.android.games.contractrummyfree.ui.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;

/**
 * A list preference whose row shows the image of the chosen value.
 */
public class IconListPreference extends ListPreference {

	public IconListPreference(Context context) {
		super(context);
	}

	/** Shows the image of the newly chosen value. */
	public void setSelectedIcon(Drawable icon) {
		setIcon(icon);
	}
}
