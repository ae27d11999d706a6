package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import app.game.Turn;
import app.cards.core.Card;
import app.cards.core.CardSnapshot;
import app.cards.tally.Tally;
import app.cards.play.Listener;
import com.hk.quaralia.android.games.contractrummyfree.assets.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.ResultRecord;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import java.util.Hashtable;
import java.util.Vector;

public final class ContractRummyView extends View implements Listener, Animation.AnimationListener, com.google.ads.c_2, ButtonListener, Runnable {
		
	//Persistent image (memory) cache
	public static Hashtable bitmapCache = new Hashtable<>();
	
	public static String[] charaNames = {"chara1","chara2","chara3","chara4","chara5","chara6","chara7","chara8","chara9","chara10","chara11","chara12","chara13","chara14","chara15","chara16","chara17","chara18","chara19","chara20","chara21","chara22"};	//22 characters..	
	
	public static String[] androidMapping = new String[3];
	
	//Sort option
	public static int sortMode;
	
	CardSnapshot adHelper;
	private Vector dragCards;
	private String[] buyCardNames;
	private Canvas backCanvas;
	private int cellSize;
	
	GameState gameState;

	private Vector handNames = new Vector<>();
		
	private ButtonBlock buttonBlock[] = new ButtonBlock[3];
	boolean showMelds = false;
	boolean canLay = false;
	private Rect cardRects[] = new Rect[20];
	private Rect[] bonusRects = new Rect[4];
		
	ResultRecord cardDealer = new ResultRecord();
		
	//Player currently buying a card (-1 for none)
	int buyPlayer = -1;

	private ButtonBlockView buttonBlock2;
	private ButtonBlock dealButton;
	ButtonBlock drawPile, discardPile;
	private ButtonBlock handBlock;
	private ButtonBlock deckBlock;
	private Paint paint;
	private TextPaint textPaint;
	private ButtonBlock menuBlock;
		
		private void drawPlayerSlots() {
			
			int grid = backCanvas.getWidth() / 3;
							
			for(int idx = 0; idx < 3; idx++) {					
				
				// Walks the three other seats clockwise from the current player. Example: with
				// currentPlayer 2 and four seats, idx 0..2 gives owners 3, 0, 1.
				int ownerID = (gameState.currentPlayer + idx + 1) % 4;
				
				final Canvas c = backCanvas;
		  		final int icon_x = (int) ContractRummyActivity.scale(5) + grid * idx;
		  		final int icon_y = (int) ContractRummyActivity.scale(5);
		  		
		  		//Magic mapping
		  		int userIDX = 0;
		  		
		  		// For idx 0..2 this always gives userIDX = idx + 1, so androidMapping[userIDX - 1]
		  		// never gets a negative index.
		  		if (ownerID == ((gameState.currentPlayer + 1) % 4)) {
		  			userIDX = 1;
		  		} else if (ownerID == ((gameState.currentPlayer + 2) % 4)) {
		  			userIDX = 2;
		  		} else if (ownerID == ((gameState.currentPlayer + 3) % 4)) {
		  			userIDX = 3;
		  		} 
		  			
		  		String charaName = androidMapping[userIDX - 1];
		  		// On a cache miss the portrait is loaded once, falls back to chara7, and is scaled
		  		// to the back_green size. back_green must already be cached.
		  		if (!bitmapCache.containsKey(charaName)) {
		  			Bitmap userImage = AssetLoader.loadBitmap(getContext(), charaName);
		  			
		  			if (userImage == null) {
		  				userImage = AssetLoader.loadBitmap(getContext(), "chara7");	//Default character..
		  			}	  			
			  		bitmapCache.put(charaName, AssetLoader.scaleBitmap(userImage, ((Bitmap) bitmapCache.get("back_green")).getWidth(), ((Bitmap) bitmapCache.get("back_green")).getHeight(), true));	  		  				  			  			
		  		}
		  		
		  		Bitmap idFoto = (Bitmap) bitmapCache.get(charaName);
		  		// An orange back marks a player who emptied the hand once the round has ended.
		  		Bitmap cardBack = (Bitmap) bitmapCache.get("back_" + (gameState.players[ownerID].hand.size() == 0 && gameState.changed ? "orange" : "green"));
		  		// The orange frame marks the active player, but only while the round is still
		  		// running.
		  		Bitmap outline = (Bitmap) bitmapCache.get("frame" + (gameState.players[ownerID].isActive() && !gameState.changed ? "_orange" : ""));
				
				int center = 0;			 
		  		// Offset that centres the card back in the cell. It goes negative if the back is
		  		// wider than cellSize.
		  		center = (cellSize - cardBack.getWidth()) / 2;
		  						
		  		c.drawBitmap(cardBack, icon_x + center, icon_y + center, null);			  		
		  		c.drawBitmap(idFoto, icon_x + center, icon_y + center, null);	
		  		c.drawBitmap(outline, icon_x, icon_y, null);
				
		  		//Score board...
		  		int scoreInt = gameState.variant == 1 ? 0 : 100; 
		  		
		  		for(int jdx = 0; jdx < gameState.roundScores.size(); jdx++) {					
					scoreInt += gameState.variant == 1 ? ((Tally) gameState.roundScores.elementAt(jdx)).counts[ownerID] : ((Tally) gameState.roundScores.elementAt(jdx)).extras[ownerID];
				}
			
				// Shrinks and then restores by the same amount because textPaint is shared. The
				// same condition is used both times so the size balances.
				textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(scoreInt > 999 ? 6 : 5)); 
		  		c.drawText("P:" + scoreInt, icon_x + center + outline.getWidth(), icon_y + outline.getHeight() - (int) ContractRummyActivity.scale(2), textPaint);
		  		textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(scoreInt > 999 ? 6 : 5));
				  						  					  		  		
		  		textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(2)); 
		  		// An empty name draws no label.
		  		if (!gameState.players[ownerID].name.equals("")) {
		  			drawEllipsizedText(c, gameState.players[ownerID].name, icon_x + center, outline.getHeight() + icon_y + (int) ContractRummyActivity.scale(20), c.getWidth() / 3 - (int) ContractRummyActivity.scale(15));
		  		}
		  		textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(2)); 
		  		
		  		//Basket count
		  		final Bitmap basket = (Bitmap) bitmapCache.get("basket" + (gameState.players[ownerID].melds.size() > 0 ? "_bw" : ""));
		  		
		  		for(int jdx = 0; jdx < gameState.players[ownerID].basketCount; jdx++) {			  			
			  		c.drawBitmap(basket, icon_x + center + outline.getWidth() + jdx * (basket.getWidth() + center), icon_y + ((Bitmap) bitmapCache.get("back_xs")).getHeight() + center + (int) ContractRummyActivity.scale(3), null);						  					
		  		} 
		  		
		  		if (buyPlayer == ownerID) {
		  			final Bitmap buyBubble = (Bitmap) bitmapCache.get("buybubble");
		  			
		  			c.drawBitmap(buyBubble, icon_x, icon_y + outline.getHeight() - (buyBubble.getHeight() / 2), null);
		  			
		  			// The "_s" suffix selects the small image of the card on offer.
		  			final Bitmap plusBonus = (Bitmap) bitmapCache.get(buyCardNames[0] + "_s");
		  			
		  			c.drawBitmap(plusBonus, icon_x + outline.getWidth(), icon_y + outline.getHeight() - (plusBonus.getHeight() / 2), null);
		  			
		  			final int pColor = paint.getColor();
		  			paint.setColor(Color.WHITE);
		  			paint.setTextAlign(Paint.Align.CENTER);
		  			
		  			// Shrinks by 4 raw pixels, not scaled units, and restores by the same amount
		  			// afterwards.
		  			paint.setTextSize(paint.getTextSize() - 4);		  				
		  			c.drawText("BUY", icon_x + outline.getWidth() / 2, icon_y + outline.getHeight() + (float) paint.getTextSize() / 2.5f, paint);
		  			paint.setTextSize(paint.getTextSize() + 4);
		  			
		  			paint.setTextAlign(Paint.Align.LEFT);
		  			paint.setColor(pColor);
		  		}
										  		
		  		if (gameState.changed) {
			  		//Chalkboard scores
			  		final Tally ts = (Tally) gameState.roundScores.elementAt(gameState.roundIndex - 1);
			  		
			  		final Bitmap cb = (Bitmap) bitmapCache.get("chalkboard");
			  		c.drawBitmap(cb, (outline.getWidth() - cb.getWidth()) / 2 + icon_x, (outline.getHeight()) - cb.getHeight() / 1.5f + icon_y - (gameState.players[ownerID].name.equals("") ? 0 : (int) ContractRummyActivity.scale(8)), null);
			  		
			  		final int pColor = paint.getColor();
			  		paint.setColor(Color.WHITE);		  		
			  		paint.setTextAlign(Paint.Align.CENTER);
			  		
			  		String result = "";
						  		
			  		if (gameState.variant == 2) {
			  			result = (ts.extras[ownerID] >= 0 ? "+" : "") + ts.extras[ownerID];
			  		} else {
			  			result = (ts.counts[ownerID] >= 0 ? "+" : "") + ts.counts[ownerID];
			  		}
			  		
			  		// Longer results shrink more. Example: "+120" has 4 characters and takes 7
			  		// scaled units off; "+45" takes 5.
			  		paint.setTextSize(paint.getTextSize() - (int) ContractRummyActivity.scale(result.length() > 3 ? 7 : 5));
			  		c.drawText(result, icon_x + outline.getWidth() / 2, icon_y + outline.getHeight() - (gameState.players[ownerID].name.equals("") ? -(int) ContractRummyActivity.scale(3) : (int) ContractRummyActivity.scale(5)), paint);
			  		paint.setTextSize(paint.getTextSize() + (int) ContractRummyActivity.scale(result.length() > 3 ? 7 : 5));
			  		
			  		paint.setTextAlign(Paint.Align.LEFT);
			  		paint.setColor(pColor);
		  		}
		  		
		  		//Hand size, shown as small card backs
				final Bitmap smallCB = (Bitmap) bitmapCache.get("back_xs");
				
				// For more than three cards, three backs overlap at a third of their width,
				// followed by an "xN" count. Smaller hands draw one back per card.
				if (gameState.players[ownerID].hand.size() > 3) {
					final int xOffset = smallCB.getWidth() / 3;
					
					for (int jdx = 0; jdx < 3; jdx++) {
						c.drawBitmap(smallCB, icon_x + outline.getWidth() + center + xOffset * jdx, icon_y + (int) ContractRummyActivity.scale(2), null);
					}
					
					textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(5));
					c.drawText("x" + gameState.players[ownerID].hand.size(), (int) ((icon_x + outline.getWidth()) + (xOffset * 2) + smallCB.getWidth() + center), icon_y + smallCB.getHeight() / 2 + textPaint.getTextSize() / 2f, textPaint);
					textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(5));
				} else {
					for (int jdx = 0; jdx < gameState.players[ownerID].hand.size(); jdx++) {
						c.drawBitmap(smallCB, icon_x + outline.getWidth() + center + smallCB.getWidth() * jdx, icon_y + (int) ContractRummyActivity.scale(2), null);
					}
				}
						  					
				//Bonus stars for a player who went out
				if (gameState.changed && gameState.players[ownerID].hand.size() == 0) {
					final Tally ts = (Tally) gameState.roundScores.elementAt(gameState.roundIndex - 1);
					boolean[] indicators = new boolean[] {ts.dirty, ts.locked, ts.flagged};
					
					if (indicators[0] || indicators[1] || indicators[2]) {		
						textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(8));
						c.drawText(ContractRummyHelper.localize("Bonus") + "!", icon_x + outline.getWidth() + center, icon_y + (int) ContractRummyActivity.scale(16), textPaint);
						textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(8));
												
						// Each bonusRects entry must already hold a Rect, because this only
						// changes its fields. The touch area is four stars wide and three stars
						// high.
						bonusRects[ownerID].left = icon_x + outline.getWidth() + center;
						bonusRects[ownerID].right = bonusRects[ownerID].left + ((Bitmap) bitmapCache.get("star_bonus")).getWidth() * 4;
						
						bonusRects[ownerID].top = icon_y;
						bonusRects[ownerID].bottom = bonusRects[ownerID].top  + ((Bitmap) bitmapCache.get("star_bonus")).getHeight() * 3;							
						
						for (int mdx = 0; mdx < 3; mdx++) {
							final Bitmap co = (Bitmap) bitmapCache.get("star_bonus" + (indicators[mdx] ? "" : "_bw"));
							c.drawBitmap(co, icon_x + outline.getWidth() + center + (co.getWidth() * mdx), (((Bitmap) bitmapCache.get("back_xs")).getHeight() / 2) + icon_y, null);
						}
					}					
				}
			}
		}
    
		private void layoutTable() {	
		int sIdx = gameState.currentPlayer;
		int grid = backCanvas.getWidth() / 3;
		// The small 2S image sets the size of every small card on the table.
		float wBlock = ((Bitmap) bitmapCache.get("2S_s")).getWidth();
		float hBlock = ((Bitmap) bitmapCache.get("2S_s")).getHeight();
		float dYOffset = hBlock / 2.6f;
		
		final float slabYOffset = hBlock + (dYOffset * 1.8f);
		float dXOffset = wBlock / 1.35f;
		
		//Meld slot size
		for (int idx = 0; idx < buttonBlock.length; idx++) {
			// A slot fits seven overlapping cards: six offsets plus one full width. Example:
			// wBlock 54 gives dXOffset 40, so 6*40+54 = 294.
			buttonBlock[idx].setWidth((int) ((6 * dXOffset) + wBlock));
			buttonBlock[idx].setHeight((int) (slabYOffset - dYOffset));
		}
				
		//Tables of the other players							
		for (int idx = 0; idx < gameState.players.length - 1; idx++) {
			sIdx++;
			sIdx = sIdx % 4;
			
			// Here top acts as the x coordinate and left as the y coordinate, both in the bitmap
			// draws and in the Rects below.
			int top = (int) (idx * grid + dYOffset) - (int) ContractRummyActivity.scale(5);
			int left = ((Bitmap) bitmapCache.get("frame")).getHeight() + (int) ContractRummyActivity.scale(35);
			
			float enOffset = slabYOffset;							
			
			//Reveal the remaining hand at round end
			if (gameState.changed && gameState.players[sIdx].hand.size() > 0) {
				Vector source = gameState.players[sIdx].hand;
								
				// Short hands are spread a little wider than hands of seven or more cards.
				float combo = source.size() < 7 ? wBlock / 1.25f : wBlock / 1.35f;
					
				//Sort hand...
				if (sortMode == 1) {
					// Sorts into a fresh Vector so the player's own hand order stays untouched.
					source = new Vector<>();
					sortCards(gameState.players[sIdx].hand, source);
				}
				
				for (int ldx = 0; ldx < source.size(); ldx++) {					
					// Starts a new row every seven cards, moving down by hBlock / 1.3.
					if ((ldx % 7) == 0 && ldx != 0) {
						left = (int) (left + (hBlock / 1.3f));
					}
					
					backCanvas.drawBitmap((Bitmap) bitmapCache.get((String) (source.elementAt(ldx)) + "_s"), top + ((float) (ldx % 7)) * combo, left, paint);
					
					// The alpha is reset to 255 because the same paint draws the following cards.
					paint.setAlpha(80);
					backCanvas.drawBitmap((Bitmap) bitmapCache.get("gmask_s"), top + ((float) (ldx % 7)) * combo, left, paint);
					paint.setAlpha(255);					
				}
				
				left = (int) (left + hBlock);
				
				// With more than two melds the meld rows are packed closer together. Otherwise
				// they move down a little instead.
				if (gameState.players[sIdx].melds.size() > 2) {
					enOffset = enOffset - (dYOffset * 1.2f);
				} else {
					left = left + (int) ContractRummyActivity.scale(15);
				}											
			}
					
			//Meld slot rects
			for (int gdx = 0; gdx < 3; gdx++) {
				// Entries 3*idx..3*idx+2 hold the three meld slots of the idx-th opponent, which
				// fills 0..8. Entries 9..11 are the own slots.
				cardRects[3 * idx + gdx] = new Rect(top, (int) (left + (gdx * enOffset)), top + buttonBlock[0].getWidth(), (int) (left + (gdx * enOffset)) + buttonBlock[0].getHeight());
			}					
						
			//Melds
			for (int gdx = 0; gdx < gameState.players[sIdx].melds.size(); gdx++) {
				//Need it to 'snap' to grid [since enOffset is dynamic depending on meld/hand size]
				float dynLeft = cardRects[3 * idx + gdx].top;					
				Vector meld = (Vector) gameState.players[sIdx].melds.elementAt(gdx);
				Vector dSource = meld;
				
				// While cards are being laid onto this meld, adHelper's preview cards are drawn in
				// place of the stored meld.
				if (canLay && dragCards == meld) {
					dSource = new Vector<>();
					
					for (int hdx = 0; hdx < adHelper.cards.size(); hdx++) {
						dSource.add(((Card) adHelper.cards.elementAt(hdx)).getText());
					}					
				} 
				
				//Cards per row
				final int micro = dSource.size() >= 6 ? (int) Math.ceil(dSource.size() / 2f) : 7;
								
				float dXOffsetM = dSource.size() < 12 ? wBlock / 1.25f : wBlock / 1.35f;
				
				boolean alternate = false;
				
				for (int hdx = 0; hdx < dSource.size(); hdx++) {
					final int card = hdx % micro;
										
					// The second row moves down by dYOffset. Under 14 cards it also shifts right
					// by one card so it sits staggered.
					if (hdx == micro) {
						dynLeft += dYOffset;
						alternate = dSource.size() < 14;										
					}
					
					backCanvas.drawBitmap((Bitmap) bitmapCache.get((String) (dSource.elementAt(hdx)) + "_s"), top + ((float) (card + (alternate ? 1 : 0))) * dXOffsetM, dynLeft, paint);
					
					// && binds tighter than ||. The highlight applies to preview extras, or to
					// cards whose index appears as ".N." in cardDealer.detail for this seat and
					// meld.
					if ((dSource != meld) && (adHelper.extras.contains(hdx)) || (cardDealer.index == sIdx && cardDealer.value == gdx && cardDealer.detail.contains("." + hdx + "."))) {
						paint.setAlpha(50);
						backCanvas.drawBitmap((Bitmap) bitmapCache.get("ymask_s"), top + ((float) (card + (alternate ? 1 : 0))) * dXOffsetM, dynLeft, paint);
						paint.setAlpha(255);
					}
				}
				
				// openMelds stores meld indices as strings.
				if (gameState.players[sIdx].openMelds.indexOf(String.valueOf(gdx)) != -1) {
					if ((canLay && dragCards == meld) || !canLay) {
						// The add icon sits just after the last card of the first row.
						backCanvas.drawBitmap((Bitmap) bitmapCache.get("add"), top + (float) (Math.min(micro, dSource.size())) * dXOffsetM - (int) ContractRummyActivity.scale(2), left + gdx * enOffset, paint);
					}
				} else if (cardDealer.index == sIdx && cardDealer.value == gdx) {
					backCanvas.drawBitmap((Bitmap) bitmapCache.get("add_red"), top + (float) (Math.min(micro, dSource.size())) * dXOffsetM - (int) ContractRummyActivity.scale(2), left + gdx * enOffset, paint);
				}
			}
		}
				
		//Own meld slots above the draw and discard piles
		int bottom = backCanvas.getHeight() - (getInfoBarHeight()) - (int) ContractRummyActivity.scale(20) - (((Bitmap) bitmapCache.get("2D")).getHeight() + (int) ContractRummyActivity.scale(5)) - buttonBlock[0].getHeight() - (int) ContractRummyActivity.scale(25);
				
		buttonBlock[0].setPosition((int) ContractRummyActivity.scale(10), bottom - buttonBlock[0].getHeight() - (int) ContractRummyActivity.scale(20));
		buttonBlock[1].setPosition((int) ContractRummyActivity.scale(12) * 2 + buttonBlock[0].getWidth(), bottom - buttonBlock[0].getHeight() - (int) ContractRummyActivity.scale(20));		
		buttonBlock[2].setPosition((int) ContractRummyActivity.scale(20) * 2 + buttonBlock[0].getWidth(), bottom);
						
		//Touch areas for own meld slots		
		for (int gdx = 0; gdx < 3; gdx++) {
			// Own slot touch areas mirror the positions just set on buttonBlock 0..2.
			cardRects[gdx + 9] = new Rect(buttonBlock[gdx].getPosition().x, buttonBlock[gdx].getPosition().y, buttonBlock[gdx].getPosition().x + buttonBlock[gdx].getWidth(), buttonBlock[gdx].getPosition().y + buttonBlock[gdx].getHeight());
		}		
		
		drawPile.setPosition((int) ContractRummyActivity.scale(20), bottom + (buttonBlock[2].getHeight() - drawPile.getHeight()) / 2);
		drawPile.setState(true, false);
		discardPile.setPosition(drawPile.getPosition().x + drawPile.getWidth() + (int) ContractRummyActivity.scale(10), bottom + (buttonBlock[2].getHeight() - drawPile.getHeight()) / 2);
		discardPile.setState(true, false);
		
		layoutButtons();
		
		// In meld view, the staged turns held in the slot blocks are drawn. Otherwise handNames is
		// rebuilt from the current player's hand and the existing melds are drawn.
		if (showMelds) {
			for (int idx = 0; idx < buttonBlock.length; idx++) {
				if (buttonBlock[idx].content != null) {
					ContractRummyHelper.copyNames(((Turn) buttonBlock[idx].content).getCards(), handNames);
					drawHandCards(idx, handNames);
				}
			}				
		} else {
			handNames.clear();
			
			for (int idx = 0; idx < gameState.players[gameState.currentPlayer].hand.size(); idx++) {
				handNames.add((String) gameState.players[gameState.currentPlayer].hand.elementAt(idx));
			}
			
			for (int idx = 0; idx < gameState.players[gameState.currentPlayer].melds.size(); idx++) {				
				drawHandCards(idx, (Vector) gameState.players[gameState.currentPlayer].melds.elementAt(idx));
			}				
		}		
	}
		
}
