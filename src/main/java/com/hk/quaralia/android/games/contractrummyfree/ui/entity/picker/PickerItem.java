/*
 * Renders a dot-separated list of card names into one horizontal strip bitmap, built once in the
 * constructor and returned by getBitmap. Images come from ContractRummyView.bitmapCache: card
 * names get an "_s" suffix, and a "-" token draws the swap arrow centred vertically. The strip is
 * sized from the "2D_s" image, so that entry must already be cached.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.entity.picker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyActivity;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;

public final class PickerItem {
	
	private Bitmap bitmap;
	
	public PickerItem( String s ) {
    	String[] cards = ContractRummyHelper.split( s, "." );

    	int cardWidth = ( (Bitmap) ContractRummyView.bitmapCache.get( "2D_s" ) ).getWidth();
    	// Every token reserves a full card width, so skipped tokens and the overlap leave blank
    	// space at the right end.
    	int totalWidth = cardWidth * cards.length;
    	
		int cardHeight = ( (Bitmap) ContractRummyView.bitmapCache.get( "2D_s" ) ).getHeight();
		int totalHeight = cardHeight;
		
    	bitmap = Bitmap.createBitmap( totalWidth, totalHeight, Bitmap.Config.ARGB_8888 );
    	Canvas canvas = new Canvas( bitmap );
    	Bitmap cardBmp;
    	float onScreenX = 0;
    	int onScreenY;
    	int offset = 0;
    	// Number of images drawn so far
    	int drawnCount = 0;
    	for ( int i = 0; i < cards.length; i++ ) {
    		
    		String cardName = cards[i];
    		
    		// Swap arrow, vertically centred
    		if ( cardName.equals( "-" ) ) {
    			cardBmp = (Bitmap) ContractRummyView.bitmapCache.get( "swap_arrow" );
    			onScreenY = (int) (( totalHeight - cardBmp.getHeight() ) / 2);
    			offset += ContractRummyActivity.scale( 4f );
    		}
    		// Card image
    		else if ( cardName.length() > 1 ) {
        		cardBmp = (Bitmap) ContractRummyView.bitmapCache.get( cardName + "_s" );
        		onScreenY = 0;
    		}
    		// Anything else is skipped
    		else {
    			cardBmp = null;
    			onScreenY = 0;
    		}

    		if ( cardBmp != null ) {
    			// Uses drawnCount, not i, so skipped tokens leave no gap; each image overlaps the
    			// previous by scale(4) and each arrow shifts later images right by scale(4). With
    			// cardWidth 40, scale(4) = 4 and "2D.-.3H": x = 0, then 40 - 4 + 4 = 40, then 80 -
    			// 8 + 4 = 76.
    			onScreenX = drawnCount * cardWidth - drawnCount * ContractRummyActivity.scale( 4f ) + offset;
    			canvas.drawBitmap( cardBmp, onScreenX, onScreenY, null );
    			drawnCount++;
    		}
    	}
		
	}
	
	public final Bitmap getBitmap() {
		return bitmap;
	}
}
