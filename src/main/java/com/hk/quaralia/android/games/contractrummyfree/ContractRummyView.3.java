package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.core.CardUtils;
import app.cards.play.Listener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Animation;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardAnimator;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import java.util.Hashtable;

public final class ContractRummyView extends View implements Listener,
		Animation.AnimationListener, com.google.ads.c_2, ButtonListener, Runnable {

	// delay before the controller is started
	private static final int TIMEOUT = 250; // 1/4 second

	/**
	 * bitmaps by name
	 */
	public static Hashtable bitmaps = new Hashtable<>();

	/**
	 * Canvas for backgound furniture.
	 */
	private Canvas backCanvas;

	/** buttons for hand block and deck block */
	private ButtonBlock deckBlock, handBlock;

	ButtonBlock discardBlock;

	ButtonBlock confirmButton;

	/**
	 * The buttons for the buttons bar
	 */
	private ButtonBlockView buttonBlock;

	private float scale;

	private ButtonBlock[] blocks = new ButtonBlock[3];

	/** paint object */
	private Paint paint;

	/** textpaint object */
	private TextPaint textPaint;

	GameController controller;

	/**
	 * State of the current game.
	 */
	GameState gameState;

	CardAnimator cardAnimator = new CardAnimator();

	volatile boolean busyB = false;

	volatile boolean waiting = false;

	private boolean buyDisabled;

	/**
	 * Draws the deck and discard blocks, their arrows and their cards onto
	 * the background canvas.
	 */
	private void drawBoard() {
		float off;
		// The "2S", "2S_s", "frame", "back" and "arrow_up" bitmaps must already be in bitmaps, or
		// the casts and size calls below fail.
		int cardWidth = ((Bitmap) bitmaps.get("2S")).getWidth();
		int cardHeight = ((Bitmap) bitmaps.get("2S")).getHeight();

		int padding = (int) ContractRummyActivity.scale(8);
		// This centres two cards and three paddings, then shifts right by the first block plus 15
		// scaled. For example, canvas 480, card 70 and padding 8 give (480 - 164) / 2 = 158 before
		// the shift.
		int posX = (backCanvas.getWidth() - (2 * cardWidth + 3 * padding)) / 2
				+ blocks[0].getWidth() + (int) ContractRummyActivity.scale(15);
		int posY = backCanvas.getHeight();
		getInfoBarHeight();

		// height of one row of players
		float rowHeight = ((Bitmap) bitmaps.get("2S_s")).getHeight()
				+ ((Bitmap) bitmaps.get("2S_s")).getHeight() / 2.8f * 1.8f;

		// furniture below three rows of players
		posY = (int) (((Bitmap) bitmaps.get("frame")).getHeight()
				+ (int) ContractRummyActivity.scale(35) + rowHeight * 3);

		// ///////////////////
		// deck block

		deckBlock.setActive(
				gameState.players[gameState.currentPlayer].drawable
						&& !gameState.changed, false);
		// The height is reset here on every call, so the 12 scaled added below to the deck block
		// never accumulates.
		deckBlock.setHeight((int) (((Bitmap) bitmaps.get("back")).getHeight() + 2
				* padding));
		deckBlock.setWidth((int) (((Bitmap) bitmaps.get("back")).getWidth() + 2 * padding));

		deckBlock.setPosition((int) (posX - padding), (int) (posY));

		// //////////////////
		// discard block
		int shiftX = 3 * padding;

		// Discard is active only when the pile is non-empty and the player can draw, or can buy
		// while buying is not disabled.
		discardBlock
				.setActive(((gameState.players[gameState.currentPlayer].drawable || (gameState.players[gameState.currentPlayer].buyable && !buyDisabled)) && gameState.hands
						.size() > 0) && !gameState.changed, false);
		discardBlock.setHeight((int) (((Bitmap) bitmaps.get("back")).getHeight() + 2
				* padding));
		discardBlock
				.setWidth((int) (((Bitmap) bitmaps.get("back")).getWidth() + 2 * padding));
		discardBlock.setPosition((int) ((posX + cardWidth - padding) + shiftX),
				(int) ContractRummyActivity.scale(12) + posY);

		Bitmap arrow;
		int idX;

		// Arrows are hidden while a card animation runs or the state has changed.
		if (cardAnimator.animations.size() == 0 && !gameState.changed) {
			if (gameState.players[gameState.currentPlayer].drawable) {

			arrow = (Bitmap) bitmaps.get("arrow_up");
			idX = deckBlock.getPosition().x
					+ (deckBlock.getWidth() - arrow.getWidth()) / 2;
			// The deck arrow takes its y from the discard block, so both arrows sit on the same
			// row.
			int idY = discardBlock.getPosition().y + discardBlock.getHeight()
					+ padding;

			// The paint is shared with the card bitmaps below, so alpha goes back to 255.
			paint.setAlpha(180);
			backCanvas.drawBitmap(arrow, idX, idY, paint);
			paint.setAlpha(255);
			}
			if ((gameState.players[gameState.currentPlayer].drawable || gameState.players[gameState.currentPlayer].buyable)
					&& gameState.hands.size() > 0) {
				arrow = (Bitmap) bitmaps.get("arrow_up");
				idX = discardBlock.getPosition().x
						+ (discardBlock.getWidth() - arrow.getWidth()) / 2;
				int idY = discardBlock.getPosition().y
						+ discardBlock.getHeight() + padding;

				paint.setAlpha(180);
				backCanvas.drawBitmap(arrow, idX, idY, paint);
				paint.setAlpha(255);
				if (gameState.players[gameState.currentPlayer].buyable) {
					textPaint.setTextAlign(Paint.Align.RIGHT);
					backCanvas.drawText("Tap to buy.", (float) (idX - ContractRummyActivity
							.scale(4)),
							(float) (idY + arrow.getHeight() - ContractRummyActivity
									.scale(8)), textPaint);
					// textPaint is shared, so alignment is restored to LEFT.
					textPaint.setTextAlign(Paint.Align.LEFT);
				}
			}
		}
		// draw block backgrounds
		for (int i = 0; i < 2; i++) {

			ButtonBlock bb;
			switch (i) {
			case 0:
				bb = deckBlock;
				// The extra height leaves room for the count text drawn at the bottom of the deck
				// block.
				deckBlock
						.setHeight((int) (deckBlock.getHeight() + ContractRummyActivity
								.scale(12)));
				break;

			default:
				bb = discardBlock;
				break;
			}
			Paint p = bb.getShape().getPaint();
			// background first

			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.LTGRAY);
			p.setAlpha(180);
			bb.getShape().draw(backCanvas);

			// then show the contour.

			p.setStyle(Paint.Style.STROKE);
			p.setColor(bb.isHighlighted() ? Color.rgb(200, 100, 5)
					: Color.DKGRAY);
			p.setStrokeWidth(ContractRummyActivity.scale(2.f));
			bb.getShape().draw(backCanvas);

			if (i == 0) {
				p.setTextAlign(Paint.Align.CENTER);
				p.setStyle(Paint.Style.FILL);
				p.setTextSize(textPaint.getTextSize()
						- ContractRummyActivity.scale(3));
				p.setColor(Color.rgb(16, 16, 16));

				backCanvas.drawText(String.valueOf(gameState.index), (float) (bb
						.getPosition().x + bb.getWidth() / 2), (float) (bb
						.getPosition().y + bb.getHeight() - (int) ContractRummyActivity
						.scale(4)), p);

				p.setTextAlign(Paint.Align.LEFT);
			}

		}

		// //////////////////////////
		// deck

		int cardCount = (int) Math.ceil((gameState.index) / 7f);
		// as long as we have cards in the deck, show them

		posY = deckBlock.getPosition().y + padding;
		posX = deckBlock.getPosition().x
				+ (deckBlock.getWidth() - cardWidth) / 2;
		for (int ii = 0; ii < cardCount; ii++) {
			off = ii * ContractRummyActivity.scale(2);
			// The offsets cycle 0, 2s, s for scale unit s, which jitters the stack sideways.
			off %= ContractRummyActivity.scale(3);
			backCanvas.drawBitmap((Bitmap) bitmaps.get("back"), off + posX, posY - ii
					* ContractRummyActivity.scale(3), paint);
		}
		if (gameState.hands.size() > 0) {

			// ///////////////
			// hands

			posY = discardBlock.getPosition().y + padding;
			posX = discardBlock.getPosition().x
					+ (discardBlock.getWidth() - cardWidth) / 2;
			cardCount = gameState.hands.size() / 7;
			if (gameState.hands.size() > 2 && cardCount == 0)
				cardCount = 1;
			// The bound is inclusive, so sizes 1–2 draw one card, 3–13 draw two and 14–20 draw
			// three. Every layer shows the top card. elementAt(ii) only picks the jitter
			// direction.
			for (int ii = 0; ii <= cardCount; ii++) {
				off = ii * ContractRummyActivity.scale(2);
				off %= ContractRummyActivity.scale(3);
				int inset2 = (CardUtils
						.indexOfText((String) gameState.hands.elementAt(ii)) % 2 == 1 ? 1
						: -1);
				backCanvas.drawBitmap((Bitmap) bitmaps.get(gameState.hands.lastElement()),
						off * inset2 + posX, posY - ii * ContractRummyActivity
								.scale(3), paint);
			}

		}
	}

	/**
	 * Posts a delayed start of the controller when no player action is
	 * pending and the controller has a game.
	 */
	final void scheduleRedraw() {

		// Nothing is started while the current player is locked or can draw, or the state has
		// changed. A null gameState falls through to the controller check.
		if (gameState
				!= null
				&& (gameState.players[gameState.currentPlayer].locked
						|| gameState.players[gameState.currentPlayer].drawable || gameState.changed)) {
		}

		else if (controller.hasGame()) {

			// The busy flag is set before the delayed start is posted.
			busyB = true;
			this.postDelayed(new ControllerStartThread(this), TIMEOUT);
		}
	}

}
