/*
 * Adapts a vector of OpponentEntry objects to opponent_cell views, filling the portrait, the level
 * icon and a two-line label for each position.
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
 * Shows OpponentEntry cells: portrait, level icon, name and level text.
 */
public class OpponentAdapter extends BaseAdapter {
	private final Context context;
	private final Vector entries;

	public OpponentAdapter(Context context, Vector entries) {
		this.context = context;
		// Keeps the caller's vector itself, so edits to it show in the list.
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
		// Reuses a recycled cell when given one, so every field is rewritten below.
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.opponent_cell, parent, false);
		OpponentEntry entry = (OpponentEntry) entries.elementAt(position);
		((ImageView) cell.findViewById(R.id.image)).setImageBitmap(entry.portrait);
		((ImageView) cell.findViewById(R.id.level)).setImageBitmap(entry.levelIcon);
		((TextView) cell.findViewById(R.id.label)).setText(entry.name + "\n" + entry.description1);
		return cell;
	}
}
