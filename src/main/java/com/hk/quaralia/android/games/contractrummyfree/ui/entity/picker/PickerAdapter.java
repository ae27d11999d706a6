/*
 * Supplies a list with one image row per PickerItem, reading straight from the Vector passed to
 * the constructor. getView inflates the row layout only when no recycled view is offered, and
 * keeps its ImageView in a ViewHolder stored as the view tag so reused rows skip the lookup.
 * recycleAll frees every item bitmap and then empties that same shared Vector.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.entity.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hk.quaralia.android.games.contractrummyfree.R;

import java.util.Vector;

public final class PickerAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private Vector items;

    public PickerAdapter( Context ctx, Vector items ) {
    	inflater = LayoutInflater.from( ctx );
    	this.items = items;
    }
    
    /**
     * Bitmaps are recycled before the Vector is cleared, and the change is announced last so the
     * list re-queries getCount, now zero, instead of drawing freed bitmaps.
     */
    public final void recycleAll() {
    	for ( int i = 0; i < items.size(); i++ ) {
    		PickerItem item = (PickerItem) items.elementAt( i );
    		Bitmap bmp = item.getBitmap();
    		bmp.recycle();
    	}
    	items.clear();
    	notifyDataSetChanged();
    }
    
    public final int getCount() {
        return items.size();
    }

    public final Object getItem( int position ) {
        return items.elementAt( position );
    }

    /**
     * The position doubles as the id, so ids only stay stable while the Vector is unchanged.
     */
    public final long getItemId( int position ) {
        return position;
    }

    public final View getView( final int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        if ( convertView == null ) {
            convertView = inflater.inflate( R.layout.list_item_setpicker, null );
            holder = new ViewHolder( this );
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PickerItem item = (PickerItem) items.elementAt( position );
         
        holder.imageView.setImageBitmap( item.getBitmap() );
        
        return convertView;
    }
}
