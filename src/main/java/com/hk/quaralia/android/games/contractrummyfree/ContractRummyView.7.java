package com.hk.quaralia.android.games.contractrummyfree;

import app.game.Turn;
import app.cards.melds.MeldRequirement;
import app.cards.melds.RoundContract;
import app.cards.play.Listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.controller.LocalGameController;
import com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.dialog.TournamentDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.helper.GameHelper;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.ResultRecord;
import com.hk.quaralia.android.games.contractrummyfree.storage.GameStorage;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardAnimator;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Draws the table into an offscreen bitmap, hit-tests touches against buttons, cards, melds and
 * piles, and turns game messages into animations and posted tasks.
 */
public final class ContractRummyView extends View implements Listener, Animation.AnimationListener,
		com.google.ads.c_2, ButtonListener, Runnable {

	private static volatile Thread renderThread;
	public static GameHelper gameHelper;
	public static Hashtable bitmaps = new Hashtable<>();
	public static String[] characterNames = { "chara1", "chara2", "chara3", "chara4", "chara5", "chara6", "chara7",
			"chara8", "chara9", "chara10", "chara11", "chara12", "chara13", "chara14", "chara15", "chara16", "chara17",
			"chara18", "chara19", "chara20", "chara21", "chara22" };
	public static String[] androidMapping = new String[3];
	public static int sortMode;
	static volatile boolean animating;
	private Bitmap offscreenBitmap;
	private int lastTouchX;
	private int lastTouchY;
	private Object touchDownTarget;
	private boolean pendingDrag;
	private Canvas offscreenCanvas;
	GameState gameState;
	boolean paused;
	private AnimationSet entryAnimation;
	AnimationSet exitAnimation;
	private boolean overlayAnimating;
	private boolean firstDraw = true;
	// "." + (index in the shown hand) + "." for each highlighted card
	String highlightIndices = ".";
	private Vector handCards = new Vector<>();
	private Vector blockCards = new Vector<>();
	private Vector cardList = new Vector<>();
	private Vector playerHand = new Vector<>();
	private Vector sortedHand = new Vector<>();
	private ButtonBlock[] blocks = new ButtonBlock[3];
	boolean handSorted = false;
	private Rect[] cardBounds = new Rect[20];
	private Rect[] meldBounds = new Rect[20];
	private Rect[] pileBounds = new Rect[4];
	CardAnimator cardAnimator = new CardAnimator();
	ResultRecord resultRecord = new ResultRecord();
	Bitmap[] setImages = new Bitmap[0];
	private Vector buttonList = new Vector<>();
	DelayedMessageThread adThread = null;
	int buyPlayer = -1;
	volatile boolean busyA = false;
	volatile boolean busyB = false;
	volatile int discardState = 0;
	private Vector savedDiscards = null;
	volatile boolean redrawPending = false;
	private boolean skipNext = false;
	private volatile boolean saving = false;
	private Object hoverTarget = null;
	private Point hoverPosition = new Point(0, 0);
	private TelephonyManager telephony;
	RelativeLayout overlayLayout;
	private TextView scoreView;
	private LinearLayout fadeLayout;
	private WebView webView;
	private LinearLayout infoLayout;
	ListView listView;
	private LayoutAnimationController layoutAnimation;
	private ButtonBlockView buttonBlock;
	private int sizeUnit;
	private float density;
	Activity activity;
	GameController controller;
	DialogHandler currentState;
	ButtonBlock mainButton;
	private ButtonBlock arrowDownButton;
	private ButtonBlock confirmButton;
	private Paint paint;
	private TextPaint textPaint;
	private GestureDetector gestureDetector;
	private ButtonBlock firstBar;
	private ButtonBlock handleButtonB;

	// Handles a game event of the form "type-..." sent for the given player.
	@Override
	public final void onMessage(int player, String message) {
		// The first "-" field is the numeric message type. A non-numeric field throws
		// NumberFormatException. Types 4 and 5 read further fields from parts.
		String[] parts = message.split("-");
		int type = Integer.valueOf(parts[0]);
		int delayArg;
		int delay;
		int deferred;
		switch (type) {
			case 1:
			case 2:
				delay = 250;
				delayArg = 50;
				gameState = controller.getState();
				if (player == gameState.myIndex) {
					playerHand = gameState.players[gameState.myIndex].cards;
					sortCards(playerHand, sortedHand);
					// The drawn card's position is taken from the hand as currently shown, sorted
					// or not. lastIndexOf gives -1 for an absent card, which yields ".-1.".
					highlightIndices = new StringBuilder(".")
							.append((sortMode == 0 ? playerHand : sortedHand)
									.lastIndexOf(gameState.players[gameState.myIndex].drawnCard))
							.append(".").toString();
					cardAnimator.reset();
					deferred = 0;
					break;
				}
				// While this player still has a pending turn, the message runs through a
				// DeferredAction after 250 ms, carrying 250 instead of 50.
				if (gameState.players[gameState.myIndex].turnPending) {
					deferred = 1;
					delayArg = 250;
					break;
				}
				deferred = 0;
				break;
			case 3:
				{
					gameState = controller.getState();
					// When discardState is 0, savedDiscards must hold the earlier pile. It is
					// dropped afterwards.
					if (discardState == 0) {
						// put the saved discard pile back, keeping the newest card on top
						String topCard = (String) gameState.discardPile.lastElement();
						gameState.discardPile.clear();
						for (int k = 0; k < savedDiscards.size(); k++) {
							gameState.discardPile.add((String) savedDiscards.elementAt(k));
						}
						savedDiscards = null;
						gameState.discardPile.add(topCard);
						gameState.discardOffset = 0;
					}
					// There are four seats, so the seat after 3 wraps to 0.
					int nextPlayer = (player + 1) % 4;
					gameState.players[nextPlayer].buyOffered = false;
					if (player != gameState.myIndex) {
						gameState.players[player].boughtCard = true;
					}
					redraw();
					if (gameState.finished) {
						gameHelper.notifyState(gameHelper.ROUND_OVER, gameState);
					} else {
						gameHelper.notifyState(gameHelper.TURN_OVER);
					}
					delayArg = 0;
					delay = 250;
					deferred = 0;
					break;
				}
			case 4:
				if (player == gameState.myIndex) {
					gameState = controller.getState();
				}
				// Only this player's own action refreshes the state here.
				gameState.players[gameState.myIndex].turnPending = false;
				delayArg = 0;
				delay = 350;
				deferred = 0;
				break;
			case 5:
				if (player == gameState.myIndex) {
					gameState = controller.getState();
				}
				gameState.players[gameState.myIndex].turnPending = false;
				delayArg = 0;
				delay = 400;
				deferred = 0;
				break;
			case 6:
				if (buyPlayer == gameState.myIndex) {
					gameState = controller.getState();
					playerHand = gameState.players[gameState.myIndex].cards;
					sortCards(playerHand, sortedHand);
					// The copy is edited instead of the hand itself. Each found card is swapped
					// for an empty placeholder, so the list keeps its length while later cards are
					// looked up.
					Vector shown = (Vector) (sortMode == 0 ? playerHand : sortedHand).clone();
					highlightIndices = ".";
					for (int k = 0; k < gameState.laidCards.size(); k++) {
						String card = (String) gameState.laidCards.elementAt(k);
						int lastIndexOf = shown.lastIndexOf(card);
						String previous = highlightIndices;
						highlightIndices = new StringBuilder(String.valueOf(previous)).append(lastIndexOf).append(".")
								.toString();
						shown.remove(card);
						shown.insertElementAt("", lastIndexOf);
					}
					redraw();
				} else {
					postDelayed(new MeldRetryTask(this), 800L);
				}
				// busyB is cleared on both paths. This case returns before any MessageTask is
				// built.
				busyB = false;
				return;
			default:
				delayArg = 0;
				delay = 10;
				deferred = 0;
				break;
		}
		// The task carries the type and "player-delayArg".
		MessageTask messageTask = new MessageTask(this, String.valueOf(type),
				new StringBuilder(String.valueOf(String.valueOf(player))).append("-").append(String.valueOf(delayArg))
						.toString());
		// Types 4 and 5 from other players are animated first. The MessageTask is handed to the
		// callback instead of being posted here.
		if (type == 4 && player != gameState.myIndex) {
			// another player lays down melds: slide face-down sets from the player to the table
			MeldCallback meldCallback = new MeldCallback(this, player, messageTask, parts);
			int frameHeight = ((Bitmap) bitmaps.get("frame")).getHeight();
			int boundsOffset;
			int centerX;
			if (gameState.myIndex + 1 == player) {
				// The three opponents' columns are equally wide, and the set starts at a column
				// centre: width/6 times 1, 3 or 5. With a width of 900 that is 150, 450 or 750.
				// Each opponent owns three meld rectangles, hence the offsets 0, 3 and 6.
				centerX = offscreenCanvas.getWidth() / 3 / 2;
				boundsOffset = 0;
			} else if (gameState.myIndex + 2 == player) {
				centerX = offscreenCanvas.getWidth() / 3 / 2 * 3;
				boundsOffset = 3;
			} else if (gameState.myIndex + 3 == player) {
				centerX = offscreenCanvas.getWidth() / 3 / 2 * 5;
				boundsOffset = 6;
			} else {
				boundsOffset = 0;
				centerX = 0;
			}
			int setCount = ((RoundContract) gameState.contracts.elementAt(gameState.round - 1)).getRequirements()
					.size();
			int cardHeight = ((Bitmap) bitmaps.get("back_s")).getHeight();
			int cardWidth = ((Bitmap) bitmaps.get("back_s")).getWidth();
			int[] imageIds = { R.id.set_image1, R.id.set_image2, R.id.set_image3 };
			// The previous move's bitmaps are detached from their views before being recycled,
			// since a recycled bitmap cannot be drawn.
			for (int k = 0; k < this.setImages.length; k++) {
				ImageView view = (ImageView) activity.findViewById(imageIds[k]);
				view.setVisibility(View.GONE);
				view.setImageBitmap(null);
				this.setImages[k].recycle();
			}
			this.setImages = new Bitmap[setCount];
			int[] startX = new int[setCount];
			int[] startY = new int[setCount];
			int[] endX = new int[setCount];
			int[] endY = new int[setCount];
			for (int k = 0; k < setCount; k++) {
				MeldRequirement requirement = (MeldRequirement) ((RoundContract) gameState.contracts
						.elementAt(gameState.round - 1)).getRequirements().elementAt(k);
				float halfWidth = cardWidth / 2.0F;
				// Cards overlap by half a width, so n cards need (n-1) half widths plus one full
				// card, and 2 spare pixels. With a 40 px card and 3 cards that is 20*2 + 40 + 2 =
				// 82 px.
				this.setImages[k] = Bitmap.createBitmap(
						(int) ((requirement.getCardCount() - 1) * halfWidth + cardWidth) + 2, cardHeight + 2,
						Bitmap.Config.ARGB_4444);
				this.setImages[k].eraseColor(0);
				Canvas canvas = new Canvas(this.setImages[k]);
				for (int c = 0; c < requirement.getCardCount(); c++) {
					// The moving set shows only backs, so cards are taken from the front of the
					// hand, one per card in the set, to keep the hand's size in step.
					gameState.players[player].cards.remove(0);
					canvas.drawBitmap((Bitmap) bitmaps.get("back_s"), c * halfWidth, 0.0F, null);
				}
				startX[k] = centerX - this.setImages[k].getWidth() / 2;
				startY[k] = frameHeight - this.setImages[k].getHeight() / 2;
				endX[k] = meldBounds[boundsOffset + k].left;
				endY[k] = meldBounds[boundsOffset + k].top;
			}
			Bitmap[] images = this.setImages;
			post(new CardSetSlideTask(this, images, startX, endX, startY, endY, meldCallback));
			return;
		}
		if (type == 5 && player != gameState.myIndex) {
			// another player lays off cards onto a meld on the table
			LayOffCallback layOffCallback = new LayOffCallback(this, player, messageTask, parts);
			int targetPlayer = Integer.valueOf(parts[1]);
			int meldIndex = Integer.valueOf(parts[2]);
			new Rect();
			int centerX = 0;
			int frameHeight = ((Bitmap) bitmaps.get("frame")).getHeight();
			Rect targetRect;
			// meldBounds holds three slots per seat, in order of the seats after this player. Any
			// other seat, this player's own included, maps to 9 and up.
			if (gameState.myIndex + 1 == targetPlayer) {
				targetRect = meldBounds[meldIndex];
			} else if (gameState.myIndex + 2 == targetPlayer) {
				targetRect = meldBounds[meldIndex + 3];
			} else if (gameState.myIndex + 3 == targetPlayer) {
				targetRect = meldBounds[meldIndex + 6];
			} else {
				targetRect = meldBounds[meldIndex + 9];
			}
			if (gameState.myIndex + 1 == player) {
				centerX = offscreenCanvas.getWidth() / 3 / 2;
			} else if (gameState.myIndex + 2 == player) {
				centerX = offscreenCanvas.getWidth() / 3 / 2 * 3;
			} else if (gameState.myIndex + 3 == player) {
				centerX = offscreenCanvas.getWidth() / 3 / 2 * 5;
			}
			int[] imageIds = { R.id.set_image1, R.id.set_image2, R.id.set_image3 };
			for (int k = 0; k < this.setImages.length; k++) {
				ImageView view = (ImageView) activity.findViewById(imageIds[k]);
				view.setVisibility(View.GONE);
				view.setImageBitmap(null);
				this.setImages[k].recycle();
			}
			// parts[4] lists the face-down cards, split on ".". A non-empty parts[6] adds a second
			// image with those cards face up, taken from the "<card>_s" bitmaps.
			this.setImages = new Bitmap[parts[6].length() > 0 ? 2 : 1];
			// This only borrows back_s for its size. Slot 0 is replaced by a new bitmap below, so
			// the recycle loop on the next move never reaches the shared back_s.
			this.setImages[0] = (Bitmap) bitmaps.get("back_s");
			int startX = centerX - this.setImages[0].getWidth() / 2;
			int startY = frameHeight - this.setImages[0].getHeight() / 2;
			int endX = targetRect.left + targetRect.width() / 2 - this.setImages[0].getWidth() / 2;
			int endY = targetRect.top;
			// This player's melds shorter than six cards are centred vertically in their button
			// block, so the card ends at that centre.
			if (targetPlayer == gameState.myIndex
					&& ((Vector) gameState.players[targetPlayer].melds.elementAt(meldIndex)).size() < 6) {
				endY += (blocks[meldIndex].getHeight() - this.setImages[0].getHeight()) / 2;
			}
			// the duration grows with the distance, relative to a reference meld position
			int distance = (int) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
			Rect referenceRect = meldBounds[11];
			int dxSquared = (referenceRect.left - startX) * (referenceRect.left - startX);
			int dy = referenceRect.top - startY;
			// The duration scales with the distance to the target, measured against the distance
			// from the start to the top-left of meldBounds[11]. A move as long as that reference
			// takes 600 ms, half as long about 400 ms, and every move takes at least 200 ms.
			int duration = distance * 400 / (int) Math.sqrt((referenceRect.top - startY) * dy + dxSquared) + 200;
			String[] cardNames = ContractRummyHelper.split(parts[4], ".");
			float halfWidth = this.setImages[0].getWidth() / 2.0F;
			// One half width per card plus one more, since the last card shows in full. Two cards
			// with a 40 px back give 3*20 + 2 = 62 px.
			this.setImages[0] = Bitmap.createBitmap((int) ((cardNames.length + 1) * halfWidth) + 2,
					this.setImages[0].getHeight() + 2, Bitmap.Config.ARGB_4444);
			this.setImages[0].eraseColor(0);
			Canvas canvas = new Canvas(this.setImages[0]);
			for (int k = 0; k < cardNames.length; k++) {
				gameState.players[player].cards.remove(cardNames[k]);
				canvas.drawBitmap((Bitmap) bitmaps.get("back_s"), k * halfWidth, 0.0F, null);
			}
			if (this.setImages.length > 1) {
				String[] shownCards = ContractRummyHelper.split(parts[6], ".");
				this.setImages[1] = Bitmap.createBitmap((int) ((shownCards.length + 1) * halfWidth) + 2,
						this.setImages[0].getHeight() + 2, Bitmap.Config.ARGB_4444);
				this.setImages[1].eraseColor(0);
				Canvas shownCanvas = new Canvas(this.setImages[1]);
				for (int k = 0; k < shownCards.length; k++) {
					shownCanvas.drawBitmap((Bitmap) bitmaps.get(new StringBuilder(String.valueOf(shownCards[k]))
							.append("_s").toString()), k * halfWidth, 0.0F, null);
				}
			}
			animateCardMove(this.setImages[0], this.setImages.length > 1 ? this.setImages[1] : null, startX, startY,
					endX, endY, layOffCallback, duration);
			return;
		}
		if (deferred != 0) {
			DeferredAction deferredAction = new DeferredAction(this, player, messageTask, parts);
			postDelayed(new DeferredActionRunner(this, deferredAction), delay);
		} else {
			postDelayed(messageTask, delay);
		}
	}

	public final void saveGame(boolean skipRedraw) {
		// The saving flag blocks re-entry and touch input during the save, and only local games
		// are saved. The redraw sits in finally, so it runs even if storage throws.
		if (!saving && controller instanceof LocalGameController) {
			try {
				saving = true;
				controller.getSaveInfo().values.put("mAndroid_mapping", androidMapping);
				controller.getSaveInfo().values.put("mSort_mode", sortMode);
				if (currentState instanceof TournamentDialogHandler) {
					controller.getSaveInfo().values.put("tournament_detail",
							((TournamentDialogHandler) currentState).getDetail());
				} else {
					controller.getSaveName();
				}
				GameStorage.save(getContext(), controller.getSaveName(), controller.getSaveInfo());
			} finally {
				// Off the main thread, mainButton is also flagged for redraw.
				if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
					mainButton.setNeedsRedraw(true);
				}
				saving = false;
				if (!skipRedraw) {
					redraw();
				}
			}
		}
	}

	public final void stopTimers() {
		// A running animation gets skipNext, as for a tap during an animation.
		if (animating) {
			skipNext = true;
		}
		paused = true;
		if (adThread != null && adThread.isAlive()) {
			adThread.interrupt();
		}
	}

	public final void restartPolling() {
		// Polling restarts only if the thread is still alive and the view was paused. The old
		// thread is interrupted and replaced by one of mode 2 for the country ISO "cn-", or mode 1
		// otherwise.
		if (adThread != null && adThread.isAlive() && paused) {
			paused = false;
			int delayMillis = computeDelayMillis();
			if (adThread != null && adThread.isAlive()) {
				adThread.interrupt();
			}
			if (telephony != null && "cn-".equals(telephony.getNetworkCountryIso())) {
				adThread = new DelayedMessageThread(this, delayMillis, 2);
			} else {
				adThread = new DelayedMessageThread(this, delayMillis, 1);
			}
			adThread.start();
		}
	}

	// Draws the scene; off the main thread it waits until the posted redraw has run.
	public final void redraw() {
		redrawPending = true;
		// On the main thread the scene is drawn at once. Elsewhere the draw is posted, and the
		// caller sleeps in 20 ms steps until redrawPending is false again. A background caller
		// therefore blocks, and the main thread must not be waiting on it.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			drawScene();
			invalidate();
			redrawPending = false;
		} else {
			post(new RedrawTask(this));
			while (redrawPending) {
				try {
					Thread.sleep(20L);
				} catch (InterruptedException ignored) {}
			}
		}
	}

	public final boolean isBusy() {
		// Any animation, live render thread, pending redraw or busy flag counts as busy.
		return animating || renderThread != null && renderThread.isAlive() || redrawPending || busyA || busyB;
	}

	public final void requestMenu() {
		if (currentState != null) {
			currentState.handleEvent(1, null);
		}
	}

	public final void resetButtons() {
		for (int i = 0; i < buttonList.size(); i++) {
			((ButtonBlock) buttonList.elementAt(i)).setStates(false, false);
		}
	}

	public final ButtonBlock getMainButton() {
		return mainButton;
	}

	public final void postUpdate() {
		post(new UpdateTask(this));
	}

	public final void requestSecondaryMenu() {
		if (currentState != null) {
			currentState.handleEvent(6, null);
		}
	}

	public final void clearSelection() {
		selectButton(-1);
	}

	public final GameController getController() {
		return controller;
	}

	public final void updateState() {
		refreshState(false);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		overlayAnimating = false;
		// The entry animation sends event 3 at its start and event 4 at its end, then starts the
		// fade layout. The exit animation hides the fade layout at its start, then hides the
		// overlay and sends event 5 at its end. Each event gets the overlay's tag Bundle.
		if (animation == exitAnimation) {
			overlayLayout.setVisibility(View.GONE);
			currentState.handleEvent(5, (Bundle) overlayLayout.getTag());
		} else if (animation == entryAnimation) {
			currentState.handleEvent(4, (Bundle) overlayLayout.getTag());
			fadeLayout.startAnimation(layoutAnimation.getAnimation());
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		if (animation == entryAnimation) {
			currentState.handleEvent(3, (Bundle) overlayLayout.getTag());
			overlayLayout.setVisibility(View.VISIBLE);
		} else if (animation == exitAnimation) {
			fadeLayout.setVisibility(View.GONE);
		} else if (animation == layoutAnimation.getAnimation()) {
			fadeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Only the width is compared, so a change of height alone keeps the old bitmap.
		if (offscreenBitmap == null || offscreenBitmap.getWidth() != getWidth()) {
			if (offscreenBitmap != null) {
				offscreenBitmap.recycle();
			}
			offscreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			offscreenCanvas = new Canvas(offscreenBitmap);
			// Before the controller has started, the first draw skips drawScene.
			if (!firstDraw || controller.hasStarted()) {
				drawScene();
			}
			// position the big buttons above the info bar
			int buttonY = offscreenCanvas.getHeight() - getInfoBarHeight() - (int) ContractRummyActivity.scale(20.0F);
			// With a width of 800 and 100 px buttons, firstBar sits at 280 and handleButtonB at
			// 420, leaving a 40 px gap around the centre.
			firstBar.setPosition((int) (offscreenCanvas.getWidth() / 2 - firstBar.getWidth() * 1.2F), buttonY);
			handleButtonB.setPosition((int) (offscreenCanvas.getWidth() / 2 + firstBar.getWidth() * 0.2F), buttonY);
			arrowDownButton.setPosition(firstBar.getPosition().x - arrowDownButton.getWidth()
					- (int) ContractRummyActivity.scale(15.0F), buttonY);
			redraw();
		}
		canvas.drawBitmap(offscreenBitmap, 0.0F, 0.0F, null);
		// On the first frame a tournament handler receives event 2. Otherwise the state is
		// refreshed.
		if (firstDraw) {
			firstDraw = false;
			if (currentState instanceof TournamentDialogHandler) {
				currentState.handleEvent(2, null);
			} else {
				refreshState(false);
			}
		}
	}

	@Override
	public final synchronized boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while saving, before a game exists, or while the overlay is shown,
		// yet they are still consumed.
		if (!saving && gameState != null && overlayLayout.getVisibility() != View.VISIBLE) {
			gestureDetector.onTouchEvent(event);
			int action = event.getAction();
			// Only down, up and move are handled. A down or move at the same point as the last
			// event is dropped, but an up always passes.
			if (((int) event.getX() != lastTouchX || (int) event.getY() != lastTouchY
					|| action == MotionEvent.ACTION_UP)
					&& (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
							|| action == MotionEvent.ACTION_MOVE)) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				lastTouchX = x;
				lastTouchY = y;
				int index = 0;
				Object target = null;
				// find the button under the touch point
				while (index < buttonList.size()) {
					ButtonBlock block = (ButtonBlock) buttonList.elementAt(index);
					Object candidate = block;
					block.setHighlighted(false);
					if (block.isVisible() && block.isEnabled()) {
						Rect rect = block.getBounds();
						if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom
								&& (action == MotionEvent.ACTION_DOWN
										|| action != MotionEvent.ACTION_DOWN && touchDownTarget == candidate)) {
							block.setHighlighted(true);
						} else {
							candidate = target;
						}
					} else {
						candidate = target;
					}
					index++;
					target = candidate;
				}
				// otherwise look for a card, then a meld area, then a pile area
				if (target == null) {
					Vector cards = blockCards;
					// When the hand is sorted into blocks and a block is selected, only that
					// block's cards are hit-tested.
					if (handSorted && gameState.selectedBlock > 0) {
						ContractRummyHelper.collectCards(((Turn) blocks[gameState.selectedBlock - 1].tag).getCards(),
								cards);
					} else {
						cards = gameState.players[gameState.myIndex].cards;
					}
					// Cards are searched from the last index down, so the highest index wins where
					// bounds overlap. Meld and then pile areas are tried only when no card is hit,
					// and null rectangles are skipped.
					int cardIndex = cards.size() - 1;
					search: while (true) {
						Rect rect;
						if (cardIndex < 0) {
							for (int i = 0; i < meldBounds.length; i++) {
								rect = meldBounds[i];
								target = rect;
								if (target != null && x >= rect.left && x <= rect.right && y >= rect.top
										&& y <= rect.bottom) {
									break search;
								}
							}
							for (int i = 0; i < pileBounds.length; i++) {
								rect = pileBounds[i];
								target = rect;
								if (target != null && x >= rect.left && x <= rect.right && y >= rect.top
										&& y <= rect.bottom) {
									break search;
								}
							}
							target = null;
							break;
						}
						rect = cardBounds[cardIndex];
						target = rect;
						if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
							break;
						}
						cardIndex--;
					}
				}
				if (action == MotionEvent.ACTION_DOWN) {
					// A down during an animation only sets skipNext and pendingDrag. pendingDrag
					// makes the matching up be swallowed.
					if (animating && !pendingDrag) {
						pendingDrag = true;
						skipNext = true;
						return true;
					}
					touchDownTarget = target;
					if (handleTouchDown(target)) {
						pendingDrag = true;
						touchDownTarget = null;
						return true;
					}
				} else if (action == MotionEvent.ACTION_UP) {
					if (pendingDrag) {
						pendingDrag = false;
						return true;
					}
					hoverPosition.x = 0;
					hoverPosition.y = 0;
					// An up over nothing counts as a change and redraws.
					boolean changed = target != null ? handleTouch(touchDownTarget, target) : true;
					hoverTarget = null;
					touchDownTarget = null;
					if (changed) {
						redraw();
					}
					return true;
				}
				// Hover redraws only when the target changes.
				if (!pendingDrag && target != hoverTarget) {
					if (target instanceof Rect && !(touchDownTarget instanceof ButtonBlock)) {
						Rect rect = (Rect) target;
						if (rect.top != hoverPosition.y || rect.left != hoverPosition.x) {
							hoverPosition.x = rect.left;
							hoverPosition.y = rect.top;
						}
					}
					hoverTarget = target;
					redraw();
				}
				return true;
			}
		}
		return true;
	}

	public final boolean isRoundOver() {
		// Rounds count from 1, so the last round is round == contracts.size().
		return gameState != null && gameState.finished && gameState.round == gameState.contracts.size();
	}

	public final GameState getCurrentGame() {
		return gameState;
	}

	public final RelativeLayout getOverlayLayout() {
		return overlayLayout;
	}

	@Override
	public final void run() {
		// Nothing happens before the controller has started. An interrupt ends the wait for a
		// pending redraw early.
		if (controller.hasStarted()) {
			Date start = new Date();
			while (redrawPending) {
				try {
					Thread.sleep(20L);
					continue;
				} catch (InterruptedException ignored) {}
				break;
			}
			// keep at least 250 ms between the start and the next step
			int remaining = 250 - (int) (new Date().getTime() - start.getTime());
			if (remaining > 0) {
				try {
					Thread.sleep(remaining);
				} catch (InterruptedException ignored) {}
			}
			// renderThread is cleared afterwards, so isBusy stops counting it.
			controller.advance();
			renderThread = null;
			return;
		}
	}

	public final WebView getWebView() {
		return webView;
	}

	public final ListView getListView() {
		return listView;
	}

	public final void showStatusDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String message;
		if (gameState != null) {
			message = "";
			// Seat 0 is left out. Each line reads like "p1: c1.c2.".
			for (int i = 1; i < gameState.players.length; i++) {
				String line = new StringBuilder(String.valueOf(message)).append("p").append(i).append(": ").toString();
				for (int j = 0; j < gameState.players[i].cards.size(); j++) {
					line = new StringBuilder(String.valueOf(line))
							.append((String) gameState.players[i].cards.elementAt(j)).append(".").toString();
				}
				message = new StringBuilder(String.valueOf(line)).append("\n").toString();
			}
		} else {
			message = "";
		}
		builder.setMessage(message);
		builder.setPositiveButton(ContractRummyHelper.localize("\u597d"), new DismissListener(this));
		builder.show();
	}

	public final boolean hideTimeBar() {
		View timeBar = activity.findViewById(R.id.time_bar_block);
		// The bar is hidden only once its animation has started. The return value tells whether it
		// was hidden.
		if (timeBar.getVisibility() == View.VISIBLE) {
			Animation animation = activity.findViewById(R.id.time_bar_image).getAnimation();
			if (animation != null && animation.hasStarted()) {
				timeBar.setVisibility(View.GONE);
				animation.cancel();
				animation.reset();
				return true;
			}
		}
		return false;
	}
}
