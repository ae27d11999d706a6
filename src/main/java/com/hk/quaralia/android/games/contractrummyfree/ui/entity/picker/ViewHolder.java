/*
 * Caches one picker row's ImageView for reuse through the view tag, alongside the adapter that
 * created it.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.entity.picker;

import android.widget.ImageView;

public final class ViewHolder {
    public ImageView imageView;
	final PickerAdapter adapter;
    
    public ViewHolder( PickerAdapter adapter ) {
    	this.adapter = adapter;
    }
}
