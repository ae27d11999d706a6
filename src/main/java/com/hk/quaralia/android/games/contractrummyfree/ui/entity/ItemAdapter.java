/*
 * Adapts a caller's vector of ItemEntry objects to grid cells, inflating item_cell only when no
 * recycled view is offered.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.quaralia.android.games.contractrummyfree.R;

import java.util.Vector;

/**
 * Shows ItemEntry cells (image above its label) in a grid.
 */
public class ItemAdapter extends BaseAdapter {
	private final Context context;
	private final Vector entries;

	public ItemAdapter(Context context, Vector entries) {
		this.context = context;
		// Keeps the caller's vector itself, so later changes to it appear in the grid.
		this.entries = entries;
	}

	public int getCount() {
		return entries.size();
	}

	public Object getItem(int position) {
		return entries.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Both the image and the label are set on every call, so a recycled cell never shows the
		// entry it held before.
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_cell, parent, false);
		ItemEntry entry = (ItemEntry) entries.elementAt(position);
		((ImageView) cell.findViewById(R.id.image)).setImageBitmap(entry.image);
		((TextView) cell.findViewById(R.id.label)).setText(entry.label);
		return cell;
	}
}
