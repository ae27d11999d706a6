/*
 * Draws a contract rummy table into an off-screen RGB_565 bitmap and copies that bitmap to the
 * screen, then turns touches into calls on the game controller. The constructor loads the rank
 * glyphs, suit symbols and icons into the static bitmapCache, and buildCardImages composes from
 * them every card face, back and mask. It also creates the ButtonBlocks, whose order in buttonList
 * is both the drawing order and the hit-test order. drawScene holds the gameState lock while it
 * runs updateTokenKeys, drawPlayerSlots, layoutTable and drawBoard, and then draws the hand, the
 * buttons and the score line. onTouchEvent finds the button, hand card or table area under a touch
 * and hands it to handleTouch, which edits the selection or calls the controller. The controller
 * reports moves back through beforeMove and afterMove, which refresh gameState and post delayed
 * runnables. The selection is a ".i.j." string of positions in handList or suitSortedHand, chosen
 * by the static sortMode.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.play.Listener;
import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardSnapshot;
import app.cards.core.CardTexts;
import app.cards.core.CardUtils;
import app.cards.tally.Tally;
import app.game.HandSplitter;
import app.game.Turn;
import app.meld.Group;
import app.meld.Pair;

import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.controller.RestoredGameController;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.dialog.ResultDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.dialog.TournamentDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.model.GameState;
import com.hk.quaralia.android.games.contractrummyfree.model.ResultRecord;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardAnimator;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.util.ByteCodec;
import com.hk.quaralia.android.games.contractrummyfree.util.SecureStrings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Game table view: holds the buttons, paints and card bitmaps of the table.
 */
public final class ContractRummyView extends View implements Listener, Animation.AnimationListener, com.google.ads.c,
		ButtonListener, Runnable
{
	/**
	 * Set to true here and read nowhere in the code shown.
	 */
	private boolean active = true;
	/**
	 * The score TextView found in the overlay layout. The constructor keeps it, and the drawing
	 * methods here write the score onto the canvas instead.
	 */
	private TextView scoreView;
	/**
	 * Supplies gameState and receives every player action (take, play, buy, lay down, exchange).
	 * The constructor registers this view as its listener, so beforeMove and afterMove come back
	 * here.
	 */
	com.hk.quaralia.android.games.contractrummyfree.controller.GameController		controller;
	ButtonBlock scoreButton, sortButton;
	/**
	 * Set when a touch-down is used up, either by a buy or while an animation runs. The matching
	 * ACTION_UP then only clears it, so a single gesture never fires twice.
	 */
	private boolean pendingDrag;
	/**
	 * A ViewHandler bound to this view and created with the instance. Nothing else in this class
	 * refers to it.
	 */
	Handler uiHandler = new ViewHandler(this);

	/**
	 * The last GameState taken from controller.getGameState(). refreshState, beforeMove and
	 * afterMove replace it. drawScene synchronizes on it, so a move that changes it under the same
	 * lock cannot tear a frame.
	 */
	com.hk.quaralia.android.games.contractrummyfree.model.GameState gameState;

	/**
	 * Static, so each new view replaces the helper for all code that reads it. Handlers call
	 * request and trigger on it with its event constants after moves and selections.
	 */
	public static com.hk.quaralia.android.games.contractrummyfree.helper.GameHelper gameHelper;
	/**
	 * Draws into backBuffer. onDraw creates both again whenever the view width changes, and every
	 * draw method in this class paints through this canvas.
	 */
	private Canvas backCanvas;
	/**
	 * A full-view RGB_565 bitmap. onDraw copies it to the screen and drawScene rebuilds it. While
	 * it is null, drawScene draws nothing.
	 */
	private Bitmap backBuffer;
	/**
	 * Wraps backBuffer2, which buildCardImages creates once its sizes are known. drawScene only
	 * copies backBuffer2 onto backCanvas, centred horizontally.
	 */
	private Canvas overlayCanvas;
	private Bitmap backBuffer2;
	/**
	 * Shared paint for bitmaps and chalkboard text. Callers change its alpha, size, colour and
	 * alignment for one draw and restore them straight after, so later draws still find the
	 * defaults.
	 */
	private Paint paint;
	/**
	 * White text with a black shadow for names, counts and the score line. Its size is lowered and
	 * raised again around single draws, so each change has to be undone by the same amount.
	 */
	private TextPaint textPaint;
	AdView adView;
	private LinearLayout infoLayout;
	ListView listView;
	private GestureDetector gestureDetector;
	/**
	 * True from the moment showDialog or onButtonClick starts an overlay animation until
	 * onAnimationEnd. While it is set, a second dialog or button click is ignored.
	 */
	private boolean popupAnimating;

	/**
	 * The overlay's enter animation, built by startPopupAnimation(true). onAnimationStart and
	 * onAnimationEnd tell it apart from the exit animation by identity.
	 */
	private AnimationSet entryAnimation;

	/**
	 * The SET button. It is hidden from the start, onDraw positions it, and handleTouch lets it
	 * fall through to the score-button check, where it does nothing.
	 */
	private ButtonBlock firstBar;

	/**
	 * The RUN button. layoutButtons stretches it across blocks 0 and 1 and labels it with the
	 * current contract. A tap on it starts formation mode.
	 */
	private ButtonBlock contractButton;

	private ButtonBlock revertButton;

	private ButtonBlock dealButton;

	private ButtonBlock buyButton;

	/**
	 * The stock pile's touch area and background. drawBoard sizes it and sets it active, and a tap
	 * on it takes a card from the stock.
	 */
	private ButtonBlock deckBlock;

	/**
	 * The discard pile's touch area. A tap on it either takes the top card or, through
	 * handleTouchDown, buys it while the time bar is shown.
	 */
	ButtonBlock discardBlock;
	/**
	 * The scaled icons for the two sort modes. Both stay loaded, so handleTouch can swap
	 * sortButton's icon without reading the asset again.
	 */
	Bitmap sortSuitIcon;
	Bitmap sortRankIcon;

	/**
	 * The continue button shown after a round. A tap on it while the round is over closes the
	 * activity when there is no dialog handler, and otherwise posts a BackgroundRunner.
	 */
	ButtonBlock confirmButton;

	/**
	 * The same object as arrowDownButton. It is kept under this name as the point dialog type 7
	 * pops out from.
	 */
	private ButtonBlock handBlock;

	/**
	 * The green OK button. In formation mode it stages or lays down contract parts, and while a
	 * lay-off is pending it sends the exchange.
	 */
	ButtonBlock formationButton;
	private ButtonBlock arrowDownButton;

	boolean adLoaded;

	RelativeLayout overlayLayout;
	LinearLayout infoBar;
	private LinearLayout statusBar;

	/**
	 * A second green button, hidden from the start. handleTouch ignores it like firstBar.
	 */
	private ButtonBlock handleButtonB;

	/**
	 * The current player's three meld slots. While melding, each slot's tag holds the Turn staged
	 * for that contract part. A null tag means the part is still open.
	 */
	private ButtonBlock[] blocks = new ButtonBlock[3];
	boolean refreshNeeded = false;
	boolean busyFlag = false;
	private int lastTick;
	private int frameCount;

	/**
	 * Static, so one value is shared by every instance. isBusy treats a live thread here as busy,
	 * and run clears it once the controller step has finished.
	 */
	static volatile Thread controllerThread;
	/**
	 * Static and shared by all views. It maps names such as "5H", "5H_s", "back", "frame", "bkgnd"
	 * and character names to bitmaps. Code that replaces an entry recycles the old bitmap first.
	 */
	public static Hashtable<String, Bitmap> bitmapCache = new Hashtable<String, Bitmap>();
	/**
	 * 22 character names; androidMapping holds the three filled by shuffleCharaSlots.
	 */
	public static String[] charaNames = { "chara1", "chara2", "chara3", "chara4", "chara5", "chara6", "chara7",
			"chara8", "chara9", "chara10", "chara11", "chara12", "chara13", "chara14", "chara15", "chara16", "chara17",
			"chara18", "chara19", "chara20", "chara21", "chara22" };
	/**
	 * The character name for each of the three opponent columns, indexed by column.
	 * shuffleCharaSlots and replaceCachedImage write it, and saveState stores it in the game's
	 * properties.
	 */
	public static String[] androidMapping = new String[3];
	static int level;
	// 1 = sort by suit
	public static int sortMode;
	/**
	 * Set while a DealTask or a background task (beginBusy, runInBackground) runs; cleared by
	 * clearBackgroundBusy. Not the same flag as animating.
	 */
	static volatile boolean backgroundBusy;
	/**
	 * Read by stopTimers, isBusy and onTouchEvent. A touch-down while it is set is swallowed and
	 * sets skipNext.
	 */
	static volatile boolean animating;
	/**
	 * The lay-off the player chose. Its cards are the meld as it would become, discards leave the
	 * hand, melds join the hand, and extras lists the preview positions to highlight. clearSwap
	 * nulls it.
	 */
	CardSnapshot pendingSwap;
	/**
	 * The meld Vector that cards are being laid onto. Draw and touch code compare it by identity
	 * (==) against the melds in gameState, so it must be the very element stored there.
	 */
	private Vector dragCards;
	/**
	 * The dot-separated card names from a type-6 event. drawPlayerSlots shows the small image of
	 * the first one in the buyer's bubble.
	 */
	private String[] buyCardNames;
	private Object syncLock;
	private boolean dragging;
	/**
	 * The overlay's exit animation, built by startPopupAnimation(false) and started from
	 * onButtonClick.
	 */
	AnimationSet cardAnimation;
	// Selected hand indices, written as ".i.j."
	String selectedPositions = ".";
	/**
	 * A scratch set of selected position strings such as "3". Several methods rebuild it from
	 * selectedPositions and remove entries as they match them, so nothing in it outlives a call.
	 */
	private Vector handCards = new Vector<>();
	/**
	 * A scratch list of card names. It is reused for staged groups and the hand, and drawScene may
	 * make handList point at it.
	 */
	private Vector handNames = new Vector<>();
	/**
	 * Holds the Card objects that sortCards reads during a single call.
	 */
	private Vector cardList = new Vector();
	/**
	 * The list that selection positions refer to when sortMode is 0. It is the hand, or the
	 * leftover cards once contract parts are staged.
	 */
	private Vector handList = new Vector();
	/**
	 * handList reordered by sortCards. Selection positions refer to it when sortMode is 1.
	 */
	private Vector suitSortedHand = new Vector<>();
	private Vector pendingCards = new Vector();
	private Vector meldCards = new Vector<>();
	private Vector selectedCards = new Vector<>();
	private Vector movingCards = new Vector<>();
	private int selectedIndex = -1;
	/**
	 * Formation mode, entered through contractButton. While it is set, blocks hold staged Turns
	 * and the hand shows only the cards left over after them.
	 */
	boolean melding = false;
	/**
	 * True while a single lay-off is pending in pendingSwap. The hand then shows that swap's
	 * result and selection lifting is off.
	 */
	boolean canLay = false;
	/**
	 * Hit rectangles of the hand cards in the order they are drawn. drawScene fills one per shown
	 * card, so the hand on screen can hold at most 20 cards.
	 */
	private Rect[] cardBounds = new Rect[20];
	/**
	 * Meld areas. Entries 0 to 8 hold three per opponent column, entries 9 to 11 the player's own
	 * blocks, and the rest stay null. onTouchEvent skips null entries.
	 */
	private Rect cardRects[] = new Rect[20];
	/**
	 * Set to 0 here and read nowhere in the code shown.
	 */
	private int boundsCount = 0;
	private int hoverIndex = 0;
	/**
	 * The star area for each seat, written when bonus stars are drawn. A touch inside one opens
	 * dialog type 12.
	 */
	private Rect[] bonusRects = new Rect[4];
	/**
	 * Holds the points and bitmaps of the hand pointers drawn over the piles. drawBoard hides the
	 * pile arrows while any pointer is present, and the confirm button stays off until the list is
	 * empty.
	 */
	CardAnimator cardAnimator = new CardAnimator();
	/**
	 * Marks a meld to highlight. index is the seat, value the meld number, and detail holds
	 * ".i.j." card positions that get the yellow mask and the red add marker.
	 */
	ResultRecord layoffMark = new ResultRecord();
	/**
	 * The images used by the meld and lay-off animations. The old ones are recycled and their
	 * ImageViews hidden before new ones are built.
	 */
	Bitmap[] setImages = new Bitmap[0];
	/**
	 * The last background key applied. It starts as "-", so any first key loads, and setBackground
	 * skips a key equal to it.
	 */
	private String emptyLabel = "-";
	/**
	 * Every ButtonBlock in the order drawn. onTouchEvent walks the same order, so when buttons
	 * overlap the later one takes the touch.
	 */
	private Vector buttonList = new Vector<>();
	/**
	 * A DelayedMessageThread with a mode of 1 or 2. The constructor, a, b and restartPolling start
	 * it, and stopTimers interrupts it.
	 */
	DelayedMessageThread adThread = null;
	/**
	 * Set only in a. computeDelayMillis measures the next delay from it.
	 */
	private Date lastActionTime = null;
	private boolean firstDraw = true;
	private int retryCount = 0;
	//Player currently buying a card (-1 for none)
	int buyPlayer = -1;
	private String statusText = "";
	/**
	 * Volatile so other threads see it. It stays true while drawScene runs, and isBusy counts it.
	 */
	volatile boolean drawing = false;
	/**
	 * True while the controller is expected to act. scheduleControllerStep and beforeMove set it,
	 * and afterMove case 6 and clearBusy clear it.
	 */
	volatile boolean controllerBusy = false;
	/**
	 * The stock count recorded at a type-3 beforeMove. Zero means the discard pile was saved into
	 * savedDiscardPile and must be put back in afterMove.
	 */
	volatile int stockAtDiscard = 0;
	/**
	 * A clone of the discard pile taken when the stock is empty. afterMove type 3 rebuilds the
	 * pile from it and then drops it.
	 */
	private Vector savedDiscardPile = null;
	/**
	 * Set by redraw and cleared once the scene has been drawn on the main thread. redraw and run
	 * wait on it by polling every 20 ms.
	 */
	volatile boolean redrawPending = false;
	/**
	 * Set when a touch-down comes in during an animation or when timers stop. It is only written
	 * here.
	 */
	private boolean skipNext = false;
	/**
	 * Guards saveState against running twice at once, and blocks onTouchEvent while a save runs.
	 */
	private volatile boolean saving = false;
	private Object hoverTarget = null;
	/**
	 * The top-left of the rect under the finger during a drag. drawScene masks the hand card whose
	 * bounds start exactly here, and ACTION_UP resets it to (0,0).
	 */
	private Point hoverPosition = new Point(0, 0);
	/**
	 * The last coordinates handled. onTouchEvent drops MOVE events that repeat them.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * What the touch-down landed on. A button is only highlighted or activated again when the
	 * finger is still on this same target.
	 */
	private Object touchDownTarget;
	boolean paused;
	/**
	 * Set after a buy tap, so the discard pile cannot buy a second time. beforeMove types 3 and 6
	 * clear it.
	 */
	private boolean buyDisabled;
	private int lastPileIndex = -1;
	// delay before the controller is started
	private static final int TIMEOUT = 250; // 1/4 second
	/**
	 * 1.55 times the height of back_s. Portrait frames are this size, and drawPlayerSlots centres
	 * each portrait inside it.
	 */
	private int frameSize;
	/**
	 * A random whole number from 21 to 52: Math.random()*32 gives 0 to 31, plus 21. It is passed
	 * to drawCardTexture, and half of it is the alpha of the overlay laid over the card backs.
	 */
	private int cardScale;
	private Bitmap infoIcon;
	Bitmap tagBitmap;
	/**
	 * Filled by the constructor from SecureStrings, or from ByteCodec if that throws.
	 */
	String subscriberKey;
	/**
	 * May be null. Each check of network country "cn" first tests it for null, and a null manager
	 * falls into the mode-1 branch.
	 */
	private TelephonyManager telephony;
	private WebView webView;
	private LayoutAnimationController layoutAnimation;
	/**
	 * The overlay's button row. showDialog rebuilds its buttons for each dialog, and this view
	 * receives the clicks through onButtonClick.
	 */
	private ButtonBlockView buttonBlock;
	/**
	 * Despite its name, this holds BaseActivity.baseTextSize.
	 */
	private int screenWidth;
	private float scale;
	Activity activity;
	/**
	 * The dialog handler, which may be null. Its class decides the tournament score colours, the
	 * tournament name line, the ending of the confirm button and the first-draw event.
	 */
	com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler currentState;
	private ButtonBlock contractTypeButton;

	/**
	 * Runs once per class load, before any instance has cached a character bitmap.
	 * shuffleCharaSlots therefore fills the three slots with the first three shuffled names.
	 */
	static
	{
		shuffleCharaSlots();
		level = 1;
		sortMode = 0;
		backgroundBusy = false;
	}
	/**
	 * Builds the view. It loads and composes every bitmap, creates the buttons in their drawing
	 * order, wires the listeners and may start the DelayedMessageThread. Because it calls
	 * controller.hasGame and getGame, the controller must be usable at this point.
	 */
	public ContractRummyView(final Activity activity, LinearLayout infoBar, LinearLayout statusBar, RelativeLayout overlayLayout,
			 GestureDetector gestureDetector, com.hk.quaralia.android.games.contractrummyfree.controller.GameController controller, com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler currentState)
	{
		super(activity);
		// Replaces the static helper, so all views now use this activity and the current sound
		// setting.
		gameHelper = new com.hk.quaralia.android.games.contractrummyfree.helper.GameHelper(activity, GameSettings.soundEnabled);
		infoIcon = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/info_icon.png");
		// The loaded icon is replaced by a copy scaled to 22 by 22 scaled pixels.
		infoIcon = Bitmap.createScaledBitmap(infoIcon, (int) ContractRummyActivity.scale(22.0F),
				(int) ContractRummyActivity.scale(22.0F), true);
		// A random value fixed for this view's lifetime. Every card face and back built in
		// buildCardImages shares it.
		cardScale = (int) (Math.random() * 32) + 21;
		tagBitmap = Bitmap.createBitmap((int) ContractRummyActivity.scale(65.0F), (int) ContractRummyActivity.scale(24.0F),
				Bitmap.Config.ARGB_8888);
		// A 65 by 24 scaled-pixel bitmap filled with one opaque colour.
		tagBitmap.eraseColor(Color.argb(255, 223, 111, 8));
		for (int i = 0; i < bonusRects.length; i++)
		{
			bonusRects[i] = new Rect();
		}
		// controllerThread is static, so clearing it here drops the reference for every instance, not
		// just this one.
		controllerThread = null;
		try
		{
			// SecureStrings.decode is tried first. If it throws, the second literal is decoded and
			// read as UTF-8. If that also fails, the stack trace is printed and the field stays
			// null.
			subscriberKey = SecureStrings.decode("rG1YNwa7rRXx1NfoDvGtFw==");
		} catch (Exception e)
		{
			// fall back to the encoded default key
			try
			{
				subscriberKey = new String(ByteCodec.decode("YTE1MDMxYzA5NjgzNzA2"), "UTF-8");
			} catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
		}
		telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		this.infoBar = infoBar;
		this.overlayLayout = overlayLayout;
		scoreView = (TextView) overlayLayout.findViewById(R.id.score);
		this.statusBar = statusBar;
		webView = (WebView) this.overlayLayout.findViewById(R.id.web_view);
		infoLayout = (LinearLayout) this.overlayLayout.findViewById(R.id.setpicker_layout);
		listView = (ListView) this.overlayLayout.findViewById(R.id.setpicker_list);
		// Clicks in the set-picker list go to ItemClickListener with this view.
		listView.setOnItemClickListener(new ItemClickListener(ContractRummyView.this));
		webView.setVerticalFadingEdgeEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.msgbox_back_enter);
		// Listening to this animation lets onAnimationStart show statusBar when the status bar's
		// animation begins.
		layoutAnimation.getAnimation().setAnimationListener(this);
		buttonBlock = (ButtonBlockView) this.overlayLayout.findViewById(R.id.button_block);
		this.screenWidth = BaseActivity.baseTextSize;
		scale = BaseActivity.scale;
		buttonBlock.setListener(this);
		// On every device id except the one fixed string, a DelayedMessageThread starts now.
		// lastActionTime is still null, so computeDelayMillis returns 3000 ms.
		if (!ContractRummyActivity.deviceId.equals("45a28b566827bf85211f8773b20c0387"))
		{
			int delay = computeDelayMillis();
			// mode 2 when the network country is China, else mode 1
			if (telephony == null || !"cn".equals(telephony.getNetworkCountryIso()))
				adThread = new DelayedMessageThread(this, delay, 1);
			else
				adThread = new DelayedMessageThread(this, delay, 2);
			adThread.start();
		}
		this.activity = activity;
		this.controller = controller;
		// From here on the controller's beforeMove and afterMove calls reach this view.
		controller.setListener(this);
		this.currentState = currentState;

		if (currentState != null)
			currentState.setController(this);
		for (int i = 0; i < cardBounds.length; i++)
		{
			cardBounds[i] = new Rect();
		}
		this.dealButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(68f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("打牌"), Color.WHITE);
		buttonList.add(dealButton);
		buyButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(68f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("購買"), Color.WHITE);
		// A buy is a tap on the discard pile, so the buy button stays hidden, as do the SET button
		// and the unused Contract button below. The RUN button is the contract button, which
		// layoutButtons labels with the contract.
		buyButton.hide();
		buttonList.add(buyButton);
		confirmButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(68f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("繼續"), Color.WHITE);
		// Active only if the controller has a game whose round is over and the handler is a
		// ResultDialogHandler, as with a restored finished round.
		confirmButton.setActive(controller.hasGame() && controller.getGame().isRoundOver()
				&& currentState instanceof com.hk.quaralia.android.games.contractrummyfree.dialog.ResultDialogHandler);
		buttonList.add(confirmButton);
		// report
		this.scoreButton = new ButtonBlock((int) ContractRummyActivity.scale(62f), (int) ContractRummyActivity.scale(62f),
				Color.rgb(220, 220, 210), Color.BLACK, 192, null, Color.BLACK, Color.GRAY);
		Bitmap sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/report.png");
		int height = (int) ContractRummyActivity.scale(54f);
		// The icon keeps the sprite's aspect ratio at a fixed height. A 120 by 80 sprite at a
		// height of 54 becomes 81 wide, because 120 * 54 / 80 = 81. The source is recycled once
		// the copy is made.
		int width = sprite.getWidth() * height / sprite.getHeight();
		scoreButton.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(scoreButton);
		// OK button
		this.formationButton = new ButtonBlock((int) ContractRummyActivity.scale(60f), (int) ContractRummyActivity.scale(60f),
				Color.rgb(0, 128, 0), Color.BLACK, ContractRummyHelper.localize("OK"), Color.WHITE);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/tick.png");
		height = (int) ContractRummyActivity.scale(38f);
		width = sprite.getWidth() * height / sprite.getHeight();
		formationButton.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(formationButton);
		this.revertButton = new ButtonBlock((int) ContractRummyActivity.scale(60f), (int) ContractRummyActivity.scale(60f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("Revert"), Color.WHITE);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/revert.png");
		height = (int) ContractRummyActivity.scale(44f);
		width = sprite.getWidth() * height / sprite.getHeight();
		revertButton.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(revertButton);
		// One object under two names. Layout and enable code use arrowDownButton, while dialog
		// type 7 animates from handBlock.
		handBlock = arrowDownButton = new ButtonBlock((int) ContractRummyActivity.scale(60f), (int) ContractRummyActivity.scale(60f),
				Color.RED, Color.BLACK, null, Color.WHITE);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/arrow_down.png");
		height = (int) ContractRummyActivity.scale(36f);
		width = sprite.getWidth() * height / sprite.getHeight();
		handBlock.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(handBlock);
		this.sortButton = new ButtonBlock((int) ContractRummyActivity.scale(62f), (int) ContractRummyActivity.scale(62f),
				Color.rgb(220, 220, 210), Color.BLACK, 192, null, Color.BLACK, Color.GRAY);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/sort_rank.png");
		height = (int) ContractRummyActivity.scale(45f);
		width = sprite.getWidth() * height / sprite.getHeight();
		sortRankIcon = Bitmap.createScaledBitmap(sprite, width, height, true);
		sortButton.setIcon(sortRankIcon);
		sprite.recycle();
		buttonList.add(sortButton);
		// Both scaled sort icons stay in fields. sortButton shows the rank icon unless sortMode
		// is 1, in which case the suit icon replaces it.
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/sort_suit.png");
		height = (int) ContractRummyActivity.scale(45f);
		width = sprite.getWidth() * height / sprite.getHeight();
		sortSuitIcon = Bitmap.createScaledBitmap(sprite, width, height, true);
		// sortMode is static, so a view built after the player switched to suit order shows the
		// suit icon at once.
		if (sortMode == 1)
			sortButton.setIcon(sortSuitIcon);
		sprite.recycle();
		this.deckBlock = new ButtonBlock((int) ContractRummyActivity.scale(62f), (int) ContractRummyActivity.scale(62f),
				Color.rgb(220, 220, 210), Color.BLACK, 192, null, Color.BLACK, Color.GRAY);
		// The pile blocks stay shown and are tapped while drawBoard activates them. handleButtonB
		// starts hidden; it is still added to buttonList, so code walking the list sees it.
		buttonList.add(deckBlock);
		this.handleButtonB = new ButtonBlock((int) ContractRummyActivity.scale(90f), (int) ContractRummyActivity.scale(62f),
				Color.GREEN, Color.BLACK, null, Color.WHITE);
		handleButtonB.hide();
		buttonList.add(handleButtonB);
		this.discardBlock = new ButtonBlock((int) ContractRummyActivity.scale(90f), (int) ContractRummyActivity.scale(62f),
				Color.GREEN, Color.BLACK, null, Color.WHITE);
		buttonList.add(discardBlock);
		paint = new Paint();
		paint.setTextSize((int) ContractRummyActivity.scale(23f));
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(ContractRummyActivity.scale(1.0F));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		textPaint = new TextPaint(paint);
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(ContractRummyActivity.scale(3.0F), ContractRummyActivity.scale(1.0F),
				ContractRummyActivity.scale(1.0F), Color.BLACK);
		// The background is chosen from GameSettings.wallpaper at construction time.
		setBackground(GameSettings.wallpaper);

		// These suit symbols and rank glyphs are only raw material. buildCardImages composes them
		// into faces and recycles the glyphs.
		bitmapCache.put("diamond", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/diamond.png"));
		bitmapCache.put("club", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/club.png"));
		bitmapCache.put("heart", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/heart.png"));
		bitmapCache.put("spade", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/spade.png"));
		bitmapCache.put("BA", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/BA.png"));
		bitmapCache.put("B2", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B2.png"));
		bitmapCache.put("B3", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B3.png"));
		bitmapCache.put("B4", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B4.png"));
		bitmapCache.put("B5", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B5.png"));
		bitmapCache.put("B6", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B6.png"));
		bitmapCache.put("B7", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B7.png"));
		bitmapCache.put("B8", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B8.png"));
		bitmapCache.put("B9", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B9.png"));
		bitmapCache.put("B10", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/B10.png"));
		bitmapCache.put("BJ", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/BJ.png"));
		bitmapCache.put("BQ", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/BQ.png"));
		bitmapCache.put("BK", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/BK.png"));
		bitmapCache.put("RA", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/RA.png"));
		bitmapCache.put("R2", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R2.png"));
		bitmapCache.put("R3", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R3.png"));
		bitmapCache.put("R4", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R4.png"));
		bitmapCache.put("R5", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R5.png"));
		bitmapCache.put("R6", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R6.png"));
		bitmapCache.put("R7", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R7.png"));
		bitmapCache.put("R8", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R8.png"));
		bitmapCache.put("R9", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R9.png"));
		bitmapCache.put("R10", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/R10.png"));
		bitmapCache.put("RJ", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/RJ.png"));
		bitmapCache.put("RQ", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/RQ.png"));
		bitmapCache.put("RK", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/RK.png"));
		bitmapCache.put("JK1", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/JK1.png"));
		bitmapCache.put("JK2", com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/poker/JK2.png"));
		this.gestureDetector = gestureDetector;

		// Has to follow the loads above, because it reads RA, B2 and the others by name, and has
		// to precede layout, because later code reads faces such as "2S_s".
		buildCardImages();
		this.firstBar = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(50f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("SET"), Color.WHITE);
		// These string tags only tell the two buttons apart. The blocks created below instead
		// receive Turn tags while melding.
		firstBar.tag = String.valueOf(1);
		firstBar.hide();
		buttonList.add(firstBar);
		this.contractButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(50f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("RUN"), Color.WHITE);
		contractButton.tag = String.valueOf(2);
		buttonList.add(contractButton);
		// The placeholder labels are replaced. layoutButtons relabels these blocks from the
		// current contract, and layoutTable resizes them.
		blocks[0] = new ButtonBlock((int) ContractRummyActivity.scale(98f), (int) ContractRummyActivity.scale(50f),
				Color.rgb(0, 128, 0), Color.BLACK, ContractRummyHelper.localize("Run-99"), Color.WHITE);
		buttonList.add(blocks[0]);
		blocks[1] = new ButtonBlock((int) ContractRummyActivity.scale(98f), (int) ContractRummyActivity.scale(50f),
				Color.rgb(0, 128, 0), Color.BLACK, ContractRummyHelper.localize("Set-99"), Color.WHITE);
		buttonList.add(blocks[1]);
		blocks[2] = new ButtonBlock((int) ContractRummyActivity.scale(98f), (int) ContractRummyActivity.scale(50f),
				Color.rgb(0, 128, 0), Color.BLACK, ContractRummyHelper.localize("MAKE3"), Color.WHITE);
		buttonList.add(blocks[2]);
		contractTypeButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(50f),
				Color.rgb(0, 128, 0), Color.BLACK, ContractRummyHelper.localize("Contract"), Color.WHITE);
		contractTypeButton.hide();
		buttonList.add(contractTypeButton);
	}

		/**
		 * Draws the three opponent columns on backCanvas, starting with the seat after the current
		 * player: portrait, running score, name, baskets, hand size, a buy bubble, and at round
		 * end the chalkboard result and bonus stars.
		 */
		private void drawPlayerSlots() {
			
			// Each opponent gets a third of the canvas width.
			int grid = backCanvas.getWidth() / 3;
							
			for(int idx = 0; idx < 3; idx++) {					
				
				// Seats follow the current player in order. With currentPlayer 2, columns 0, 1 and
				// 2 show seats 3, 0 and 1.
				int ownerID = (gameState.currentPlayer + idx + 1) % 4;
				
				final Canvas c = backCanvas;
		  		final int icon_x = (int) ContractRummyActivity.scale(5) + grid * idx;
		  		final int icon_y = (int) ContractRummyActivity.scale(5);
		  		
		  		//Magic mapping
		  		int userIDX = 0;
		  		
		  		// Because ownerID is built from idx, this chain always sets userIDX to idx + 1, so
		  		// column idx takes its name from androidMapping[idx].
		  		if (ownerID == ((gameState.currentPlayer + 1) % 4)) {
		  			userIDX = 1;
		  		} else if (ownerID == ((gameState.currentPlayer + 2) % 4)) {
		  			userIDX = 2;
		  		} else if (ownerID == ((gameState.currentPlayer + 3) % 4)) {
		  			userIDX = 3;
		  		} 
		  			
		  		String charaName = androidMapping[userIDX - 1];
		  		// Portraits load on first use and are scaled to the size of back_green. A missing
		  		// image falls back to chara7. The bitmap is cached under the character name, so an
		  		// eviction by replaceCachedImage or shuffleCharaSlots makes it load again.
		  		if (!bitmapCache.containsKey(charaName)) {
		  			Bitmap userImage = AssetLoader.loadBitmap(getContext(), "images/chara/" + charaName + ".png");
		  			
		  			if (userImage == null) {
		  				userImage = AssetLoader.loadBitmap(getContext(), "images/chara/chara7.png");	//Default character..
		  			}	  			
			  		bitmapCache.put(charaName, AssetLoader.scaleBitmap(userImage, ((Bitmap) bitmapCache.get("back_green")).getWidth(), ((Bitmap) bitmapCache.get("back_green")).getHeight(), true));	  		  				  			  			
		  		}
		  		
		  		Bitmap idFoto = (Bitmap) bitmapCache.get(charaName);
		  		// An orange back marks a player who went out, with an empty hand once the round is
		  		// over. An orange frame marks the active player while the round is still running.
		  		Bitmap cardBack = (Bitmap) bitmapCache.get("back_" + (gameState.players[ownerID].hand.size() == 0 && gameState.roundOver ? "orange" : "green"));
		  		Bitmap outline = (Bitmap) bitmapCache.get("frame" + (gameState.players[ownerID].isActive() && !gameState.roundOver ? "_orange" : ""));
				
				int center = 0;			 
		  		// Offsets the back and portrait so they sit centred inside the larger frame.
		  		center = (frameSize - cardBack.getWidth()) / 2;
		  						
		  		c.drawBitmap(cardBack, icon_x + center, icon_y + center, null);			  		
		  		c.drawBitmap(idFoto, icon_x + center, icon_y + center, null);	
		  		c.drawBitmap(outline, icon_x, icon_y, null);
				
		  		//Score board...
		  		int scoreInt = gameState.variant == 1 ? 0 : 100; 
		  		
		  		// Sums over every recorded round, so a round still in progress adds nothing until
		  		// its Tally has been appended.
		  		for(int jdx = 0; jdx < gameState.roundScores.size(); jdx++) {					
					scoreInt += gameState.variant == 1 ? ((Tally) gameState.roundScores.elementAt(jdx)).counts[ownerID] : ((Tally) gameState.roundScores.elementAt(jdx)).extras[ownerID];
				}
			
				// The text is shrunk for this draw and grown back straight after. Scores above 999
				// shrink by 6 scaled pixels instead of 5 to make room for the fourth digit.
				textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(scoreInt > 999 ? 6 : 5)); 
		  		c.drawText("P:" + scoreInt, icon_x + center + outline.getWidth(), icon_y + outline.getHeight() - (int) ContractRummyActivity.scale(2), textPaint);
		  		textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(scoreInt > 999 ? 6 : 5));
				  						  					  		  		
		  		textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(2)); 
		  		// An empty name draws nothing. Other names are shortened in the middle to fit a
		  		// third of the width minus 15.
		  		if (!gameState.players[ownerID].name.equals("")) {
		  			drawEllipsizedText(c, gameState.players[ownerID].name, icon_x + center, outline.getHeight() + icon_y + (int) ContractRummyActivity.scale(20), c.getWidth() / 3 - (int) ContractRummyActivity.scale(15));
		  		}
		  		textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(2)); 
		  		
		  		//Basket count
		  		final Bitmap basket = (Bitmap) bitmapCache.get("basket" + (gameState.players[ownerID].melds.size() > 0 ? "_bw" : ""));
		  		
		  		// One basket per remaining buy in buyQuota. The grey variant is used once the
		  		// player has laid melds.
		  		for(int jdx = 0; jdx < gameState.players[ownerID].buyQuota; jdx++) {			  			
			  		c.drawBitmap(basket, icon_x + center + outline.getWidth() + jdx * (basket.getWidth() + center), icon_y + ((Bitmap) bitmapCache.get("back_xs")).getHeight() + center + (int) ContractRummyActivity.scale(3), null);						  					
		  		} 
		  		
		  		// Only the seat stored by the last type-6 beforeMove gets a bubble. It shows the
		  		// first card named in buyCardNames, so that array must be filled whenever
		  		// buyPlayer is a seat.
		  		if (buyPlayer == ownerID) {
		  			final Bitmap buyBubble = (Bitmap) bitmapCache.get("buybubble");
		  			
		  			c.drawBitmap(buyBubble, icon_x, icon_y + outline.getHeight() - (buyBubble.getHeight() / 2), null);
		  			
		  			final Bitmap plusBonus = (Bitmap) bitmapCache.get(buyCardNames[0] + "_s");
		  			
		  			c.drawBitmap(plusBonus, icon_x + outline.getWidth(), icon_y + outline.getHeight() - (plusBonus.getHeight() / 2), null);
		  			
		  			final int pColor = paint.getColor();
		  			paint.setColor(Color.WHITE);
		  			paint.setTextAlign(Paint.Align.CENTER);
		  			
		  			paint.setTextSize(paint.getTextSize() - 4);		  				
		  			c.drawText("BUY", icon_x + outline.getWidth() / 2, icon_y + outline.getHeight() + (float) paint.getTextSize() / 2.5f, paint);
		  			paint.setTextSize(paint.getTextSize() + 4);
		  			
		  			paint.setTextAlign(Paint.Align.LEFT);
		  			paint.setColor(pColor);
		  		}
										  		
		  		// Relies on roundScores holding an entry for roundIndex - 1 once roundOver is set.
		  		if (gameState.roundOver) {
			  		//Chalkboard scores
			  		final Tally ts = (Tally) gameState.roundScores.elementAt(gameState.roundIndex - 1);
			  		
			  		final Bitmap cb = (Bitmap) bitmapCache.get("chalkboard");
			  		// The chalkboard sits centred under the frame, 8 scaled pixels higher when a
			  		// name line is drawn.
			  		c.drawBitmap(cb, (outline.getWidth() - cb.getWidth()) / 2 + icon_x, (outline.getHeight()) - cb.getHeight() / 1.5f + icon_y - (gameState.players[ownerID].name.equals("") ? 0 : (int) ContractRummyActivity.scale(8)), null);
			  		
			  		final int pColor = paint.getColor();
			  		paint.setColor(Color.WHITE);		  		
			  		paint.setTextAlign(Paint.Align.CENTER);
			  		
			  		String result = "";
						  		
			  		// Shows the round result with a sign, e.g. 12 as "+12" and 0 as "+0". Variant
			  		// 2 shows the extras and the others show the counts.
			  		if (gameState.variant == 2) {
			  			result = (ts.extras[ownerID] >= 0 ? "+" : "") + ts.extras[ownerID];
			  		} else {
			  			result = (ts.counts[ownerID] >= 0 ? "+" : "") + ts.counts[ownerID];
			  		}
			  		
			  		// Results longer than 3 characters, such as "+120", shrink by 7 instead of 5.
			  		// The size is restored after the draw.
			  		paint.setTextSize(paint.getTextSize() - (int) ContractRummyActivity.scale(result.length() > 3 ? 7 : 5));
			  		c.drawText(result, icon_x + outline.getWidth() / 2, icon_y + outline.getHeight() - (gameState.players[ownerID].name.equals("") ? -(int) ContractRummyActivity.scale(3) : (int) ContractRummyActivity.scale(5)), paint);
			  		paint.setTextSize(paint.getTextSize() + (int) ContractRummyActivity.scale(result.length() > 3 ? 7 : 5));
			  		
			  		paint.setTextAlign(Paint.Align.LEFT);
			  		paint.setColor(pColor);
		  		}
		  		
		  		//Hand size, shown as small card backs
				final Bitmap smallCB = (Bitmap) bitmapCache.get("back_xs");
				
				// More than 3 cards shows three overlapping backs plus an "xN" count. Fewer shows
				// one back per card side by side, and none when the hand is empty.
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
				if (gameState.roundOver && gameState.players[ownerID].hand.size() == 0) {
					// Only a player who went out gets stars, one each for the dirty, locked and
					// flagged flags.
					final Tally ts = (Tally) gameState.roundScores.elementAt(gameState.roundIndex - 1);
					boolean[] indicators = new boolean[] {ts.dirty, ts.locked, ts.flagged};
					
					// Stars and the touch area only appear when at least one flag is set. An unset
					// flag is drawn with the grey "_bw" star.
					if (indicators[0] || indicators[1] || indicators[2]) {		
						textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(8));
						c.drawText(ContractRummyHelper.localize("Bonus") + "!", icon_x + outline.getWidth() + center, icon_y + (int) ContractRummyActivity.scale(16), textPaint);
						textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(8));
												
						// Records a touch area 4 stars wide and 3 tall for this seat. onTouchEvent
						// checks it, and the round-end branch of handleTouch opens dialog 12 from
						// it.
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
    
		/**
		 * Sizes the meld blocks, then for each opponent draws the revealed hand at round end,
		 * records three meld areas in cardRects and draws the melds. Finally it places the
		 * player's own blocks, score and sort buttons, runs layoutButtons and draws the player's
		 * melds or staged groups.
		 */
		private void layoutTable() {	
		int sIdx = gameState.currentPlayer;
		int grid = backCanvas.getWidth() / 3;
		// Every spacing here is derived from the small card, so it scales with the card images.
		float wBlock = ((Bitmap) bitmapCache.get("2S_s")).getWidth();
		float hBlock = ((Bitmap) bitmapCache.get("2S_s")).getHeight();
		float dYOffset = hBlock / 2.6f;
		
		// The vertical step between an opponent's meld rows.
		final float slabYOffset = hBlock + (dYOffset * 1.8f);
		float dXOffset = wBlock / 1.35f;
		
		//Meld slot size
		for (int idx = 0; idx < blocks.length; idx++) {
			// A block holds seven small cards overlapping by dXOffset: six steps plus one whole
			// card.
			blocks[idx].setWidth((int) ((6 * dXOffset) + wBlock));
			blocks[idx].setHeight((int) (slabYOffset - dYOffset));
		}
				
		//Tables of the other players							
		for (int idx = 0; idx < gameState.players.length - 1; idx++) {
			// Walks the opponents in seat order after the current player, wrapping at 4, in the
			// same order as drawPlayerSlots.
			sIdx++;
			sIdx = sIdx % 4;
			
			// Despite the names, top is this opponent's x (its column start) and left is the y
			// where its cards start. Every draw and Rect below uses them that way.
			int top = (int) (idx * grid + dYOffset) - (int) ContractRummyActivity.scale(5);
			int left = ((Bitmap) bitmapCache.get("frame")).getHeight() + (int) ContractRummyActivity.scale(35);
			
			float enOffset = slabYOffset;							
			
			//Reveal the remaining hand at round end
			if (gameState.roundOver && gameState.players[sIdx].hand.size() > 0) {
				// At round end a player's leftover cards are shown face up under a grey mask,
				// seven to a row.
				Vector source = gameState.players[sIdx].hand;
								
				float combo = source.size() < 7 ? wBlock / 1.25f : wBlock / 1.35f;
					
				//Sort hand...
				if (sortMode == 1) {
					// In suit order a sorted copy is drawn. The stored hand is left untouched.
					source = new Vector<>();
					sortCards(gameState.players[sIdx].hand, source);
				}
				
				for (int ldx = 0; ldx < source.size(); ldx++) {					
					// Every seventh card starts a new row, moving down by hBlock / 1.3.
					if ((ldx % 7) == 0 && ldx != 0) {
						left = (int) (left + (hBlock / 1.3f));
					}
					
					// The card images are drawn at (top + column * spacing, left), so x comes from
					// top and y from left.
					backCanvas.drawBitmap((Bitmap) bitmapCache.get((String) (source.elementAt(ldx)) + "_s"), top + ((float) (ldx % 7)) * combo, left, paint);
					
					paint.setAlpha(80);
					backCanvas.drawBitmap((Bitmap) bitmapCache.get("gmask_s"), top + ((float) (ldx % 7)) * combo, left, paint);
					paint.setAlpha(255);					
				}
				
				// The melds start below the revealed hand. With more than 2 melds the rows are
				// packed closer together, and otherwise a 15-pixel gap is added.
				left = (int) (left + hBlock);
				
				if (gameState.players[sIdx].melds.size() > 2) {
					enOffset = enOffset - (dYOffset * 1.2f);
				} else {
					left = left + (int) ContractRummyActivity.scale(15);
				}											
			}
					
			//Meld slot rects
			for (int gdx = 0; gdx < 3; gdx++) {
				// Three areas per opponent at 3 * idx + gdx, rebuilt on every draw. They serve as
				// touch targets and as the end points of the meld animations in afterMove.
				cardRects[3 * idx + gdx] = new Rect(top, (int) (left + (gdx * enOffset)), top + blocks[0].getWidth(), (int) (left + (gdx * enOffset)) + blocks[0].getHeight());
			}					
						
			//Melds
			for (int gdx = 0; gdx < gameState.players[sIdx].melds.size(); gdx++) {
				//Need it to 'snap' to grid [since enOffset is dynamic depending on meld/hand size]
				float dynLeft = cardRects[3 * idx + gdx].top;					
				// Each meld snaps to the top of its area, so rows line up even when enOffset has
				// changed.
				Vector meld = (Vector) gameState.players[sIdx].melds.elementAt(gdx);
				Vector dSource = meld;
				
				// While cards are being laid onto this meld, pendingSwap's preview cards are drawn in
				// place of the stored meld.
				if (canLay && dragCards == meld) {
					// Builds a list of names from the preview Cards, so the drawing loop can
					// handle stored melds and previews alike.
					dSource = new Vector<>();
					
					for (int hdx = 0; hdx < pendingSwap.cards.size(); hdx++) {
						dSource.add(((Card) pendingSwap.cards.elementAt(hdx)).getText());
					}					
				} 
				
				//Cards per row
				final int micro = dSource.size() >= 6 ? (int) Math.ceil(dSource.size() / 2f) : 7;
								
				// Up to 5 cards fit in one row of 7. From 6 cards on, they are split across two
				// rows of ceil(n/2), so 9 cards give 5 and 4. Spacing tightens from 12 cards on.
				float dXOffsetM = dSource.size() < 12 ? wBlock / 1.25f : wBlock / 1.35f;
				
				boolean alternate = false;
				
				for (int hdx = 0; hdx < dSource.size(); hdx++) {
					final int card = hdx % micro;
										
					// The second row moves down by dYOffset and, below 14 cards, is offset one
					// column to the right.
					if (hdx == micro) {
						dynLeft += dYOffset;
						alternate = dSource.size() < 14;										
					}
					
					backCanvas.drawBitmap((Bitmap) bitmapCache.get((String) (dSource.elementAt(hdx)) + "_s"), top + ((float) (card + (alternate ? 1 : 0))) * dXOffsetM, dynLeft, paint);
					
					// && binds tighter than ||. The highlight applies to preview extras, or to
					// cards whose index appears as ".N." in layoffMark.detail for this seat and
					// meld.
					if ((dSource != meld) && (pendingSwap.extras.contains(hdx)) || (layoffMark.index == sIdx && layoffMark.value == gdx && layoffMark.detail.contains("." + hdx + "."))) {
						// Yellow highlight at alpha 50 marks newly added or flagged cards.
						paint.setAlpha(50);
						backCanvas.drawBitmap((Bitmap) bitmapCache.get("ymask_s"), top + ((float) (card + (alternate ? 1 : 0))) * dXOffsetM, dynLeft, paint);
						paint.setAlpha(255);
					}
				}
				
				// A digit for this meld in the seat's status means the selected cards fit it (see
				// updateTokenKeys). The green add marker is hidden only while a lay-off onto a
				// different meld is pending.
				if (gameState.players[sIdx].status.indexOf(String.valueOf(gdx)) != -1) {
					if ((canLay && dragCards == meld) || !canLay) {
						backCanvas.drawBitmap((Bitmap) bitmapCache.get("add"), top + (float) (Math.min(micro, dSource.size())) * dXOffsetM - (int) ContractRummyActivity.scale(2), left + gdx * enOffset, paint);
					}
				} else if (layoffMark.index == sIdx && layoffMark.value == gdx) {
					backCanvas.drawBitmap((Bitmap) bitmapCache.get("add_red"), top + (float) (Math.min(micro, dSource.size())) * dXOffsetM - (int) ContractRummyActivity.scale(2), left + gdx * enOffset, paint);
				}
			}
		}
				
		//Own meld slots above the draw and discard piles
		int bottom = backCanvas.getHeight() - (getInfoBarHeight()) - (int) ContractRummyActivity.scale(20) - (((Bitmap) bitmapCache.get("2D")).getHeight() + (int) ContractRummyActivity.scale(5)) - blocks[0].getHeight() - (int) ContractRummyActivity.scale(25);
				
		// Blocks 0 and 1 sit side by side in an upper row. Block 2 sits on the bottom row, where
		// the score and sort buttons are lined up with it.
		blocks[0].setPosition((int) ContractRummyActivity.scale(10), bottom - blocks[0].getHeight() - (int) ContractRummyActivity.scale(20));
		blocks[1].setPosition((int) ContractRummyActivity.scale(12) * 2 + blocks[0].getWidth(), bottom - blocks[0].getHeight() - (int) ContractRummyActivity.scale(20));		
		blocks[2].setPosition((int) ContractRummyActivity.scale(20) * 2 + blocks[0].getWidth(), bottom);
						
		//Touch areas for own meld slots		
		for (int gdx = 0; gdx < 3; gdx++) {
			// Touch areas 9 to 11 cover the player's own blocks at their new positions.
			cardRects[gdx + 9] = new Rect(blocks[gdx].getPosition().x, blocks[gdx].getPosition().y, blocks[gdx].getPosition().x + blocks[gdx].getWidth(), blocks[gdx].getPosition().y + blocks[gdx].getHeight());
		}		
		
		// Both buttons are centred vertically on block 2's row, so they depend on its height.
		scoreButton.setPosition((int) ContractRummyActivity.scale(20), bottom + (blocks[2].getHeight() - scoreButton.getHeight()) / 2);
		scoreButton.setState(true, false);
		sortButton.setPosition(scoreButton.getPosition().x + scoreButton.getWidth() + (int) ContractRummyActivity.scale(10), bottom + (blocks[2].getHeight() - scoreButton.getHeight()) / 2);
		sortButton.setState(true, false);
		
		// Has to follow the block placement, because layoutButtons places the contract, OK and
		// other buttons relative to the blocks.
		layoutButtons();
		
		// While melding, each staged block shows its Turn's current group, copied through
		// handNames.
		if (melding) {
			for (int idx = 0; idx < blocks.length; idx++) {
				if (blocks[idx].tag != null) {
					ContractRummyHelper.copyNames(((Turn) blocks[idx].tag).getCurrentGroup(), handNames);
					drawHandCards(idx, handNames);
				}
			}				
		} else {
			// Outside formation mode handNames is refilled with the hand, and the player's real
			// melds are drawn into the blocks by index.
			handNames.clear();
			
			for (int idx = 0; idx < gameState.players[gameState.currentPlayer].hand.size(); idx++) {
				handNames.add((String) gameState.players[gameState.currentPlayer].hand.elementAt(idx));
			}
			
			for (int idx = 0; idx < gameState.players[gameState.currentPlayer].melds.size(); idx++) {				
				drawHandCards(idx, (Vector) gameState.players[gameState.currentPlayer].melds.elementAt(idx));
			}				
		}		
	}

	/**
	 * Draws the deck and discard blocks, their arrows and their cards onto
	 * the background canvas.
	 */
	private void drawBoard() {
		// Draws the stock and discard piles with their background blocks, the stock count, the
		// pick-up arrows and the "Tap to buy." hint, and sets both blocks active from the current
		// player's draw and buy rights.
		float off;
		int cardWidth = ((Bitmap) bitmapCache.get("2S")).getWidth();
		int cardHeight = ((Bitmap) bitmapCache.get("2S")).getHeight();

		int padding = (int) ContractRummyActivity.scale(8);
		// Centres two cards plus padding, then shifts right by a block width and 15 so the piles
		// clear the player's meld blocks.
		int posX = (backCanvas.getWidth() - (2 * cardWidth + 3 * padding)) / 2
				+ blocks[0].getWidth() + (int) ContractRummyActivity.scale(15);
		// Overwritten below. The piles end up just below three opponent rows under the portrait
		// frames.
		int posY = backCanvas.getHeight();
		getInfoBarHeight();

		// height of one row of players
		float rowHeight = ((Bitmap) bitmapCache.get("2S_s")).getHeight()
				+ ((Bitmap) bitmapCache.get("2S_s")).getHeight() / 2.8f * 1.8f;

		// furniture below three rows of players
		posY = (int) (((Bitmap) bitmapCache.get("frame")).getHeight()
				+ (int) ContractRummyActivity.scale(35) + rowHeight * 3);

		// ///////////////////
		// deck block

		deckBlock.setActive(
				gameState.players[gameState.currentPlayer].canDraw
						&& !gameState.roundOver, false);
		// The block is reset to the card back plus padding on every call, which keeps the 12-pixel
		// extension added in the background loop from piling up.
		deckBlock.setHeight((int) (((Bitmap) bitmapCache.get("back")).getHeight() + 2
				* padding));
		deckBlock.setWidth((int) (((Bitmap) bitmapCache.get("back")).getWidth() + 2 * padding));

		deckBlock.setPosition((int) (posX - padding), (int) (posY));

		// //////////////////
		// discard block
		int shiftX = 3 * padding;

		// The discard pile is tappable when the player may draw, or may buy with buying not yet
		// used, provided the pile is not empty and the round is still running.
		discardBlock
				.setActive(((gameState.players[gameState.currentPlayer].canDraw || (gameState.players[gameState.currentPlayer].canBuy && !buyDisabled)) && gameState.discardPile
						.size() > 0) && !gameState.roundOver, false);
		discardBlock.setHeight((int) (((Bitmap) bitmapCache.get("back")).getHeight() + 2
				* padding));
		discardBlock
				.setWidth((int) (((Bitmap) bitmapCache.get("back")).getWidth() + 2 * padding));
		// Sits right of the stock, separated by a card width and three paddings, and 12 scaled
		// pixels lower.
		discardBlock.setPosition((int) ((posX + cardWidth - padding) + shiftX),
				(int) ContractRummyActivity.scale(12) + posY);

		Bitmap arrow;
		int idX;

		// Arrows are hidden while a card animation runs or the round is over.
		if (cardAnimator.points.size() == 0 && !gameState.roundOver) {
			// Arrows are drawn at alpha 180 under each pile the player may take from.
			if (gameState.players[gameState.currentPlayer].canDraw) {

			arrow = (Bitmap) bitmapCache.get("arrow_up");
			idX = deckBlock.getPosition().x
					+ (deckBlock.getWidth() - arrow.getWidth()) / 2;
			int idY = discardBlock.getPosition().y + discardBlock.getHeight()
					+ padding;

			paint.setAlpha(180);
			backCanvas.drawBitmap(arrow, idX, idY, paint);
			paint.setAlpha(255);
			}
			if ((gameState.players[gameState.currentPlayer].canDraw || (gameState.players[gameState.currentPlayer].canBuy && !buyDisabled))
					&& gameState.discardPile.size() > 0) {
				arrow = (Bitmap) bitmapCache.get("arrow_up");
				idX = discardBlock.getPosition().x
						+ (discardBlock.getWidth() - arrow.getWidth()) / 2;
				int idY = discardBlock.getPosition().y
						+ discardBlock.getHeight() + padding;

				paint.setAlpha(180);
				backCanvas.drawBitmap(arrow, idX, idY, paint);
				paint.setAlpha(255);
				// The hint appears only to a player who may buy. It is right-aligned so it ends
				// left of the arrow.
				if (gameState.players[gameState.currentPlayer].canBuy) {
					textPaint.setTextAlign(Paint.Align.RIGHT);
					backCanvas.drawText("Tap to buy.", (float) (idX - ContractRummyActivity
							.scale(4)),
							(float) (idY + arrow.getHeight() - ContractRummyActivity
									.scale(8)), textPaint);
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
				// Adds room under the stock for the count text. The height was reset above, so
				// this happens once per draw.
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
			// An orange outline marks a highlighted pile and a dark grey outline a plain one.
			p.setColor(bb.isHighlighted() ? Color.rgb(200, 100, 5)
					: Color.DKGRAY);
			p.setStrokeWidth(ContractRummyActivity.scale(2.f));
			bb.getShape().draw(backCanvas);

			// Only the stock block prints the count, centred near its bottom edge.
			if (i == 0) {
				p.setTextAlign(Paint.Align.CENTER);
				p.setStyle(Paint.Style.FILL);
				p.setTextSize(textPaint.getTextSize()
						- ContractRummyActivity.scale(3));
				p.setColor(Color.rgb(16, 16, 16));

				backCanvas.drawText(String.valueOf(gameState.stockCount), (float) (bb
						.getPosition().x + bb.getWidth() / 2), (float) (bb
						.getPosition().y + bb.getHeight() - (int) ContractRummyActivity
						.scale(4)), p);

				p.setTextAlign(Paint.Align.LEFT);
			}

		}

		// //////////////////////////
		// deck

		int cardCount = (int) Math.ceil((gameState.stockCount) / 7f);
		// as long as we have cards in the deck, show them

		posY = deckBlock.getPosition().y + padding;
		// One back per 7 stock cards, rounded up: 30 cards give 5 backs, each 3 scaled pixels
		// higher than the last. The x jitter (2·ii mod 3) runs 0, 2, 1, 0 and so on.
		posX = deckBlock.getPosition().x
				+ (deckBlock.getWidth() - cardWidth) / 2;
		for (int ii = 0; ii < cardCount; ii++) {
			off = ii * ContractRummyActivity.scale(2);
			off %= ContractRummyActivity.scale(3);
			backCanvas.drawBitmap((Bitmap) bitmapCache.get("back"), off + posX, posY - ii
					* ContractRummyActivity.scale(3), paint);
		}
		if (gameState.discardPile.size() > 0) {

			// ///////////////
			// hands

			posY = discardBlock.getPosition().y + padding;
			posX = discardBlock.getPosition().x
					+ (discardBlock.getWidth() - cardWidth) / 2;
			// One layer per 7 discards, and at least one once there are more than 2, so 10 cards
			// give 1 and the loop draws 2 layers.
			cardCount = gameState.discardPile.size() / 7;
			if (gameState.discardPile.size() > 2 && cardCount == 0)
				cardCount = 1;
			for (int ii = 0; ii <= cardCount; ii++) {
				off = ii * ContractRummyActivity.scale(2);
				off %= ContractRummyActivity.scale(3);
				// The parity of the card under each layer only picks the direction of the sideways
				// jitter.
				int inset2 = (CardUtils
						.indexOfText((String) gameState.discardPile.elementAt(ii)) % 2 == 1 ? 1
						: -1);
				// Every layer shows the top card, so the visible face is always the most recent
				// discard.
				backCanvas.drawBitmap((Bitmap) bitmapCache.get(gameState.discardPile.lastElement()),
						off * inset2 + posX, posY - ii * ContractRummyActivity
								.scale(3), paint);
			}

		}
	}

	/**
	 * Posts a delayed start of the controller when no player action is
	 * pending and the controller has a game; otherwise the table is idle.
	 */
	final void scheduleControllerStep() {

		// Nothing is started while the current player is locked or can draw, or the round is
		// over. A null gameState falls through to the controller check.
		if (gameState
				!= null
				&& (gameState.players[gameState.currentPlayer].canDiscard
						|| gameState.players[gameState.currentPlayer].canDraw || gameState.roundOver)) {
			// the player moves next, so the table is idle
			controllerBusy = false;
		}

		else if (controller.hasGame()) {

			// Set before the delay, so isBusy reports busy for the TIMEOUT (250 ms) until
			// ControllerStartThread runs.
			controllerBusy = true;
			this.postDelayed(new ControllerStartThread(this), TIMEOUT);
		} else {
			// A joining device has no game (its host moves the other seats): the snapshot is shown
			controllerBusy = false;
		}
	}

    /**
     * Builds every card image in bitmapCache in three stages. Glyph and suit are composed into a
     * 100 by 200 bitmap per card key. Then full-size ("5H") and small ("5H_s") faces, masks and
     * backs are made on rounded-rect canvases. Last come the frames, icons and backBuffer2. The
     * constructor calls it once, after the raw images are loaded.
     */
    private void buildCardImages() {

        // One scratch bitmap is reused for every composite, so each result is stored as a copy
        // before the next card erases it.
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);

        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        // The suit symbol goes at y 100, flush with the right edge of the ace glyph, and the rank
        // glyph at the top left.
        canvas.drawBitmap(bitmapCache.get("RA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        // Keys are rank plus suit letter, with X standing for ten, as in "XD". Red glyphs go with
        // diamonds and hearts, black ones with clubs and spades.
        bitmapCache.put("AD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R2"), 0f, 0f, null);
        bitmapCache.put("2D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R3"), 0f, 0f, null);
        bitmapCache.put("3D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R4"), 0f, 0f, null);
        bitmapCache.put("4D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R5"), 0f, 0f, null);
        bitmapCache.put("5D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R6"), 0f, 0f, null);
        bitmapCache.put("6D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R7"), 0f, 0f, null);
        bitmapCache.put("7D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R8"), 0f, 0f, null);
        bitmapCache.put("8D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R9"), 0f, 0f, null);
        bitmapCache.put("9D", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R10"), 0f, 0f, null);
        bitmapCache.put("XD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RJ"), 0f, 0f, null);
        bitmapCache.put("JD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RQ"), 0f, 0f, null);
        bitmapCache.put("QD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("diamond"), bitmapCache.get("RA").getWidth() - bitmapCache.get("diamond").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RK"), 0f, 0f, null);
        bitmapCache.put("KD", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("BA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        bitmapCache.put("AC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B2"), 0f, 0f, null);
        bitmapCache.put("2C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B3"), 0f, 0f, null);
        bitmapCache.put("3C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B4"), 0f, 0f, null);
        bitmapCache.put("4C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B5"), 0f, 0f, null);
        bitmapCache.put("5C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B6"), 0f, 0f, null);
        bitmapCache.put("6C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B7"), 0f, 0f, null);
        bitmapCache.put("7C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B8"), 0f, 0f, null);
        bitmapCache.put("8C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B9"), 0f, 0f, null);
        bitmapCache.put("9C", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B10"), 0f, 0f, null);
        bitmapCache.put("XC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BJ"), 0f, 0f, null);
        bitmapCache.put("JC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BQ"), 0f, 0f, null);
        bitmapCache.put("QC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("club"), bitmapCache.get("BA").getWidth() - bitmapCache.get("club").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BK"), 0f, 0f, null);
        bitmapCache.put("KC", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("RA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        bitmapCache.put("AH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R2"), 0f, 0f, null);
        bitmapCache.put("2H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R3"), 0f, 0f, null);
        bitmapCache.put("3H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R4"), 0f, 0f, null);
        bitmapCache.put("4H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R5"), 0f, 0f, null);
        bitmapCache.put("5H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R6"), 0f, 0f, null);
        bitmapCache.put("6H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R7"), 0f, 0f, null);
        bitmapCache.put("7H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R8"), 0f, 0f, null);
        bitmapCache.put("8H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R9"), 0f, 0f, null);
        bitmapCache.put("9H", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("R10"), 0f, 0f, null);
        bitmapCache.put("XH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RJ"), 0f, 0f, null);
        bitmapCache.put("JH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RQ"), 0f, 0f, null);
        bitmapCache.put("QH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("heart"), bitmapCache.get("RA").getWidth() - bitmapCache.get("heart").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("RK"), 0f, 0f, null);
        bitmapCache.put("KH", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        // The red glyphs are recycled only after hearts, their last use. The black ones are kept
        // until spades are done.
        bitmapCache.get("RA").recycle();
        bitmapCache.get("R2").recycle();
        bitmapCache.get("R3").recycle();
        bitmapCache.get("R4").recycle();
        bitmapCache.get("R5").recycle();
        bitmapCache.get("R6").recycle();
        bitmapCache.get("R7").recycle();
        bitmapCache.get("R8").recycle();
        bitmapCache.get("R9").recycle();
        bitmapCache.get("R10").recycle();
        bitmapCache.get("RJ").recycle();
        bitmapCache.get("RQ").recycle();
        bitmapCache.get("RK").recycle();

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("BA"), 0f, 0f, null);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        bitmapCache.put("AS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B2"), 0f, 0f, null);
        bitmapCache.put("2S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B3"), 0f, 0f, null);
        bitmapCache.put("3S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B4"), 0f, 0f, null);
        bitmapCache.put("4S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B5"), 0f, 0f, null);
        bitmapCache.put("5S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B6"), 0f, 0f, null);
        bitmapCache.put("6S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B7"), 0f, 0f, null);
        bitmapCache.put("7S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B8"), 0f, 0f, null);
        bitmapCache.put("8S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B9"), 0f, 0f, null);
        bitmapCache.put("9S", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("B10"), 0f, 0f, null);
        bitmapCache.put("XS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BJ"), 0f, 0f, null);
        bitmapCache.put("JS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BQ"), 0f, 0f, null);
        bitmapCache.put("QS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("spade"), bitmapCache.get("BA").getWidth() - bitmapCache.get("spade").getWidth(), 100f, null);
        canvas.drawBitmap(bitmapCache.get("BK"), 0f, 0f, null);
        bitmapCache.put("KS", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmapCache.get("BA").recycle();
        bitmapCache.get("B2").recycle();
        bitmapCache.get("B3").recycle();
        bitmapCache.get("B4").recycle();
        bitmapCache.get("B5").recycle();
        bitmapCache.get("B6").recycle();
        bitmapCache.get("B7").recycle();
        bitmapCache.get("B8").recycle();
        bitmapCache.get("B9").recycle();
        bitmapCache.get("B10").recycle();
        bitmapCache.get("BJ").recycle();
        bitmapCache.get("BQ").recycle();
        bitmapCache.get("BK").recycle();

        // The two joker images are stored under "R1" and "R2". The "R2" entry, whose red glyph was
        // recycled above, is replaced by the second joker.
        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("JK1"), 0f, 0f, null);
        bitmapCache.put("R1", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmap.eraseColor(0);
        canvas.drawBitmap(bitmapCache.get("JK2"), 0f, 0f, null);
        bitmapCache.put("R2", bitmap.copy(Bitmap.Config.ARGB_8888, false));

        bitmapCache.get("JK1").recycle();
        bitmapCache.get("JK2").recycle();

        // From here on only the composites and the other loaded images stay in use.
        bitmap.recycle();

        boolean isTinyScreen = ContractRummyActivity.isTinyScreen;

        // sc is the step sizes are snapped to: 3 when scale is at least 1, 2 when it is above 0.5,
        // and 1 otherwise.
        int sc = (ContractRummyActivity.scale >= 1) ? 3 : (ContractRummyActivity.scale > 0.5f) ? 2 : 1;
        // The card is 60 by 80 scaled pixels, rounded down to a multiple of sc, plus ceil(scale)
        // pixels of border. At scale 1.5: 90 / 3 * 3 = 90, plus 2, gives 92 wide.
        Bitmap bm2 = Bitmap.createBitmap((int) ContractRummyActivity.scale(60f) / sc * sc + (int) Math.ceil(ContractRummyActivity.scale(1f)), (int) ContractRummyActivity.scale(80f) / sc * sc + (int) Math
                .ceil(ContractRummyActivity.scale(1f)), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bm2);
        canvas2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        // The rounded rect leaves that extra border outside it, so its stroke is not clipped at
        // the bitmap edge.
        Rect rect2 = new Rect(0, 0, bm2.getWidth() - (int) Math.ceil(ContractRummyActivity.scale(1f)), bm2.getHeight() - (int) Math.ceil(ContractRummyActivity.scale(1f)));
        PaintDrawable paintdrawable2 = new PaintDrawable();
        Paint paint2 = paintdrawable2.getPaint();
        paintdrawable2.setBounds(rect2);
        // The corner radius is shared by the large and small cards, and is cut for the extra-small
        // back further down.
        float fl = ContractRummyActivity.scale(6f);
        paintdrawable2.setCornerRadius(fl);
        paint2.setStrokeWidth(0f);

        // The small card is 40% as wide and 65% as tall as the large one, snapped the same way.
        Bitmap bm22 = Bitmap.createBitmap((int) (bm2.getWidth() * 0.4f) / sc * sc + (int) Math.ceil(ContractRummyActivity.scale(1f)), (int) (bm2.getHeight() * 0.65f) / sc * sc + (int) Math.ceil(ContractRummyActivity.scale(1f)),
                Bitmap.Config.ARGB_8888);
        Canvas cv22 = new Canvas(bm22);
        cv22.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        Rect rect22 = new Rect(0, 0, bm22.getWidth() - (int) Math.ceil(ContractRummyActivity.scale(1f)), bm22.getHeight() - (int) Math.ceil(ContractRummyActivity.scale(1f)));
        PaintDrawable paintdrawable22 = new PaintDrawable();
        Paint paint22 = paintdrawable22.getPaint();
        paintdrawable22.setBounds(rect22);
        paintdrawable22.setCornerRadii(new float[]{fl, fl, fl, fl, fl, fl, fl, fl});
        paint22.setStrokeWidth(0f);

        float faceInset = !isTinyScreen ? ContractRummyActivity.scale(4f) : 0f;

        // At this point "2D" is still the 100 by 200 composite, so these rects map a whole
        // composite into the card.
        bitmap = bitmapCache.get("2D");
        Rect rect3 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The composite is drawn at a quarter size times scale. At scale 1.5 it lands in a 37 by
        // 75 area at the top left.
        Rect rect4 = new Rect(0, 0, (int) ContractRummyActivity.scale((float) bitmap.getWidth() / 4f), (int) ContractRummyActivity.scale((float) bitmap.getHeight() / 4f));
        int smallCardShift = -(int) ContractRummyActivity.scale(3f);
        // The small face draws the same area 3 scaled pixels further left.
        Rect rect44 = new Rect(smallCardShift, 0, rect4.width() + smallCardShift, rect4.height());

        // Starts at 1, so texts[0] is never rendered. Every later text must have a composite in
        // the cache, and each is replaced in place by its finished face.
        for (int i = 1; i < CardTexts.texts.length; i++) {
            String str = CardTexts.texts[i];
            Bitmap bm3 = (Bitmap) bitmapCache.get(str);
            // The shared canvases are cleared for each card, because they draw into the same
            // bitmaps.
            bm2.eraseColor(0);

            // First pass also builds the shared overlays, masks and the large card back
            if (i == 1) {
                paint2.setColor(Color.WHITE);
                paint2.setStyle(Paint.Style.FILL);
                paintdrawable2.draw(canvas2);
                AssetLoader.drawCardTexture(activity, canvas2, cardScale);
                // The overlay is a white textured card shape drawn under every face. overlay_s is
                // its small form.
                bitmapCache.put("overlay", bm2.copy(Bitmap.Config.ARGB_8888, false));
                bm22.eraseColor(0);
                paint22.setColor(Color.WHITE);
                paint22.setStyle(Paint.Style.FILL);
                paintdrawable22.draw(cv22);
                AssetLoader.drawCardTexture(activity, cv22, cardScale);
                bitmapCache.put("overlay_s", bm22.copy(Bitmap.Config.ARGB_8888, false));
                bm2.eraseColor(0);
                paint2.setColor(Color.RED);
                paint2.setStyle(Paint.Style.FILL);
                paintdrawable2.draw(canvas2);
                // Three plain card shapes in red, dark grey and orange. drawScene lays them over
                // cards at low alpha for hover, dimming and highlight.
                bitmapCache.put("mask", bm2.copy(Bitmap.Config.ARGB_8888, false));
                paint2.setColor(Color.DKGRAY);
                paintdrawable2.draw(canvas2);
                bitmapCache.put("gmask", bm2.copy(Bitmap.Config.ARGB_8888, false));
                paint2.setColor(Color.rgb(255, 160, 0));
                paintdrawable2.draw(canvas2);
                bitmapCache.put("ymask", bm2.copy(Bitmap.Config.ARGB_8888, false));
                // The large back starts from the overlay and gets a grey inner panel set in by an
                // eighth of the width.
                canvas2.drawBitmap(bitmapCache.get("overlay"), 0f, 0f, null);
                paint2.setColor(Color.DKGRAY);
                paint2.setStyle(Paint.Style.STROKE);
                paintdrawable2.draw(canvas2);
                int backInset = bm2.getWidth() / 8 / sc * sc;
                rect2.top += backInset;
                rect2.left += backInset;
                rect2.bottom -= backInset + 1;
                rect2.right -= backInset + 1;
                PaintDrawable paintdrawable3 = new PaintDrawable();
                paintdrawable3.setBounds(rect2);
                Paint paint3 = paintdrawable3.getPaint();
                paint3.setColor(Color.LTGRAY);
                paint3.setStyle(Paint.Style.FILL);
                paint3.setAntiAlias(false);
                paintdrawable3.draw(canvas2);

                // The inner panel gets a blue checkerboard. After it the overlay is laid on top at
                // alpha cardScale / 2.
                tintBitmapBorders(bm2, Color.rgb(0, 0, 192), sc, backInset, canvas2, (Bitmap) bitmapCache.get("overlay"), cardScale / 2);

                paint3.setColor(Color.DKGRAY);
                paint3.setStyle(Paint.Style.STROKE);
                paintdrawable3.draw(canvas2);
                bitmapCache.put("back", bm2.copy(Bitmap.Config.ARGB_8888, false));
            }

            // Each large face is the overlay, then the scaled composite, then a dark grey border.
            // The finished face is stored under the card's own text.
            canvas2.drawBitmap(bitmapCache.get("overlay"), 0f, 0f, null);
            canvas2.drawBitmap(bm3, rect3, rect4, null);
            paint2.setColor(Color.DKGRAY);
            paint2.setStyle(Paint.Style.STROKE);
            paintdrawable2.draw(canvas2);
            bitmapCache.put(str, bm2.copy(Bitmap.Config.ARGB_8888, false));
            // The small face is built the same way on the small canvas and stored under text +
            // "_s".
            cv22.drawBitmap(bitmapCache.get("overlay_s"), 0f, 0f, null);
            cv22.drawBitmap(bm3, rect3, rect44, null);
            paint22.setColor(0xdd555555);
            paint22.setStyle(Paint.Style.STROKE);
            paintdrawable22.draw(cv22);
            bitmapCache.put(str + "_s", bm22.copy(Bitmap.Config.ARGB_8888, false));
            // The composite is no longer needed once both faces exist.
            bm3.recycle();
        }

        bm2.recycle();
        bm22.recycle();

        // Sized from the finished "2D" face, 40% by 65% snapped, with no border pixel added. The
        // small masks and back_s are drawn onto it.
        bm2 = Bitmap.createBitmap((int) (bitmapCache.get("2D").getWidth() * 0.4f) / sc * sc, (int) (bitmapCache.get("2D").getHeight() * 0.65f) / sc * sc, Bitmap.Config.ARGB_8888);
        cv22.setBitmap(bm2);
        bm2.eraseColor(0);
        paint22.setColor(Color.RED);
        paint22.setStyle(Paint.Style.FILL);
        paintdrawable22.draw(cv22);
        bitmapCache.put("mask_s", bm2.copy(Bitmap.Config.ARGB_8888, false));
        paint22.setColor(Color.DKGRAY);
        paintdrawable22.draw(cv22);
        bitmapCache.put("gmask_s", bm2.copy(Bitmap.Config.ARGB_8888, false));
        paint22.setColor(Color.rgb(255, 160, 0));
        paintdrawable22.draw(cv22);
        bitmapCache.put("ymask_s", bm2.copy(Bitmap.Config.ARGB_8888, false));
        cv22.drawBitmap((Bitmap) bitmapCache.get("overlay_s"), 0f, 0f, null);
        paintdrawable22.setBounds(rect22);
        paint22.setColor(Color.DKGRAY);
        paint22.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);
        // The small back's panel is set in by a seventh of the width.
        int backStrokeMargin = (int) Math.ceil(bm2.getWidth() / 7);
        rect22.top += backStrokeMargin;
        rect22.left += backStrokeMargin;
        rect22.bottom -= backStrokeMargin + 1;
        rect22.right -= backStrokeMargin + 1;
        paintdrawable22.setBounds(rect22);
        paintdrawable22.setCornerRadius(0f);
        paint22 = paintdrawable22.getPaint();
        paint22.setColor(Color.LTGRAY);
        paint22.setStyle(Paint.Style.FILL);
        paint22.setAntiAlias(false);
        paintdrawable22.draw(cv22);

        tintBitmapBorders(bm2, Color.rgb(0, 0, 192), sc, backStrokeMargin, cv22, (Bitmap) bitmapCache.get("overlay_s"), cardScale / 2);

        paint22.setColor(Color.DKGRAY);
        paint22.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);
        // back_s serves as the opponents' face-down cards in animations, and its height sets
        // frameSize.
        bitmapCache.put("back_s", bm2.copy(Bitmap.Config.ARGB_8888, false));

        // The extra-small back is one sc step narrower than back_s and two thirds as tall.
        // drawPlayerSlots uses it for hand counts.
        bm22 = Bitmap.createBitmap((bm2.getWidth() - sc) / sc * sc + (int) Math.ceil(ContractRummyActivity.scale(1f)), (int) (bm2.getHeight() / 1.5f), Bitmap.Config.ARGB_8888);
        cv22 = new Canvas(bm22);
        cv22.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));

        rect22 = new Rect(0, 0, cv22.getWidth() - (int) Math.ceil(ContractRummyActivity.scale(1f)), cv22.getHeight() - (int) Math.ceil(ContractRummyActivity.scale(1f)));
        paintdrawable22 = new PaintDrawable();
        paint22= paintdrawable22.getPaint();
        paintdrawable22.setBounds(rect22);
        fl=fl/1.4f;
        paintdrawable22.setCornerRadii(new float[]{fl, fl, fl, fl, fl, fl, fl, fl});
        paint22.setStrokeWidth(0f);


        paintdrawable22.setBounds(rect22);
        paint22.setColor(0xffeaeaea);
        paint22.setStyle(Paint.Style.FILL);
        paintdrawable22.draw(cv22);
        paint22.setColor(Color.DKGRAY);
        paint22.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);

        int bsw = (int) Math.ceil(bm22.getWidth() / 7);
        // At least 2 pixels, so very small screens still show a visible border.
        backStrokeMargin = (int) Math.max(2, Math.ceil(bm2.getWidth() / 7));
        rect22.top += backStrokeMargin;
        rect22.left += backStrokeMargin;
        rect22.bottom -= backStrokeMargin + 1;
        rect22.right -= backStrokeMargin + 1;
        paintdrawable22.setBounds(rect22);
        paintdrawable22.setCornerRadius(0f);
        Paint paint23 = paintdrawable22.getPaint();
        paint23.setColor(Color.LTGRAY);
        paint23.setStyle(Paint.Style.FILL);
        paint23.setAntiAlias(false);
        paintdrawable22.draw(cv22);

        tintBitmapBorders(bm22, Color.rgb(0, 0, 192), sc, backStrokeMargin, cv22, null, cardScale / 2);

        // Grows the rect back by the one pixel held back for the fill, so the outline covers the
        // panel's edge.
        rect22.bottom+=1;
        rect22.right+=1;
        paint23.setColor(Color.DKGRAY);
        paint23.setStyle(Paint.Style.STROKE);
        paintdrawable22.draw(cv22);
        bitmapCache.put("back_xs", bm22.copy(Bitmap.Config.ARGB_8888, false));

        bm22.recycle();

        // Wide enough for 19 small cards overlapping at 70% plus one whole card. A 40-pixel back_s
        // gives 28 * 19 + 40 = 572.
        int sheetWidth = (int) (bm2.getWidth() * 0.7f) * 19 + bm2.getWidth();
        bm2.recycle();
        frameSize = (int) (bitmapCache.get("back_s").getHeight() * 1.55f);
        // Two frames tall. drawScene copies it, centred, onto the table.
        backBuffer2 = Bitmap.createBitmap(sheetWidth, frameSize * 2, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(backBuffer2);
        overlayCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));

        // The portrait backgrounds are 4 scaled pixels smaller than the frame, so they sit inside
        // it once drawPlayerSlots centres them.
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/back_green.png"), frameSize - (int) ContractRummyActivity.scale(4f), frameSize - (int) ContractRummyActivity.scale(4f), false);
        bitmapCache.put("back_green", bm2);
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/back_orange.png"), frameSize - (int) ContractRummyActivity.scale(4f), frameSize - (int) ContractRummyActivity.scale(4f), false);
        bitmapCache.put("back_orange", bm2);
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/frame.png"), frameSize, frameSize, false);
        bitmapCache.put("frame", bm2);
        bm2 = AssetLoader.scaleBitmap(AssetLoader.loadBitmap(getContext(), "images/chara/frame_orange.png"), frameSize, frameSize, false);
        bitmapCache.put("frame_orange", bm2);

        // The buy bubble is as wide as a frame, with its height keeping the aspect ratio.
        bitmap = AssetLoader.loadBitmap(getContext(), "images/buybubble.png");
        bm2 = AssetLoader.scaleBitmap(bitmap, frameSize, bitmap.getHeight() * frameSize / bitmap.getWidth(), true);
        bitmapCache.put("buybubble", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/chalkboard.png");
        // The chalkboard is the frame width divided by 1.7. drawPlayerSlots and drawScene both use
        // it.
        int targetWidth = (int) (frameSize / 1.7f);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, bitmap.getHeight() * targetWidth / bitmap.getWidth(), true);
        bitmapCache.put("chalkboard", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/star_bonus.png");
        // Both star images are 1/1.2 of the extra-small back's width, so three fit beside an
        // opponent's hand count.
        targetWidth = (int) (bitmapCache.get("back_xs").getWidth() / 1.2f);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, bitmap.getHeight() * targetWidth / bitmap.getWidth(), true);
        bitmapCache.put("star_bonus", bm2);

        bitmap = AssetLoader.loadGrayscaleBitmap(getContext(), "images/star_bonus.png");
        targetWidth = (int) (bitmapCache.get("back_xs").getWidth() / 1.2f);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, bitmap.getHeight() * targetWidth / bitmap.getWidth(), true);
        bitmapCache.put("star_bonus_bw", bm2);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/hand_place.png");
        targetWidth = bitmapCache.get("2D").getWidth() - (int) ContractRummyActivity.scale(20f);
        int tempHeight = (int) (((float) bitmap.getHeight() / (float) bitmap.getWidth()) * (float) targetWidth);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, tempHeight, true);
        bitmapCache.put("hand_place", bm2);
        // Rotating by 180 gives the pointers used for opponents (the _inv entries in
        // addHandPointer). hand_pick is stored only in its rotated form.
        Matrix matrix2 = new Matrix();
        matrix2.reset();
        matrix2.postRotate(180);
        Bitmap bm4 = Bitmap.createBitmap(bm2, 0, 0, bm2.getWidth(), bm2.getHeight(), matrix2, true);
        bitmapCache.put("hand_place_inv", bm4);

        bitmap = AssetLoader.loadBitmap(getContext(), "images/hand_pick.png");
        targetWidth = bitmapCache.get("2D").getWidth() - (int) ContractRummyActivity.scale(20f);
        tempHeight = (int) (((float) bitmap.getHeight() / (float) bitmap.getWidth()) * (float) targetWidth);
        bm2 = AssetLoader.scaleBitmap(bitmap, targetWidth, tempHeight, true);
        bm4 = Bitmap.createBitmap(bm2, 0, 0, bm2.getWidth(), bm2.getHeight(), matrix2, true);
        bitmapCache.put("hand_pick_inv", bm4);
        bitmap = AssetLoader.loadRawBitmap(getContext(), "images/arrow_up.png");
        bitmapCache.put("arrow_up", bitmap);

        // The small markers are 20 scaled pixels high, with the width keeping the aspect ratio: a
        // 40 by 30 source becomes 26 by 20.
        bitmap = AssetLoader.loadBitmap(getContext(), "images/add.png");
        targetWidth = (int) ContractRummyActivity.scale(20f);
        bitmapCache.put("add", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadBitmap(getContext(), "images/add_red.png");
        targetWidth = (int) ContractRummyActivity.scale(20f);
        bitmapCache.put("add_red", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadBitmap(getContext(), "images/swap_arrow.png");
        targetWidth = (int) ContractRummyActivity.scale(20f);
        bitmapCache.put("swap_arrow", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadBitmap(getContext(), "images/basket.png");
        targetWidth = (int) ContractRummyActivity.scale(20f);
        bitmapCache.put("basket", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));
        bitmap = AssetLoader.loadGrayscaleBitmap(getContext(), "images/basket.png");
        targetWidth = (int) ContractRummyActivity.scale(20f);
        bitmapCache.put("basket_bw", AssetLoader.scaleBitmap(bitmap, bitmap.getWidth() * targetWidth / bitmap.getHeight(), targetWidth, BaseActivity.isTinyScreen || BaseActivity.isCompactScreen));

    }

    private int getInfoBarHeight() {
        // An invisible info bar counts as zero height.
        if (this.infoBar.getVisibility() == View.INVISIBLE) {
            return 0;
        }
        // Only INVISIBLE is treated as zero. A GONE bar returns whatever height it reports.
        return this.infoBar.getHeight();
    }

    // Marks, per player, the melds the selected cards could be added to
    private void updateTokenKeys() {
        // selectedPositions is "." when nothing is selected, and then every seat's marks are
        // cleared.
        if (this.selectedPositions.length() == 1) {
            for (int i = 0; i < this.gameState.players.length; i++) {
                this.gameState.players[i].status = "";
            }
        } else {
            Vector collectSelectedCards = collectSelectedCards();
            if (collectSelectedCards != null) {
                int i3;
                GameState gameState = this.gameState;
                // Marks are only recomputed when the current player has laid melds and may
                // discard. Otherwise the earlier status strings are kept.
                if (gameState.players[gameState.currentPlayer].melds.size() > 0 && gameState.players[gameState.currentPlayer].canDiscard) {
                    // The current round's contract. The count of each Pair gives the type of the
                    // matching meld: 1 a set, 2 a run.
                    Group group = (Group) gameState.rounds.elementAt(gameState.roundIndex - 1);
                    Vector vector2 = new Vector();
                    for (i3 = 0; i3 < gameState.players.length; i3++) {
                        gameState.players[i3].status = "";
                        // Every seat's status is cleared first. Seats that accept additions and
                        // have melds then get one digit per meld index the selected cards fit, so
                        // melds 0 and 2 give "02".
                        if (gameState.players[i3].canAcceptAdd && gameState.players[i3].melds.size() > 0) {
                            for (int i4 = 0; i4 < group.getPairs().size(); i4++) {
                                vector2.clear();
                                switch (((Pair) group.getPairs().elementAt(i4)).getCount()) {
                                    case 1:
                                        // Meld i4 is checked with the rule of contract part i4.
                                        // The index serves both lists, so melds must stay in
                                        // contract order.
                                        HandSplitter.splitIntoSetByNames(vector2, (Vector) gameState.players[i3].melds.elementAt(i4), collectSelectedCards);
                                        break;
                                    case 2:
                                        HandSplitter.splitIntoRunByNames(vector2, (Vector) gameState.players[i3].melds.elementAt(i4), collectSelectedCards);
                                        break;
                                    default:
                                        break;
                                }
                                if (vector2.size() > 0) {
                                    gameState.players[i3].status += String.valueOf(i4);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether the selected cards form the current contract part and match a suggested Turn.
     * When they do, gameState.cursor is set to that Turn's 1-based position and true is returned.
     */
    private boolean checkContractMatch() {
        // Selection positions point into the list for the current sort order.
        Vector vector = sortMode == 0 ? this.handList : this.suitSortedHand;
        String[] split2 = ContractRummyHelper.split(this.selectedPositions, ".");
        this.handCards.clear();
        for (String str : split2) {
            if (str.length() > 0) {
                this.handCards.add(str);
            }
        }
        int i = this.gameState.roundIndex - 1;
        GameState gameState = this.gameState;
        Pair pair = (Pair) ((Group) gameState.rounds.elementAt(i)).getPairs().elementAt(gameState.offset);
        // The selection must have exactly the part's card count: a Run-4 part needs four selected
        // cards.
        if (pair.getValue() != this.handCards.size()) {
            return false;
        }
        Card[] cards = new Card[pair.getValue()];
        int i2 = 0;
        // Walks the list in order and removes each matched position from handCards, so a position
        // counts once. The cards are gathered in list order and sorted afterwards.
        for (int i3 = 0; i3 < vector.size(); i3++) {
            if (this.handCards.remove(String.valueOf(i3))) {
                cards[i2] = CardDeck.cards[CardUtils.indexOfText((String) vector.elementAt(i3))];
                i2++;
            }
        }
        CardUtils.sortCardArray(cards);
        Vector vector2 = new Vector();
        // A count of 1 tests for a set and 2 for a run. An empty result means the cards do not
        // form one.
        switch (pair.getCount()) {
            case 1:
                HandSplitter.extractPairGroup(vector2, cards);
                break;
            case 2:
                HandSplitter.splitSequence(vector2, cards);
                break;
            default:
                break;
        }
        if (vector2.size() <= 0) {
            return false;
        }
        // A suggestion matches when removing every selected card from a copy of its first group
        // leaves it empty. The inner loop stops at the first card that is missing.
        for (int i4 = 0; i4 < this.gameState.activeMoves.size(); i4++) {
            Vector vector3 = (Vector) ((Vector) ((Turn) this.gameState.activeMoves.elementAt(i4)).groups.firstElement()).clone();
            for (Card card : cards) {
                if (!vector3.remove(card)) {
                    break;
                }
            }
            if (vector3.size() == 0) {
                // 1-based, so the next tap on a block moves to the following suggestion.
                this.gameState.cursor = i4 + 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the Card objects at the selected positions, sorted by CardUtils.sortCards, or null
     * when nothing is selected. Positions past the end of the list are ignored.
     */
    private Vector collectSelectedCards() {
        Vector vector = sortMode == 0 ? this.handList : this.suitSortedHand;
        String[] split = ContractRummyHelper.split(this.selectedPositions, ".");
        this.handCards.clear();
        for (String str : split) {
            if (str.length() > 0) {
                this.handCards.add(str);
            }
        }
        if (this.handCards.size() <= 0) {
            return null;
        }
        Vector selectedCards = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            if (this.handCards.remove(String.valueOf(i))) {
                selectedCards.add(CardDeck.cards[CardUtils.indexOfText((String) vector.elementAt(i))]);
            }
        }
        CardUtils.sortCards(selectedCards);
        return selectedCards;
    }

    /**
     * Sets enable, active, label and position for every action button from gameState, melding,
     * canLay, the selection and backgroundBusy. layoutTable calls it after placing the blocks,
     * since most positions are measured from them.
     */
    private void layoutButtons() {
        int i;
        // Runs before any game state below is read.
        this.gameState.applyPendingMove();
        // All three blocks start disabled and inactive. They come back only while melding before
        // any meld has been laid.
        for (i = 0; i < this.blocks.length; i++) {
            this.blocks[i].setEnabled(false, false);
            this.blocks[i].setActive(false);
        }
        GameState gameState = this.gameState;
        Vector pairs = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs();
        this.contractButton.setPosition(this.blocks[0].getPosition().x, this.blocks[0].getPosition().y);
        // The contract button spans blocks 0 and 1 plus the 14-pixel gap between them.
        this.contractButton.setWidth((this.blocks[0].getWidth() * 2) + ((int) ContractRummyActivity.scale(14.0f)));
        this.contractButton.setHeight(this.blocks[0].getHeight());
        GameState gameState2 = this.gameState;
        // Enabled only before the first meld and outside formation mode. It is active when
        // suggestions exist and the player may discard.
        this.contractButton.setEnabled(gameState2.players[gameState2.currentPlayer].melds.size() == 0 && !this.melding, false);
        this.contractButton.setActive(gameState2.moves.size() > 0 && gameState2.players[gameState2.currentPlayer].canDiscard);
        if (this.contractButton.isVisible()) {
            // The label reads, for example, "- Contract 2 / 7 -" and then "Set-3, Run-4" on a
            // second line. The words go through localize.
            String str = "- " + ContractRummyHelper.localize("Contract") + " " + this.gameState.roundIndex + " / " + this.gameState.rounds.size() + " -\n";
            i = 0;
            while (true) {
                int i2 = i;
                String str2 = str;
                if (i2 >= pairs.size()) {
                    break;
                }
                if (i2 > 0) {
                    str2 = str2 + ", ";
                }
                Pair pair = (Pair) pairs.elementAt(i2);
                if (pair.getCount() == 1) {
                    str2 = str2 + ContractRummyHelper.localize("Set") + "-" + pair.getValue();
                } else {
                    str2 = str2 + ContractRummyHelper.localize("Run") + "-" + pair.getValue();
                }
                i = i2 + 1;
                str = str2;
            }
            this.contractButton.setLabel(str);
        }
        // In formation mode each part's block is enabled while its tag is null, meaning not yet
        // staged. It is labelled from its Pair, and the block at offset turns active when
        // suggestions exist.
        if (this.gameState.players[this.gameState.currentPlayer].melds.size() == 0 && this.melding) {
            for (int i3 = 0; i3 < pairs.size(); i3++) {
                Pair pair3 = (Pair) pairs.elementAt(i3);
                this.blocks[i3].setEnabled(this.blocks[i3].tag == null, false);
                if (pair3.getCount() == 1) {
                    this.blocks[i3].setLabel(ContractRummyHelper.localize("Set-") + pair3.getValue());
                } else {
                    this.blocks[i3].setLabel(ContractRummyHelper.localize("Run-") + pair3.getValue());
                }
                if (i3 == this.gameState.offset && this.gameState.moves.size() > 0) {
                    this.blocks[i3].setActive(true);
                }
            }
        }
        int size = ((Group) this.gameState.rounds.elementAt(this.gameState.roundIndex - 1)).getPairs().size();
        i = this.blocks[2].getPosition().y + ((this.blocks[2].getHeight() - this.formationButton.getHeight()) / 2);
        int i4;
        // OK sits right of block 2 when that block shows, holds a staged part or the player has 3
        // melds. Otherwise it goes right of the sort button but no further left than just short of
        // the canvas centre.
        if (this.blocks[2].isVisible() || ((this.blocks[2].tag != null && this.melding) || this.gameState.players[this.gameState.currentPlayer].melds.size() >= 3)) {
            this.formationButton.setPosition((this.blocks[2].getPosition().x + this.blocks[2].getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), i);
        } else {
            i4 = (this.sortButton.getPosition().x + this.sortButton.getWidth()) + ((int) ContractRummyActivity.scale(20.0f));
            int width = (this.backCanvas.getWidth() / 2) - this.formationButton.getWidth();
            int scale = (int) ContractRummyActivity.scale(10.0f);
            this.formationButton.setPosition(Math.max(i4, width - scale), i);
        }
        this.arrowDownButton.setPosition((this.formationButton.getPosition().x + this.formationButton.getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), this.formationButton.getPosition().y);
        this.arrowDownButton.setEnabled(false, false);
        // Active whenever anything is selected ("." has length 1).
        this.arrowDownButton.setActive(this.selectedPositions.length() > 1);
        // Revert follows whichever button is visible, the arrow or OK.
        ButtonBlock buttonBlock4 = this.arrowDownButton.isVisible() ? this.arrowDownButton : this.formationButton;
        this.revertButton.setPosition((buttonBlock4.getPosition().x + buttonBlock4.getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), buttonBlock4.getPosition().y);
        this.formationButton.setEnabled(this.melding || this.canLay, false);
        if (this.melding) {
            // While parts remain open, OK lights only for a selection that matches a suggestion.
            // Once all parts are staged it is always active.
            if (this.gameState.offset < size) {
                this.formationButton.setActive(checkContractMatch());
            } else {
                this.formationButton.setActive(true);
            }
        } else if (this.canLay) {
            this.formationButton.setActive(true);
        }
        this.revertButton.setEnabled(this.melding || this.canLay, false);
        this.dealButton.setHeight(this.scoreButton.getHeight());
        // The discard button is centred, but moves right of block 2 when the player has 3 melds so
        // it does not overlap them.
        int scale2 = this.gameState.players[this.gameState.currentPlayer].melds.size() == 3 ? (this.blocks[2].getPosition().x + this.blocks[2].getWidth()) + ((int) ContractRummyActivity.scale(20.0f)) : 0;
        this.dealButton.setPosition(Math.max((this.backCanvas.getWidth() - this.dealButton.getWidth()) / 2, scale2), this.scoreButton.getPosition().y);
        // Only enabled in the discard phase, outside formation and lay-off, during a round, and
        // with no background task running.
        this.dealButton.setEnabled(!this.melding && !this.canLay && this.gameState.players[this.gameState.currentPlayer].canDiscard && !this.gameState.roundOver && !ContractRummyView.backgroundBusy, false);
        // Lengths 2 to 4 mean one selected position, such as ".3." or ".12.". Two positions, as in
        // ".1.2.", are length 5 and leave it inactive.
        this.dealButton.setActive(this.selectedPositions.length() > 1 && this.selectedPositions.length() <= 4);
        if (this.dealButton.isVisible()) {
            this.arrowDownButton.setPosition((this.dealButton.getPosition().x + this.dealButton.getWidth()) + ((int) ContractRummyActivity.scale(20.0f)), this.dealButton.getPosition().y);
        }
        // Confirm waits until the hand pointers are gone, then sits at the right edge in the
        // discard button's row.
        this.confirmButton.setEnabled(this.cardAnimator.points.size() == 0 && this.gameState.roundOver, false);
        if (this.gameState.roundOver) {
            this.confirmButton.setPosition((this.backCanvas.getWidth() - this.confirmButton.getWidth()) - ((int) ContractRummyActivity.scale(20.0f)), this.dealButton.getPosition().y);
        }
        // A running background task turns off the main actions even if the checks above turned
        // them on.
        if (ContractRummyView.backgroundBusy) {
            this.contractButton.setActive(false);
            this.arrowDownButton.setActive(false);
            this.dealButton.setActive(false);
        }
    }

    /**
     * A static accessor, so helper classes holding the view can reset the saved stock count.
     */
    static void resetStockAtDiscard(ContractRummyView view) {
        view.stockAtDiscard = 0;
    }

    /**
     * The flag is set before the task starts, so layoutButtons and other readers see it at once.
     * clearBackgroundBusy resets it.
     */
    final void beginBusy() {
        ContractRummyView.backgroundBusy = true;
        new DealTask(this).start();
    }

    // Builds a ".i.j." key of the positions in vector2 holding the texts of the given cards
    private static String buildCardKey(Vector vector, Vector vector2) {
        // Positions are found by text in a copy. Each found slot is replaced by null, so two equal
        // cards map to two different positions: [5H, 5H] against [5H, 2C, 5H] gives ".0.2.".
        String str = ".";
        Vector obj = (Vector) vector2.clone();
        for (int i = 0; i < vector.size(); i++) {
            int indexOf = obj.indexOf(((Card) vector.elementAt(i)).getText());
            if (indexOf != -1) {
                obj.remove(indexOf);
                obj.insertElementAt(null, indexOf);
                str = str + String.valueOf(indexOf) + ".";
            }
        }
        return str;
    }

    /**
     * Draws the name list vector as small cards inside blocks[i], with the same rows, highlights
     * and markers that layoutTable uses for opponents, but centred in the block.
     */
    private void drawHandCards(int i, Vector vector) {
        float width = (float) ((Bitmap) bitmapCache.get("2S_s")).getWidth();
        float height = (float) ((Bitmap) bitmapCache.get("2S_s")).getHeight();
        float f = height / 2.6f;
        float f2 = width / 1.35f;
        float top = (float) this.blocks[i].getPosition().y;
        int i4 = -((int) ContractRummyActivity.scale(3.0f));
        Vector shown;
        // Identity test: only the meld being laid onto shows the preview from pendingSwap.
        if (this.canLay && this.dragCards == vector) {
            // The row being laid off shows the snapshot's cards
            shown = new Vector();
            for (int j = 0; j < this.pendingSwap.cards.size(); j++) {
                shown.add(((Card) this.pendingSwap.cards.elementAt(j)).getText());
            }
        } else {
            shown = vector;
        }
        int i2;
        // Same row rule as for opponents: up to 5 cards in one row, otherwise ceil(n/2) per row.
        if (shown.size() >= 6) {
            i2 = (int) Math.ceil((double) (((float) shown.size()) / 2.0f));
        } else {
            i2 = 7;
        }
        if (shown.size() < 12) {
            f2 = width / 1.25f;
        }
        int i3;
        // i3 is the widest row's column count: 9 cards give floor(4.5) + 1 = 5.
        if (shown.size() < 6) {
            i3 = shown.size();
        } else {
            i3 = ((int) Math.floor((double) (((float) shown.size()) / 2.0f))) + 1;
        }
        // Rows under 7 columns are centred horizontally: half of the block width left over after
        // (i3 - 1) steps plus one card.
        int width2 = i3 < 7 ? ((int) (this.blocks[0].getWidth() - ((((float) (i3 - 1)) * f2) + width))) / 2 : 0;
        // A single row is centred vertically in the block. Two rows start at its top.
        float y = shown.size() <= i2 ? (this.blocks[0].getHeight() - height) / 2.0f + top : top;
        int i5 = 0;
        for (int j = 0; j < shown.size(); j++) {
            int column = j % i2;
            // The second row moves down by f and, below 14 cards, one column to the right.
            if (j == i2) {
                y += f;
                if (shown.size() < 14) {
                    i5 = 1;
                }
            }
            int x = (int) (this.blocks[i].getPosition().x + (column + i5) * f2 + i4) + width2;
            this.backCanvas.drawBitmap((Bitmap) bitmapCache.get(((String) shown.elementAt(j)) + "_s"), x, y, this.paint);
            // Highlights snapshot extras in the lay-off preview, or the positions named ".j." in
            // layoffMark's detail for this player's block.
            if ((shown != vector && this.pendingSwap.extras.contains(j)) || (this.layoffMark.index == this.gameState.currentPlayer && this.layoffMark.value == i && this.layoffMark.detail.contains("." + j + "."))) {
                this.paint.setAlpha(50);
                this.backCanvas.drawBitmap((Bitmap) bitmapCache.get("ymask_s"), x, y, this.paint);
                this.paint.setAlpha(255);
            }
        }
        // The same add and red add markers as for opponents, read from the current player's status
        // and layoffMark.
        if (this.gameState.players[this.gameState.currentPlayer].status.indexOf(String.valueOf(i)) != -1) {
            if (!this.canLay || (this.canLay && this.dragCards == vector)) {
                Bitmap bitmap = (Bitmap) bitmapCache.get("add");
                float x2 = (float) this.blocks[i].getPosition().x;
                this.backCanvas.drawBitmap(bitmap, Math.min(i2, shown.size()) * f2 + x2 + width2 - (int) ContractRummyActivity.scale(4.0f), (float) this.blocks[i].getPosition().y, this.paint);
            }
        } else if (this.layoffMark.index == this.gameState.currentPlayer && this.layoffMark.value == i) {
            Bitmap bitmap = (Bitmap) bitmapCache.get("add_red");
            float x2 = (float) this.blocks[i].getPosition().x;
            this.backCanvas.drawBitmap(bitmap, Math.min(i2, shown.size()) * f2 + x2 + width2 - (int) ContractRummyActivity.scale(4.0f), (float) this.blocks[i].getPosition().y, this.paint);
        }
    }

    /**
     * Only when the last round of the game is over does ColorHighlightRunner run after j ms. In
     * every other case z decides whether confirmButton turns active and the table is redrawn.
     */
    private void scheduleRoundEnd(long j, boolean z) {
        if (this.gameState.roundIndex == this.gameState.rounds.size() && this.gameState.roundOver) {
            postDelayed(new ColorHighlightRunner(this, z), j);
        } else if (z) {
            this.confirmButton.setActive(true);
            redraw();
        }
    }

    /**
     * Stages turn as the current contract part. Its history becomes the suggestions for the next
     * part, and the selection and cursor reset. The Turn is stored on the block at the old offset
     * before offset advances.
     */
    final void applyContract(Turn turn) {
        this.gameState.activeMoves = turn.history;
        this.selectedPositions = ".";
        this.gameState.cursor = 0;
        this.blocks[this.gameState.offset].tag = turn;
        this.gameState.offset++;
    }

    // Recolours light grey pixels inside the border in a checkerboard of i2-sized squares
    private static void tintBitmapBorders(Bitmap bitmap, int i, int i2, int i3, Canvas canvas, Bitmap bitmap2, int i4) {
        // Recolours exactly LTGRAY pixels more than i3 from each edge to colour i. Other colours
        // and the border are left as they are.
        for (int i5 = 0; i5 < bitmap.getHeight(); i5++) {
            int i6;
            if (i5 >= i3 && i5 < bitmap.getHeight() - i3) {
                for (i6 = 0; i6 < bitmap.getWidth(); i6++) {
                    if (i6 >= i3 && i6 < bitmap.getWidth() - i3) {
                        // A checkerboard of i2-sized squares: a pixel qualifies when exactly one
                        // of its x and y falls in the second half of its 2·i2 period. With i2 = 3
                        // the square x 3–5, y 0–2 qualifies.
                        boolean z = (i6 % (i2 * 2) < i2 && i5 % (i2 * 2) >= i2) || (i6 % (i2 * 2) >= i2 && i5 % (i2 * 2) < i2);
                        if (z && bitmap.getPixel(i6, i5) == Color.LTGRAY) {
                            bitmap.setPixel(i6, i5, i);
                        }
                    }
                }
            }
        }
        // The optional overlay is laid over the whole bitmap at alpha i4.
        if (bitmap2 != null) {
            Paint obj = new Paint();
            obj.setAlpha(i4);
            canvas.drawBitmap(bitmap2, 0.0f, 0.0f, obj);
        }
    }

    /**
     * Posts the lay-off animation on the UI thread. Its arguments are start x (i), end x (i3),
     * start y (i2), end y (i4) and duration i5, with the second image and the callback after them.
     */
    final void animateCardMove(Bitmap bitmap, Bitmap bitmap2, int i, int i2, int i3, int i4, AnimationCallback animationCallback, int i5) {
        post(new LayoffAnimator(this, bitmap, i, i3, i2, i4, i5, bitmap2, animationCallback));
    }

    private void drawEllipsizedText(Canvas canvas, String str, int i, int i2, int i3) {
        // i3 is the width to fit. -1 draws the full string. Longer strings lose their middle.
        canvas.drawText(i3 != -1 ? TextUtils.ellipsize(str, this.textPaint, (float) i3, TextUtils.TruncateAt.MIDDLE).toString() : str,
                (float) i, (float) i2, this.textPaint);
    }

    static void startExitAnimation(ContractRummyView view, int i, int i2) {
        view.startPopupAnimation(false, i, i2);
    }

    static void finishRound(ContractRummyView view, long delay) {
        view.scheduleRoundEnd(delay, true);
    }

    static void animateCardMoveWithoutOverlay(ContractRummyView view, Bitmap bitmap, int i, int i2, int i3, int i4, AnimationCallback animationCallback, int i5) {
        view.animateCardMove(bitmap, null, i, i2, i3, i4, animationCallback, i5);
    }

    /**
     * Posts a TimeBarAnimator with the two int arguments in the order i2, i.
     */
    static void startBitmapAnimation(ContractRummyView view, Bitmap bitmap, int i, int i2, Animation.AnimationListener listener) {
        view.post(new TimeBarAnimator(view, bitmap, i2, i, listener));
    }

    static void runInBackground(ContractRummyView view, Runnable runnable) {
        // The flag is set before MoveCardsTask starts, so buttons are disabled from its first
        // frame.
        backgroundBusy = true;
        new MoveCardsTask(view, runnable).start();
    }

    /**
     * Adds a hand pointer over a pile to cardAnimator, lifted 3 scaled pixels per stack layer i2.
     * The current player gets hand_place at the card's lower part. Other seats get an inverted
     * hand near the top, picking when z is set and placing otherwise.
     */
    private void addHandPointer(ButtonBlock buttonBlock, int i, int i2, boolean z) {
        int i3 = ((int) ContractRummyActivity.scale(8.0f)) + buttonBlock.getPosition().y;
        int width = ((Bitmap) bitmapCache.get("2S")).getWidth();
        int height = ((Bitmap) bitmapCache.get("2S")).getHeight();
        Bitmap bitmap;
        Point point = new Point();
        point.x = (buttonBlock.getPosition().x + ((buttonBlock.getWidth() - width) / 2)) + ((width - ((Bitmap) bitmapCache.get("hand_place")).getWidth()) / 2);
        if (i == this.gameState.currentPlayer) {
            bitmap = (Bitmap) bitmapCache.get("hand_place");
            point.y = (i3 + height) - ((int) (ContractRummyActivity.scale(3.0f) * ((float) i2)));
            point.y -= bitmap.getHeight() / 2;
        } else {
            bitmap = (Bitmap) bitmapCache.get(z ? "hand_pick_inv" : "hand_place_inv");
            point.y = i3 - ((int) (ContractRummyActivity.scale(3.0f) * ((float) i2)));
            point.y -= bitmap.getHeight() / 2;
        }
        this.cardAnimator.points.add(point);
        this.cardAnimator.bitmaps.add(bitmap);
    }

    /**
     * Only builds the animation and leaves starting it to the caller. Entry: scale from 0.1 and
     * fade to 0.95 over 250 ms. Exit: the reverse over 350 ms. Both grow from or shrink towards
     * (i, i2).
     */
    final void startPopupAnimation(boolean z, int i, int i2) {
        if (z) {
            this.entryAnimation = new AnimationSet(true);
            Animation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, (float) i, (float) i2);
            scaleAnimation.setStartOffset(0);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 0.95f);
            alphaAnimation.setStartOffset(0);
            this.entryAnimation.addAnimation(scaleAnimation);
            this.entryAnimation.addAnimation(alphaAnimation);
            this.entryAnimation.setAnimationListener(this);
            this.entryAnimation.setDuration(250);
            return;
        }
        this.cardAnimation = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, (float) i, (float) i2);
        scaleAnimation.setStartOffset(0);
        Animation alphaAnimation = new AlphaAnimation(0.95f, 0.0f);
        alphaAnimation.setStartOffset(0);
        this.cardAnimation.addAnimation(scaleAnimation);
        this.cardAnimation.addAnimation(alphaAnimation);
        this.cardAnimation.setAnimationListener(this);
        this.cardAnimation.setDuration(350);
    }

    /**
     * A touch-down that buys: it must land on the discard pile while the current player may buy,
     * has not bought yet and sees the time bar. The bar is hidden and its animation cleared before
     * controller.buy runs. A true result makes onTouchEvent ignore the rest of the gesture.
     */
    private synchronized boolean handleTouchDown(Object obj) {
        boolean z = true;
        if (obj instanceof ButtonBlock && obj == this.discardBlock && this.gameState.players[this.gameState.currentPlayer].canBuy && !this.buyDisabled
                && this.activity.findViewById(R.id.time_bar_block).getVisibility() == View.VISIBLE) {
            this.buyDisabled = true;
            this.activity.findViewById(R.id.time_bar_image).clearAnimation();
            this.activity.findViewById(R.id.time_bar_block).setVisibility(View.GONE);
            this.controller.buy(this.gameState.currentPlayer, this.gameState.activePlayer);
        } else {
            z = false;
        }
        return z;
    }

    final synchronized void drawScene() {
        // drawing is volatile, so other threads can see that a redraw is in progress until the end
        // of this method.
        drawing = true;
        if (backBuffer != null) {
            // background image centred on the view, or plain gray without one
            Rect rect = new Rect();
            Rect rect1 = new Rect();
            // The background is cropped around its centre to the view size. An 800 by 600 image on
            // a 480 by 320 view uses the source rect (160,140)-(640,460).
            if (bitmapCache.get("bkgnd") != null) {
                rect1.left = 0;
                rect1.top = 0;
                rect1.bottom = getHeight();
                rect1.right = getWidth();
                getWidth();
                getHeight();
                rect.top = (((Bitmap) bitmapCache.get("bkgnd")).getHeight() - getHeight()) / 2;
                rect.left = (((Bitmap) bitmapCache.get("bkgnd")).getWidth() - getWidth()) / 2;
                rect.bottom = rect.top + getHeight();
                rect.right = rect.left + getWidth();
                backCanvas.drawBitmap((Bitmap) bitmapCache.get("bkgnd"), rect, rect1, paint);
            } else {
                backBuffer.eraseColor(Color.GRAY);
            }
        }
        // Both the buffer and a game are needed. The gameState lock keeps controller threads from
        // changing the game in the middle of a frame.
        if (backBuffer != null && gameState != null) {
            synchronized (gameState) {
                // Marks go first, because layoutTable and drawHandCards read status to place the
                // add markers.
                updateTokenKeys();
                drawPlayerSlots();
                layoutTable();
                drawBoard();
                // In portrait orientation the copy sits 8 scaled pixels lower.
                backCanvas.drawBitmap(backBuffer2, (backCanvas.getWidth() - overlayCanvas.getWidth()) / 2, getHeight() > getWidth() ? ContractRummyActivity.scale(8F) : 0.0F, paint);
                int extraCards = 0;
                Vector cards = handNames;
                if (melding && gameState.offset > 0) {
                    // cards left over after the staged melds
                    ContractRummyHelper.copyNamesArray(((Turn) blocks[gameState.offset - 1].tag).getCards(), cards);
                    // In formation mode the selection positions refer to the cards left after the
                    // last staged part, so handList points at the same scratch list.
                    handList = cards;
                } else {
                    // player's hand, with the pending changes applied while laying down
                    cards = gameState.players[gameState.currentPlayer].hand;
                    // handList is the real hand. During a lay-off the drawn list is a clone with
                    // the swap's discards removed and its melds appended, and extraCards counts
                    // the appended cards.
                    handList = cards;
                    if (canLay) {
                        cards = (Vector) cards.clone();
                        for (int k = 0; k < pendingSwap.discards.size(); k++) {
                            cards.remove(((Card) pendingSwap.discards.elementAt(k)).getText());
                        }
                        if (pendingSwap.melds != null) {
                            for (int k = 0; k < pendingSwap.melds.size(); k++) {
                                cards.add(((Card) pendingSwap.melds.elementAt(k)).getText());
                                extraCards++;
                            }
                        }
                    }
                }
                Vector shownCards;
                // Suit order is only used when sortButton is active. handList's sorted copy is
                // refreshed so selections keep matching what is drawn.
                if (sortMode == 1 && sortButton.isActive()) {
                    sortCards(handList, suitSortedHand);
                    shownCards = new Vector();
                    sortCards(cards, shownCards);
                } else {
                    shownCards = cards;
                }
                // handCards is refilled from the selection and drained as cards are drawn, so each
                // selected position lifts one card.
                handCards.clear();
                // The pieces of selectedPositions form the set of selected card positions. Empty
                // pieces are dropped so they never match a position.
                String[] indices = ContractRummyHelper.split(selectedPositions, ".");
                for (int k = 0; k < indices.length; k++) {
                    if (indices[k].length() > 0) {
                        handCards.add(indices[k]);
                    }
                }

                int cardOffset = 0;
                // The step is the smaller of two thirds of a card and the room left per card. A
                // canvas of 800, a card of 90 and 11 cards give min(60, 64) = 60, a hand width of
                // 690 and a left edge of 55.
                if (shownCards.size() > 1) {
                    cardOffset = (int) Math.min(((Bitmap) bitmapCache.get("2D")).getWidth() / 1.5F, (backCanvas.getWidth() - ((Bitmap) bitmapCache.get("2D")).getWidth()) / shownCards.size());
                }
                int handWidth = cardOffset * shownCards.size() + (((Bitmap) bitmapCache.get("2D")).getWidth() - cardOffset);
                int liftOffset = 15;
                // The hand's baseline sits a full card plus 27 scaled pixels above the info bar.
                int handTop = backCanvas.getHeight() - getInfoBarHeight() - ((Bitmap) bitmapCache.get("2D")).getHeight() - (int) ContractRummyActivity.scale(27F);
                int handLeft = (backCanvas.getWidth() - handWidth) / 2; // x position
                int pairCount = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().size();
                // draw hand
                for (int cardIdx = 0; cardIdx < shownCards.size(); cardIdx++) {
                    String cardName = (String) shownCards.elementAt(cardIdx);
                    boolean isSelected = false;
                    // Cards are not lifted during a lay-off.
                    if (!canLay) {
                        isSelected = handCards.remove(String.valueOf(cardIdx));
                    }
                    int cardX = cardIdx * cardOffset + handLeft;
                    int cardY = handTop - (isSelected ? (int) ContractRummyActivity.scale(liftOffset) : 0);
                    // The hit rect is 1.5 cards wide and 30 pixels taller than the card.
                    // onTouchEvent scans from the last index down, so where rects overlap the card
                    // drawn later wins.
                    cardBounds[cardIdx].top = cardY;
                    cardBounds[cardIdx].left = cardX;
                    cardBounds[cardIdx].right = (int) (((Bitmap) bitmapCache.get(cardName)).getWidth() * 1.5F) + cardX;
                    cardBounds[cardIdx].bottom = ((Bitmap) bitmapCache.get(cardName)).getHeight() + cardY + (int) ContractRummyActivity.scale(30F);
                    backCanvas.drawBitmap((Bitmap) bitmapCache.get(cardName), cardX, cardY, paint);
                    // The last extraCards positions are the cards the lay-off brings in, shown
                    // under a yellow mask.
                    if (cardIdx + extraCards >= shownCards.size()) {
                        paint.setAlpha(80);
                        backCanvas.drawBitmap((Bitmap) bitmapCache.get("ymask"), cardX, cardY, paint);
                        paint.setAlpha(255);
                    } else if (!canLay && cardBounds[cardIdx].left == hoverPosition.x && cardBounds[cardIdx].top == hoverPosition.y && (!melding || gameState.offset < pairCount)) {
                        paint.setAlpha(50); // mask the card lying at the drag position
                        backCanvas.drawBitmap((Bitmap) bitmapCache.get("mask"), cardX, cardY, paint);
                        paint.setAlpha(255);
                    }
                }

                if (gameState.roundOver) {
                    // draw chalkboard
                    Tally t = (Tally) gameState.roundScores.elementAt(gameState.roundIndex - 1);
                    // The player's own round result, centred over the hand.
                    Bitmap chalkboard = (Bitmap) bitmapCache.get("chalkboard");
                    int chalkboardXPos = (backCanvas.getWidth() - chalkboard.getWidth()) / 2;
                    // An empty hand moves the board lower. With 3 melds it also moves right of the
                    // last hand card, which needs at least one card in hand.
                    if (gameState.players[gameState.currentPlayer].hand.size() == 0) {
                        handTop += blocks[2].getBlockHeight() / 2;
                    } else if (gameState.players[gameState.currentPlayer].melds.size() == 3) {
                        handTop += blocks[2].getBlockHeight() / 2;
                        int lastLeft = cardBounds[gameState.players[gameState.currentPlayer].hand.size() - 1].left;
                        chalkboardXPos = lastLeft + ((Bitmap) bitmapCache.get("2D")).getWidth() + (int) ContractRummyActivity.scale(6F);
                    }
                    backCanvas.drawBitmap(chalkboard, chalkboardXPos, handTop - chalkboard.getHeight() - (int) ContractRummyActivity.scale(6F), null);
                    int savedColor = paint.getColor();
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String scoreText;
                    if (gameState.variant == 2) {
                        scoreText = new StringBuilder(String.valueOf(t.extras[gameState.currentPlayer] >= 0 ? "+" : "")).append(t.extras[gameState.currentPlayer]).toString();
                    } else {
                        scoreText = new StringBuilder(String.valueOf(t.counts[gameState.currentPlayer] >= 0 ? "+" : "")).append(t.counts[gameState.currentPlayer]).toString();
                    }
                    paint.setTextSize(paint.getTextSize() - (int) ContractRummyActivity.scale(scoreText.length() > 3 ? 7 : 5));
                    backCanvas.drawText(scoreText, chalkboardXPos + chalkboard.getWidth() / 2, handTop - chalkboard.getHeight() + (int) ContractRummyActivity.scale(13F), paint);
                    paint.setTextSize(paint.getTextSize() + (int) ContractRummyActivity.scale(scoreText.length() > 3 ? 7 : 5));
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(savedColor);
                    if (gameState.players[gameState.currentPlayer].hand.size() == 0) {
                        // one star per bonus, gray when the bonus was not earned
                        boolean[] bonus = {t.dirty, t.locked, t.flagged};
                        // The same bonus stars as for opponents, centred, with a touch area 4
                        // stars wide and 3 tall.
                        if (bonus[0] || bonus[1] || bonus[2]) {
                            textPaint.setTextSize(textPaint.getTextSize() - (int) ContractRummyActivity.scale(6F));
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            backCanvas.drawText(new StringBuilder(String.valueOf(ContractRummyHelper.localize("Bonus"))).append("!").toString(), backCanvas.getWidth() / 2, (int) ContractRummyActivity.scale(13F) + handTop, textPaint);
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            textPaint.setTextSize(textPaint.getTextSize() + (int) ContractRummyActivity.scale(6F));
                            int imgx = (backCanvas.getWidth() - ((Bitmap) bitmapCache.get("star_bonus")).getWidth() * 3) / 2;
                            bonusRects[gameState.currentPlayer].left = imgx - ((Bitmap) bitmapCache.get("star_bonus")).getWidth();
                            Rect rect2 = bonusRects[gameState.currentPlayer];
                            int rectLeft = bonusRects[gameState.currentPlayer].left;
                            rect2.right = ((Bitmap) bitmapCache.get("star_bonus")).getWidth() * 4 + rectLeft;
                            bonusRects[gameState.currentPlayer].top = handTop;
                            Rect rect2_2 = bonusRects[gameState.currentPlayer];
                            int rectTop = bonusRects[gameState.currentPlayer].top;
                            rect2_2.bottom = ((Bitmap) bitmapCache.get("star_bonus")).getHeight() * 3 + rectTop;
                            for (int star = 0; star < 3; star++) {
                                Bitmap starBitmap = (Bitmap) bitmapCache.get(new StringBuilder("star_bonus").append(bonus[star] ? "" : "_bw").toString());
                                backCanvas.drawBitmap(starBitmap, starBitmap.getWidth() * star + imgx, (int) ContractRummyActivity.scale(16F) + handTop, null);
                            }
                        }
                    }
                }
                // Buttons are drawn in buttonList order, so later ones cover earlier ones.
                for (int k = 0; k < buttonList.size(); k++) {
                    if (((ButtonBlock) buttonList.elementAt(k)).isVisible()) {
                        ((ButtonBlock) buttonList.elementAt(k)).draw(backCanvas);
                    }
                }
                // Pointers go on top of the buttons.
                for (int k = 0; k < cardAnimator.points.size(); k++) {
                    Point point = (Point) cardAnimator.points.elementAt(k);
                    Bitmap bitmap = (Bitmap) cardAnimator.bitmaps.elementAt(k);
                    backCanvas.drawBitmap(bitmap, point.x, point.y, paint);
                }
                // The player's baskets start at the score button's x. The score text follows the
                // last basket, or starts at 0 when there are none.
                Bitmap basket = (Bitmap) bitmapCache.get(new StringBuilder("basket").append(gameState.players[gameState.currentPlayer].melds.size() > 0 ? "_bw" : "").toString());
                int space = (int) ContractRummyActivity.scale(4F);
                int x = 0;
                for (int basketIdx = 0; basketIdx < gameState.players[gameState.currentPlayer].buyQuota; basketIdx++) {
                    int baseX = scoreButton.getPosition().x + space;
                    x = (basket.getWidth() + space) * basketIdx + baseX;
                    backCanvas.drawBitmap(basket, x, backCanvas.getHeight() - getInfoBarHeight() - ((Bitmap) bitmapCache.get("basket")).getHeight() - space, null);
                }
                // Same sum as for opponents: counts from 0 in variant 1, extras from 100
                // otherwise.
                int total = gameState.variant == 1 ? 0 : 100;
                int roundIdx = 0;
                while (roundIdx < gameState.roundScores.size()) {
                    total += gameState.variant == 1 ? ((Tally) gameState.roundScores.elementAt(roundIdx)).counts[gameState.currentPlayer] : ((Tally) gameState.roundScores.elementAt(roundIdx)).extras[gameState.currentPlayer];
                    roundIdx++;
                }

                // A non-empty player tag appears as "[tag] " before the localized "P: ".
                String prefix = new StringBuilder(String.valueOf(gameState.players[gameState.currentPlayer].tag.equals("") ? "" : new StringBuilder("[").append(gameState.players[gameState.currentPlayer].tag).append("] ").toString())).append(ContractRummyHelper.localize("P")).append(": ").toString();
                int bot = backCanvas.getHeight() - getInfoBarHeight() - (int) ContractRummyActivity.scale(5F);
                int ptsWidth = (int) textPaint.measureText(prefix);
                int rankWidth = 0;
                int rank = 0;
                // In tournaments " / rank: " follows the score, and the rank comes from
                // gameState.rank().
                if (currentState instanceof TournamentDialogHandler) {
                    String rankTxt = new StringBuilder(" / ").append(ContractRummyHelper.localizeTournament("排名")).append(": ").toString();
                    rankWidth = (int) textPaint.measureText(new StringBuilder(String.valueOf(prefix)).append(total).toString());
                    backCanvas.drawText(rankTxt, x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + rankWidth, bot, textPaint);
                    rankWidth = (int) textPaint.measureText(new StringBuilder(String.valueOf(prefix)).append(total).append(rankTxt).toString());
                    rank = gameState.rank();
                }
                backCanvas.drawText(prefix, x + space + ((Bitmap) bitmapCache.get("basket")).getWidth(), bot, textPaint);
                if (currentState instanceof TournamentDialogHandler) {
                    // green when the rank or score goal is met, gray otherwise
                    int oldColor = textPaint.getColor();
                    // -1 means no rank goal and leaves the colour as it was. Otherwise the rank is
                    // green when within the goal and grey when not.
                    int maxRank = ((TournamentDialogHandler) currentState).getTournament().getCurrentStage().requiredRank;
                    if (maxRank != -1) {
                        if (rank <= maxRank) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.rgb(160, 160, 160));
                        }
                    }
                    backCanvas.drawText(String.valueOf(rank), x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + rankWidth, bot, textPaint);
                    int targetScore = ((TournamentDialogHandler) currentState).getTournament().getCurrentStage().requiredScore;
                    // -999999 means no score goal. Otherwise variant 1 needs a total at or below
                    // the goal and variant 2 one at or above it.
                    if (targetScore != -999999) {
                        if (gameState.variant == 1 && total <= targetScore || gameState.variant == 2 && total >= targetScore) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.rgb(160, 160, 160));
                        }
                    } else {
                        textPaint.setColor(oldColor);
                    }
                    // score
                    backCanvas.drawText(String.valueOf(total), x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + ptsWidth, bot, textPaint);
                    textPaint.setColor(oldColor);
                } else {
                    // score
                    backCanvas.drawText(String.valueOf(total), x + space + ((Bitmap) bitmapCache.get("basket")).getWidth() + ptsWidth, bot, textPaint);
                }

                // draw contract text
                if (!contractButton.isVisible()) {
                    // With the contract button hidden, a short "Contract n / m" line is drawn
                    // where its top edge would be.
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    String contractText = new StringBuilder("- Contract ").append(gameState.roundIndex).append(" / ").append(gameState.rounds.size()).append(" -").toString();
                    backCanvas.drawText(contractText, contractButton.getPosition().x + contractButton.getBlockWidth() / 2, contractButton.getPosition().y - (int) ContractRummyActivity.scale(8F), textPaint);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                }
                int rightX = backCanvas.getWidth() - scoreButton.getPosition().x;
                // Mode 4 casts currentState without a check, so that mode requires a
                // TournamentDialogHandler.
                if (controller.getGameType() == 4) {
                    int titleColor = textPaint.getColor();
                    textPaint.setColor(-4144960);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    drawEllipsizedText(backCanvas, new StringBuilder("(").append(((TournamentDialogHandler) currentState).getTournament().getName()).append(")").toString(), rightX, bot, rightX);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setColor(titleColor);
                }
                // Takes the game's snapshot digest once the frame is done.
                statusText = gameState.snapshotDigest;
            }
        }
        drawing = false;
    }

    @Override
    public final void a() {
        // If nothing is loaded and no DelayedMessageThread is alive, lastActionTime is stamped and
        // a new thread starts with a 63000 ms delay, mode 2 for network country "cn" and mode 1
        // otherwise. The info bar is always emptied and ViewSwapRunner posted after 150 ms.
        if (!adLoaded && (adThread == null || !adThread.isAlive())) {
            lastActionTime = new Date();
            if (telephony != null && "cn".equals(telephony.getNetworkCountryIso())) {
                adThread = new DelayedMessageThread(this, 63000, 2);
            } else {
                adThread = new DelayedMessageThread(this, 63000, 1);
            }
            adThread.start();
        }
        infoBar.removeAllViews();
        postDelayed(new ViewSwapRunner(this), 150L);
    }

    /**
     * Deals the next round once the player confirms the last one, and shows it as pickCard does.
     */
    public final void showInitialLayout() {
        if (gameState != null) {
            // The turn is ended first. Saving and redrawing follow only when the controller still
            // has a game afterwards.
            controller.endTurn();
            if (controller.hasGame()) {
                saveState(false);
                refreshState(true);
            }
        }
    }

    /**
     * A cardIndex of -1 starts the round again, and any other value is the contract count of a new
     * game. The game is saved and refreshed only if the controller still has a game.
     */
    public final void pickCard(int cardIndex) {
        if (gameState != null) {
            if (cardIndex != -1) {
                controller.buildContracts(cardIndex);
            } else {
                controller.startRound();
            }
            if (controller.hasGame()) {
                saveState(false);
                refreshState(true);
            }
        }
    }

    /**
     * Called before the controller applies a move. data starts with the type: 1 stock draw, 2
     * discard draw, 3 discard, 6 buy. The last three types add a hand pointer or buy state before
     * the change is shown.
     */
    @Override
    public final void beforeMove(int code, String data) {
        controllerBusy = true;
        // Fields are split on "-": the type, and for type 6 the buyer seat and the dot-separated
        // card names.
        String sections[] = data.split("-");
        int type = Integer.valueOf(sections[0]);
        gameState = controller.getGameState();
        switch (type) {
            case 1:
                // The pointer height uses stockCount / 7 in integer arithmetic, so 20 cards give 2
                // layers.
                addHandPointer(deckBlock, code, (int) Math.ceil(gameState.stockCount / 7), true);
                gameHelper.request(gameHelper.GAME_DISCARD);
                // The current player's own draws are not redrawn here.
                if (code != gameState.currentPlayer) {
                    redraw();
                }
                break;

            case 2:
                addHandPointer(discardBlock, code, (int) Math.ceil(gameState.discardPile.size() / 7), true);
                gameHelper.request(gameHelper.GAME_DISCARD);
                if (code != gameState.currentPlayer) {
                    redraw();
                }
                break;

            case 3:
                // When stockAtDiscard is zero, the discard pile is cloned into savedDiscardPile so later
                // changes to gameState.discardPile do not reach it.
                stockAtDiscard = gameState.stockCount;
                // With the stock at zero, the pile as it is now is kept, so afterMove can rebuild
                // it.
                if (stockAtDiscard == 0) {
                    savedDiscardPile = (Vector) gameState.discardPile.clone();
                }
                // A new discard opens buying again.
                buyDisabled = false;
                addHandPointer(discardBlock, code, (int) Math.ceil(gameState.discardPile.size() / 7), false);
                break;

            case 6:
                // A buy resolves the current player's pending action. buyPlayer and buyCardNames
                // feed the buy bubble in drawPlayerSlots.
                gameState.players[gameState.currentPlayer].actionPending = false;
                buyDisabled = false;
                buyPlayer = Integer.valueOf(sections[1]);
                buyCardNames = ContractRummyHelper.split(sections[2], ".");
                gameHelper.request(gameHelper.GAME_BUY);
                if (code != gameState.currentPlayer) {
                    redraw();
                }
                break;

            default:
                break;
        }
    }

    public final void showDialog(Bundle bundle) {
        // popupAnimating blocks a second dialog until it is cleared again.
        if (!popupAnimating) {
            popupAnimating = true;
            // A view_type of 0 builds the buttons for type 3.
            buttonBlock.buildButtons(bundle.getInt("view_type") == 0 ? 3 : bundle.getInt("view_type"));
            // The bundle is kept as the overlay's tag, so onButtonClick can read the dialog type
            // and origin and add the button_id.
            overlayLayout.setTag(bundle);
            // Most dialogs show the web view. Type 9 shows the picker list instead.
            webView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            // The pop-up grows from the bundle's x and y for type 9, from the score button for
            // type 1 and from handBlock for type 7. Other types use the bundle point or the view
            // centre. Type 6 builds no new animation, so the last entry animation runs again.
            if (bundle.getInt("dialog_type", 0) == 9) {
                webView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                Point point = new Point(bundle.getInt("x", 0), bundle.getInt("y", 0));
                startPopupAnimation(true, point.x, point.y);
            } else if (bundle.getInt("dialog_type", 0) == 1) {
                Point point = scoreButton.getPosition();
                startPopupAnimation(true, point.x + scoreButton.getBlockWidth() / 2, point.y + scoreButton.getBlockHeight() / 2);
            } else if (bundle.getInt("dialog_type", 0) != 6) {
                if (bundle.getInt("dialog_type", 0) == 7) {
                    Point point = handBlock.getPosition();
                    startPopupAnimation(true, point.x + handBlock.getBlockWidth() / 2, point.y + handBlock.getBlockHeight() / 2);
                } else {
                    Point point = new Point(bundle.getInt("x", getWidth() / 2), bundle.getInt("y", getHeight() / 2));
                    startPopupAnimation(true, point.x, point.y);
                }
            }
            // onAnimationStart makes the overlay visible and onAnimationEnd tells the handler.
            // popupAnimating stays set until then.
            overlayLayout.startAnimation(entryAnimation);
        }
    }

    public final void setBackground(String key) {
        if (!key.equals("tour_back")) {
            // "random_bg_s" picks a random wallpaper value. The index is below length - 1, so with
            // 5 values only the first 4 can be picked.
            if (key.equals("random_bg_s")) {
                String values[] = getResources().getStringArray(com.hk.quaralia.android.games.contractrummyfree.R.array.wallpaper_values);
                key = values[(int) (Math.random() * (values.length - 1))];
            }
            // Every key except "tour_back" loses its last two characters, so "abc_s" becomes
            // "abc".
            key = key.substring(0, key.length() - 2);
        }
        // A key equal to the last one applied is skipped, which saves reloading the image.
        if (!emptyLabel.equals(key)) {
            // An empty key drops the background, and drawScene then falls back to gray.
            if (key.equals("")) {
                Bitmap bmp = (Bitmap) bitmapCache.get("bkgnd");
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                bitmapCache.remove("bkgnd");
            } else {
                // A newly loaded image replaces the old one, which is recycled. If loading fails,
                // the old bkgnd stays in place.
                Bitmap bitmap = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(getContext(), "images/" + key + ".jpg", true);
                if (bitmap != null) {
                    if (bitmapCache.get("bkgnd") != null && !((Bitmap) bitmapCache.get("bkgnd")).isRecycled()) {
                        ((Bitmap) bitmapCache.get("bkgnd")).recycle();
                    }
                    bitmapCache.put("bkgnd", bitmap);
                }
                // Some keys get a colour screened over the image. "tour_back" reaches this point
                // with its full name.
                Canvas canvas = new Canvas(((Bitmap) bitmapCache.get("bkgnd")));
                if (key.equals("ext_bg")) {
                    canvas.drawColor(Color.rgb(10, 100, 0), PorterDuff.Mode.SCREEN);
                } else if (key.equals("ext_bg1")) {
                    canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
                } else if (key.equals("ext_bg2")) {
                    canvas.drawColor(Color.rgb(163, 86, 12), PorterDuff.Mode.SCREEN);
                } else if (key.equals("ext_bg3")) {
                    canvas.drawColor(Color.rgb(12, 18, 65), PorterDuff.Mode.SCREEN);
                } else if (key.equals("tour_back")) {
                    canvas.drawColor(Color.rgb(65, 14, 7), PorterDuff.Mode.SCREEN);
                }
            }
            // Recorded even for "", so a second clear is skipped too.
            emptyLabel = key;
        }
    }

    /**
     * Shows the tournament background. A true flag also reshuffles the opponent portraits.
     */
    public final void showTourBackground(boolean flag) {
        setBackground("tour_back");
        if (flag) {
            shuffleCharaSlots();
        }
    }

    @Override
    public final void b() {
        // Like a, but waits 35000 ms, does not touch lastActionTime or the info bar, and does
        // nothing when loaded or when a thread is alive.
        if (!adLoaded && (adThread == null || !adThread.isAlive())) {
            if (telephony != null && "cn".equals(telephony.getNetworkCountryIso())) {
                adThread = new DelayedMessageThread(this, 35000, 2);
            } else {
                adThread = new DelayedMessageThread(this, 35000, 1);
            }
            adThread.start();
        }
    }

    @Override
    public final void onButtonClick(int code) {
        // Acts only while the overlay is showing and no animation runs. popupAnimating stays set
        // until the exit animation ends.
        if (!popupAnimating && overlayLayout.getVisibility() == View.VISIBLE) {
            popupAnimating = true;
            Bundle bundle = (Bundle) overlayLayout.getTag();
            // The chosen button travels in the bundle. onAnimationEnd hands the bundle to the
            // dialog handler as event 5.
            bundle.putInt("button_id", code);
            if (bundle.getInt("dialog_type", 0) == 9) {
                Point point = new Point(bundle.getInt("x", 0), bundle.getInt("y", 0));
                startPopupAnimation(false, point.x, point.y);
            } else if (bundle.getInt("dialog_type", 0) == 1) {
                Point point = scoreButton.getPosition();
                startPopupAnimation(false, point.x + scoreButton.getBlockWidth() / 2, point.y + scoreButton.getBlockHeight() / 2);
            } else if (bundle.getInt("dialog_type", 0) != 6) {
                if (bundle.getInt("dialog_type", 0) == 7) {
                    Point point = handBlock.getPosition();
                    startPopupAnimation(false, point.x + handBlock.getBlockWidth() / 2, point.y + handBlock.getBlockHeight() / 2);
                } else {
                    Point point = new Point(bundle.getInt("x", getWidth() / 2), bundle.getInt("y", getHeight() / 2));
                    startPopupAnimation(false, point.x, point.y);
                }
            }
            // Only codes 3 to 8 start the exit animation, and each uses the same cardAnimation.
            switch (code) {
                case 3:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 4:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 5:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 6:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 7:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                case 8:
                    overlayLayout.startAnimation(cardAnimation);
                    break;

                default:
                    break;
            }
        }
    }

	// Handles a game event of the form "type-..." sent for the given player.
	@Override
	public final void afterMove(int player, String message) {
		// Message fields are split on "-". For type 5, parts[1] is the target seat, parts[2] the
		// meld, parts[4] the laid cards and parts[6] the cards shown face up.
		String[] parts = message.split("-");
		int type = Integer.valueOf(parts[0]);
		// delay is the postDelayed wait in ms. delayArg goes to DelayedTurn as "player-delayArg".
		int delayArg;
		int delay;
		int deferred;
		switch (type) {
			case 1:
			case 2:
				delay = 250;
				delayArg = 50;
				gameState = controller.getGameState();
				// After the player's own draw, the hand and its sorted copy are refreshed. The
				// drawn card is preselected at its last position in the list for the current
				// order, and the pointers are cleared.
				if (player == gameState.currentPlayer) {
					handList = gameState.players[gameState.currentPlayer].hand;
					sortCards(handList, suitSortedHand);
					selectedPositions = new StringBuilder(".")
							.append((sortMode == 0 ? handList : suitSortedHand)
									.lastIndexOf(gameState.players[gameState.currentPlayer].lastCard))
							.append(".").toString();
					cardAnimator.reset();
					deferred = 0;
					break;
				}
				// Another seat's draw while the current player may buy is handed to a
				// DeferredAction after the delay, so the buy window stays open first.
				if (gameState.players[gameState.currentPlayer].canBuy) {
					deferred = 1;
					delayArg = 250;
					break;
				}
				deferred = 0;
				break;
			case 3:
				{
					gameState = controller.getGameState();
					// When stockAtDiscard is 0, savedDiscardPile must hold the earlier pile. It is
					// dropped afterwards.
					if (stockAtDiscard == 0) {
						// put the saved discard pile back, keeping the newest card on top
						String topCard = (String) gameState.discardPile.lastElement();
						gameState.discardPile.clear();
						for (int k = 0; k < savedDiscardPile.size(); k++) {
							gameState.discardPile.add((String) savedDiscardPile.elementAt(k));
						}
						savedDiscardPile = null;
						gameState.discardPile.add(topCard);
						gameState.discardOffset = 0;
					}
					// The next seat's buy offer is reset. A seat other than the current one is
					// marked as having bought a card.
					int nextPlayer = (player + 1) % 4;
					gameState.players[nextPlayer].buyOffered = false;
					if (player != gameState.currentPlayer) {
						gameState.players[player].boughtCard = true;
					}
					redraw();
					// A round-ending discard triggers the round-over event. Otherwise the
					// turn-over event fires.
					if (gameState.roundOver) {
						gameHelper.trigger(gameHelper.roundOverEvent, gameState);
					} else {
						gameHelper.trigger(gameHelper.TURN_OVER);
					}
					delayArg = 0;
					delay = 250;
					deferred = 0;
					break;
				}
			// Type 4 lays down melds and type 5 lays off. Both close the buy window, and both
			// refresh gameState only for the current player.
			case 4:
				if (player == gameState.currentPlayer) {
					gameState = controller.getGameState();
				}
				gameState.players[gameState.currentPlayer].canBuy = false;
				delayArg = 0;
				delay = 350;
				deferred = 0;
				break;
			case 5:
				if (player == gameState.currentPlayer) {
					gameState = controller.getGameState();
				}
				gameState.players[gameState.currentPlayer].canBuy = false;
				delayArg = 0;
				delay = 400;
				deferred = 0;
				break;
			// A buy. When the buyer is the current player, the hand is refreshed and the bought
			// cards are selected. Otherwise RefreshRunner runs after 800 ms.
			case 6:
				if (buyPlayer == gameState.currentPlayer) {
					gameState = controller.getGameState();
					handList = gameState.players[gameState.currentPlayer].hand;
					sortCards(handList, suitSortedHand);
					Vector shown = (Vector) (sortMode == 0 ? handList : suitSortedHand).clone();
					selectedPositions = ".";
					for (int k = 0; k < gameState.lastBoughtCards.size(); k++) {
						String card = (String) gameState.lastBoughtCards.elementAt(k);
						int lastIndexOf = shown.lastIndexOf(card);
						String previous = selectedPositions;
						// Found positions are blanked with "", so two bought copies of one card
						// select two positions: [5H,5H] in [5H,2C,5H] gives ".2.0.".
						selectedPositions = new StringBuilder(String.valueOf(previous)).append(lastIndexOf).append(".")
								.toString();
						shown.remove(card);
						shown.insertElementAt("", lastIndexOf);
					}
					redraw();
				} else {
					postDelayed(new RefreshRunner(this), 800L);
				}
				// controllerBusy is cleared on both paths. This case returns before any DelayedTurn is
				// built.
				controllerBusy = false;
				return;
			default:
				delayArg = 0;
				delay = 10;
				deferred = 0;
				break;
		}
		DelayedTurn messageTask = new DelayedTurn(this, String.valueOf(type),
				new StringBuilder(String.valueOf(String.valueOf(player))).append("-").append(String.valueOf(delayArg))
						.toString());
		// Types 4 and 5 from other players are animated first. The DelayedTurn is handed to the
		// callback instead of being posted here.
		if (type == 4 && player != gameState.currentPlayer) {
			// another player lays down melds: slide face-down sets from the player to the table
			ShowImagesAnimationListener meldCallback = new ShowImagesAnimationListener(this, player, messageTask, parts);
			// Another player's melds fly, as face-down stacks, from that player's portrait to
			// their meld areas. The DelayedTurn runs from the animation's callback.
			int frameHeight = ((Bitmap) bitmapCache.get("frame")).getHeight();
			int boundsOffset;
			int centerX;
			// Opponent columns are centred at a sixth, a half and five sixths of the width. Their
			// meld areas start at cardRects 0, 3 and 6.
			if (gameState.currentPlayer + 1 == player) {
				centerX = backCanvas.getWidth() / 3 / 2;
				boundsOffset = 0;
			} else if (gameState.currentPlayer + 2 == player) {
				centerX = backCanvas.getWidth() / 3 / 2 * 3;
				boundsOffset = 3;
			} else if (gameState.currentPlayer + 3 == player) {
				centerX = backCanvas.getWidth() / 3 / 2 * 5;
				boundsOffset = 6;
			} else {
				boundsOffset = 0;
				centerX = 0;
			}
			int setCount = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs()
					.size();
			int cardHeight = ((Bitmap) bitmapCache.get("back_s")).getHeight();
			int cardWidth = ((Bitmap) bitmapCache.get("back_s")).getWidth();
			int[] imageIds = { R.id.set_image1, R.id.set_image2, R.id.set_image3 };
			// The previous animation images are hidden and recycled before new ones are built.
			// Clearing an ImageView's bitmap only happens on the main thread.
			for (int k = 0; k < this.setImages.length; k++) {
				ImageView view = (ImageView) activity.findViewById(imageIds[k]);
				view.setVisibility(View.GONE);
				// A computer's move arrives off the UI thread, where the hidden view is left as it is.
				if (Looper.myLooper() == Looper.getMainLooper()) view.setImageBitmap(null);
				this.setImages[k].recycle();
			}
			this.setImages = new Bitmap[setCount];
			int[] startX = new int[setCount];
			int[] startY = new int[setCount];
			int[] endX = new int[setCount];
			int[] endY = new int[setCount];
			for (int k = 0; k < setCount; k++) {
				Pair requirement = (Pair) ((Group) gameState.rounds
						.elementAt(gameState.roundIndex - 1)).getPairs().elementAt(k);
				float halfWidth = cardWidth / 2.0F;
				// Each part's image fans its card count of backs by half a width each. A Run-4
				// with 40-pixel backs is 3 * 20 + 40 + 2 = 102 pixels wide.
				this.setImages[k] = Bitmap.createBitmap(
						(int) ((requirement.getValue() - 1) * halfWidth + cardWidth) + 2, cardHeight + 2,
						Bitmap.Config.ARGB_4444);
				this.setImages[k].eraseColor(0);
				Canvas canvas = new Canvas(this.setImages[k]);
				for (int c = 0; c < requirement.getValue(); c++) {
					// One card is taken off the front of the player's hand per back drawn, so the
					// hand count drops when the animation starts.
					gameState.players[player].hand.remove(0);
					canvas.drawBitmap((Bitmap) bitmapCache.get("back_s"), c * halfWidth, 0.0F, null);
				}
				// Starts centred on the portrait column at frame height and ends at the top-left
				// of the meld area.
				startX[k] = centerX - this.setImages[k].getWidth() / 2;
				startY[k] = frameHeight - this.setImages[k].getHeight() / 2;
				endX[k] = cardRects[boundsOffset + k].left;
				endY[k] = cardRects[boundsOffset + k].top;
			}
			Bitmap[] images = this.setImages;
			post(new SetImagesAnimator(this, images, startX, endX, startY, endY, meldCallback));
			return;
		}
		if (type == 5 && player != gameState.currentPlayer) {
			// another player lays off cards onto a meld on the table
			LayoffImageAnimationListener layOffCallback = new LayoffImageAnimationListener(this, player, messageTask, parts);
			// Another player's lay-off flies from their portrait to the target meld, with a second
			// image of face-up cards when parts[6] is not empty.
			int targetPlayer = Integer.valueOf(parts[1]);
			int meldIndex = Integer.valueOf(parts[2]);
			new Rect();
			int centerX = 0;
			int frameHeight = ((Bitmap) bitmapCache.get("frame")).getHeight();
			Rect targetRect;
			// cardRects holds three slots per seat, in order of the seats after this player. Any
			// other seat, this player's own included, maps to 9 and up.
			if (gameState.currentPlayer + 1 == targetPlayer) {
				targetRect = cardRects[meldIndex];
			} else if (gameState.currentPlayer + 2 == targetPlayer) {
				targetRect = cardRects[meldIndex + 3];
			} else if (gameState.currentPlayer + 3 == targetPlayer) {
				targetRect = cardRects[meldIndex + 6];
			} else {
				targetRect = cardRects[meldIndex + 9];
			}
			if (gameState.currentPlayer + 1 == player) {
				centerX = backCanvas.getWidth() / 3 / 2;
			} else if (gameState.currentPlayer + 2 == player) {
				centerX = backCanvas.getWidth() / 3 / 2 * 3;
			} else if (gameState.currentPlayer + 3 == player) {
				centerX = backCanvas.getWidth() / 3 / 2 * 5;
			}
			int[] imageIds = { R.id.set_image1, R.id.set_image2, R.id.set_image3 };
			for (int k = 0; k < this.setImages.length; k++) {
				ImageView view = (ImageView) activity.findViewById(imageIds[k]);
				view.setVisibility(View.GONE);
				// A computer's move arrives off the UI thread, where the hidden view is left as it is.
				if (Looper.myLooper() == Looper.getMainLooper()) view.setImageBitmap(null);
				this.setImages[k].recycle();
			}
			// The array size is fixed before setImages[0] temporarily holds the cached back_s,
			// which gives the size. That cached bitmap is not recycled here.
			this.setImages = new Bitmap[parts[6].length() > 0 ? 2 : 1];
			this.setImages[0] = (Bitmap) bitmapCache.get("back_s");
			int startX = centerX - this.setImages[0].getWidth() / 2;
			int startY = frameHeight - this.setImages[0].getHeight() / 2;
			// The image ends centred on the target area's top edge. A short meld of the player's
			// own also gets centred vertically in its block.
			int endX = targetRect.left + targetRect.width() / 2 - this.setImages[0].getWidth() / 2;
			int endY = targetRect.top;
			if (targetPlayer == gameState.currentPlayer
					&& ((Vector) gameState.players[targetPlayer].melds.elementAt(meldIndex)).size() < 6) {
				endY += (blocks[meldIndex].getHeight() - this.setImages[0].getHeight()) / 2;
			}
			// the duration grows with the distance, relative to a reference meld position
			int distance = (int) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
			Rect referenceRect = cardRects[11];
			int dxSquared = (referenceRect.left - startX) * (referenceRect.left - startX);
			int dy = referenceRect.top - startY;
			// The duration scales with the distance to the target, measured against the distance
			// from the start to the top-left of cardRects[11]. A move as long as that reference
			// takes 600 ms, half as long about 400 ms, and every move takes at least 200 ms.
			int duration = distance * 400 / (int) Math.sqrt((referenceRect.top - startY) * dy + dxSquared) + 200;
			String[] cardNames = ContractRummyHelper.split(parts[4], ".");
			float halfWidth = this.setImages[0].getWidth() / 2.0F;
			// Width is one half-step per card plus one more, so 3 cards at a half-width of 20 give
			// 80 + 2 pixels.
			this.setImages[0] = Bitmap.createBitmap((int) ((cardNames.length + 1) * halfWidth) + 2,
					this.setImages[0].getHeight() + 2, Bitmap.Config.ARGB_4444);
			this.setImages[0].eraseColor(0);
			Canvas canvas = new Canvas(this.setImages[0]);
			for (int k = 0; k < cardNames.length; k++) {
				// Each laid card is removed by name from the player's hand.
				gameState.players[player].hand.remove(cardNames[k]);
				canvas.drawBitmap((Bitmap) bitmapCache.get("back_s"), k * halfWidth, 0.0F, null);
			}
			if (this.setImages.length > 1) {
				String[] shownCards = ContractRummyHelper.split(parts[6], ".");
				this.setImages[1] = Bitmap.createBitmap((int) ((shownCards.length + 1) * halfWidth) + 2,
						this.setImages[0].getHeight() + 2, Bitmap.Config.ARGB_4444);
				this.setImages[1].eraseColor(0);
				Canvas shownCanvas = new Canvas(this.setImages[1]);
				for (int k = 0; k < shownCards.length; k++) {
					shownCanvas.drawBitmap((Bitmap) bitmapCache.get(new StringBuilder(String.valueOf(shownCards[k]))
							.append("_s").toString()), k * halfWidth, 0.0F, null);
				}
			}
			animateCardMove(this.setImages[0], this.setImages.length > 1 ? this.setImages[1] : null, startX, startY,
					endX, endY, layOffCallback, duration);
			return;
		}
		// Deferred steps go through DeferredActionRunner after the delay. All others post the
		// DelayedTurn directly.
		if (deferred != 0) {
			DeferredAction deferredAction = new DeferredAction(this, player, messageTask, parts);
			postDelayed(new DeferredActionRunner(this, deferredAction), delay);
		} else {
			postDelayed(messageTask, delay);
		}
	}

	/**
	 * Saves only restored games. saving guards against re-entry and blocks touches, and is reset
	 * in finally even when saving throws. A redraw follows unless skipRedraw is set.
	 */
	public final void saveState(boolean skipRedraw) {
		if (!saving && controller instanceof RestoredGameController) {
			try {
				saving = true;
				// The portrait slots and the sort order are saved with the game, and a tournament
				// handler's tournament is saved as well.
				controller.getGame().properties.put("mAndroid_mapping", androidMapping);
				controller.getGame().properties.put("mSort_mode", sortMode);
				if (currentState instanceof TournamentDialogHandler) {
					controller.getGame().properties.put("tournament_detail",
							((TournamentDialogHandler) currentState).getTournament());
				} else {
					controller.getGameType();
				}
				GameDao.saveGame(getContext(), controller.getGameType(), controller.getGame());
			} finally {
				// Off the main thread the confirm button is flagged for redrawing.
				if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
					confirmButton.setNeedsRedraw(true);
				}
				saving = false;
				if (!skipRedraw) {
					redraw();
				}
			}
		}
	}

	/**
	 * Pausing interrupts the DelayedMessageThread. restartPolling later needs paused to be set.
	 */
	public final void stopTimers() {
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
		// thread is interrupted and replaced by one of mode 2 for the country ISO "cn", or mode 1
		// otherwise.
		if (adThread != null && adThread.isAlive() && paused) {
			paused = false;
			int delayMillis = computeDelayMillis();
			if (adThread != null && adThread.isAlive()) {
				adThread.interrupt();
			}
			if (telephony != null && "cn".equals(telephony.getNetworkCountryIso())) {
				adThread = new DelayedMessageThread(this, delayMillis, 2);
			} else {
				adThread = new DelayedMessageThread(this, delayMillis, 1);
			}
			adThread.start();
		}
	}

	// Draws the scene; off the main thread it waits until the posted redraw has run.
	public final void redraw() {
		// On the main thread the scene is drawn at once. The flag is still raised first, so run
		// and other threads waiting on it hold back.
		redrawPending = true;
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			drawScene();
			invalidate();
			redrawPending = false;
		} else {
			// A caller off the main thread blocks, polling every 20 ms, until RedrawTask has drawn
			// and cleared the flag, so it must not hold anything the main thread needs to run that
			// task.
			post(new RedrawTask(this));
			while (redrawPending) {
				try {
					Thread.sleep(20L);
				} catch (InterruptedException ignored) {}
			}
		}
	}

	/**
	 * Any of these keeps the view busy: an animation, a live controllerThread, a pending or
	 * running draw, or an expected controller move.
	 */
	public final boolean isBusy() {
		return animating || controllerThread != null && controllerThread.isAlive() || redrawPending || drawing || controllerBusy;
	}

	public final void requestMenu() {
		if (currentState != null) {
			currentState.onDialogEvent(1, null);
		}
	}

	/**
	 * setStates(false, false) is applied to every button, hidden ones included.
	 */
	public final void resetButtons() {
		for (int i = 0; i < buttonList.size(); i++) {
			((ButtonBlock) buttonList.elementAt(i)).setStates(false, false);
		}
	}

	public final ButtonBlock getPrimaryButton() {
		return confirmButton;
	}

	public final void postRedraw() {
		post(new UpdateTask(this));
	}

	public final void requestHint() {
		if (currentState != null) {
			currentState.onDialogEvent(6, null);
		}
	}

	public final GameController getGameModel() {
		return controller;
	}

	public final void refreshPlayers() {
		refreshState(false);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		popupAnimating = false;
		// When the exit animation ends the overlay is hidden and the handler gets event 5 with the
		// bundle.
		if (animation == cardAnimation) {
			overlayLayout.setVisibility(View.GONE);
			currentState.onDialogEvent(5, (Bundle) overlayLayout.getTag());
		} else if (animation == entryAnimation) {
			// When the entry animation ends the handler gets event 4 and the status bar starts its
			// own animation.
			currentState.onDialogEvent(4, (Bundle) overlayLayout.getTag());
			statusBar.startAnimation(layoutAnimation.getAnimation());
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Event 3 goes out before the overlay turns visible.
		if (animation == entryAnimation) {
			currentState.onDialogEvent(3, (Bundle) overlayLayout.getTag());
			overlayLayout.setVisibility(View.VISIBLE);
		} else if (animation == cardAnimation) {
			statusBar.setVisibility(View.GONE);
		} else if (animation == layoutAnimation.getAnimation()) {
			statusBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// The buffer is created again when the width changes. A change in height alone keeps the
		// old buffer.
		if (backBuffer == null || backBuffer.getWidth() != getWidth()) {
			if (backBuffer != null) {
				backBuffer.recycle();
			}
			// RGB_565 has no alpha channel. Every frame starts from the background or from solid
			// grey.
			backBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			backCanvas = new Canvas(backBuffer);
			// The very first layout draws only if a game exists. After that a new buffer is always
			// drawn.
			if (!firstDraw || controller.hasGame()) {
				drawScene();
			}
			// position the big buttons above the info bar
			int buttonY = backCanvas.getHeight() - getInfoBarHeight() - (int) ContractRummyActivity.scale(20.0F);
			// The SET and second green buttons sit either side of the centre, and the arrow button
			// sits left of SET, all 20 scaled pixels above the info bar.
			firstBar.setPosition((int) (backCanvas.getWidth() / 2 - firstBar.getWidth() * 1.2F), buttonY);
			handleButtonB.setPosition((int) (backCanvas.getWidth() / 2 + firstBar.getWidth() * 0.2F), buttonY);
			arrowDownButton.setPosition(firstBar.getPosition().x - arrowDownButton.getWidth()
					- (int) ContractRummyActivity.scale(15.0F), buttonY);
			redraw();
		}
		canvas.drawBitmap(backBuffer, 0.0F, 0.0F, null);
		// On the first draw a tournament handler gets event 2. Without one, refreshState(false)
		// takes the controller's state.
		if (firstDraw) {
			firstDraw = false;
			if (currentState instanceof TournamentDialogHandler) {
				currentState.onDialogEvent(2, null);
			} else {
				refreshState(false);
			}
		}
	}

	@Override
	public final synchronized boolean onTouchEvent(MotionEvent event) {
		// Touches are always consumed, but ignored while saving, without a game or while the
		// overlay shows.
		if (!saving && gameState != null && overlayLayout.getVisibility() != View.VISIBLE) {
			gestureDetector.onTouchEvent(event);
			int action = event.getAction();
			// Only DOWN, MOVE and UP count, and a MOVE only when the position changed since the
			// last one handled.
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
					// Every button loses its highlight, then the last visible and enabled one
					// under the finger wins. After touch-down, only the button first touched can
					// highlight again.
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
					// Hit-testing uses the hand size, or the leftover count after staged parts, as
					// the upper bound of the card scan.
					Vector cards = handNames;
					// While melds are staged, only the cards left over after them are hit-tested.
					if (melding && gameState.offset > 0) {
						ContractRummyHelper.copyNamesArray(((Turn) blocks[gameState.offset - 1].tag).getCards(),
								cards);
					} else {
						cards = gameState.players[gameState.currentPlayer].hand;
					}
					// Cards are tried from the last index down, then meld areas, then bonus areas.
					// With no hit, target is null.
					int cardIndex = cards.size() - 1;
					search: while (true) {
						Rect rect;
						if (cardIndex < 0) {
							for (int i = 0; i < cardRects.length; i++) {
								rect = cardRects[i];
								target = rect;
								if (target != null && x >= rect.left && x <= rect.right && y >= rect.top
										&& y <= rect.bottom) {
									break search;
								}
							}
							for (int i = 0; i < bonusRects.length; i++) {
								rect = bonusRects[i];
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
					// A first touch-down during an animation is swallowed. Its UP is swallowed
					// too, through pendingDrag.
					if (animating && !pendingDrag) {
						pendingDrag = true;
						skipNext = true;
						return true;
					}
					touchDownTarget = target;
					// Buy taps end the gesture here.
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
					// Releasing ends the drag, so the hover mask goes away.
					hoverPosition.x = 0;
					hoverPosition.y = 0;
					// Releasing over nothing redraws without acting. Otherwise handleTouch
					// decides, and a false result skips the redraw because the controller path
					// redraws itself.
					boolean changed = target != null ? handleTouch(touchDownTarget, target) : true;
					hoverTarget = null;
					touchDownTarget = null;
					if (changed) {
						redraw();
					}
					return true;
				}
				// Moving onto a new target redraws the screen. A card or area reached without
				// starting on a button also moves the hover mask to its top-left.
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

	/**
	 * True only after the last round of the game has ended.
	 */
	public final boolean isRoundOver() {
		return gameState != null && gameState.roundOver && gameState.roundIndex == gameState.rounds.size();
	}

	public final GameState getCurrentGame() {
		return gameState;
	}

	public final RelativeLayout getOverlayLayout() {
		return overlayLayout;
	}

	/**
	 * Once any pending redraw is done and at least 250 ms have passed since the start, the
	 * controller gets tryFinish and the static thread reference is cleared. An interrupt while
	 * waiting stops the wait early.
	 */
	@Override
	public final void run() {
		if (controller.hasGame()) {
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
			// A wait that took 100 ms leaves 150 ms more to sleep.
			if (remaining > 0) {
				try {
					Thread.sleep(remaining);
				} catch (InterruptedException ignored) {}
			}
			// controllerThread is cleared afterwards, so isBusy stops counting it.
			controller.tryFinish();
			controllerThread = null;
			return;
		}
	}

	public final WebView getWebView() {
		return webView;
	}

	public final ListView getListView() {
		return listView;
	}

	/**
	 * Lists the hands of seats 1 to 3 as "pN: c1.c2." one per line, or shows an empty message
	 * without a game.
	 */
	public final void showStatusDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String message;
		if (gameState != null) {
			message = "";
			for (int i = 1; i < gameState.players.length; i++) {
				String line = new StringBuilder(String.valueOf(message)).append("p").append(i).append(": ").toString();
				for (int j = 0; j < gameState.players[i].hand.size(); j++) {
					line = new StringBuilder(String.valueOf(line))
							.append((String) gameState.players[i].hand.elementAt(j)).append(".").toString();
				}
				message = new StringBuilder(String.valueOf(line)).append("\n").toString();
			}
		} else {
			message = "";
		}
		builder.setMessage(message);
		builder.setPositiveButton(ContractRummyHelper.localize("\u597d"), new NoOpClickListener(this));
		builder.show();
	}

	public final boolean hideTimeBar() {
		View timeBar = activity.findViewById(R.id.time_bar_block);
		if (timeBar.getVisibility() == View.VISIBLE) {
			Animation animation = activity.findViewById(R.id.time_bar_image).getAnimation();
			// True only when the bar was visible and its animation had started. Then the bar is
			// hidden and its animation cancelled and reset.
			if (animation != null && animation.hasStarted()) {
				timeBar.setVisibility(View.GONE);
				animation.cancel();
				animation.reset();
				return true;
			}
		}
		return false;
	}

    //synchronized method which handles all touches
    private synchronized boolean handleTouch(Object sender, Object event) {
        //check if touch is from buttonblock
        if (sender instanceof ButtonBlock) {
            //check if touch hit button
            if (sender == event) {
                //set selected to false
                ((ButtonBlock) sender).setHighlighted(false);

                // The SET and second green buttons skip every branch here and reach only the
                // score-button check below, which they do not match.
                if (sender != firstBar && sender != handleButtonB) {

                    //toggle between the two sort orders of the hand
                    if (sender == sortButton) {
                        sortMode = (sortMode + 1) % 2;

                        //rebuild the suit-sorted list from the other one
                        sortCards(handList, suitSortedHand);

                        //stack holds the old order, notStack a copy of the new order
                        int seIdx = (sortMode == 0) ? 1 : 0;
                        // After the toggle, stack is the list in the old order and notStack a copy
                        // in the new order. Each selected card is found again by text, so a
                        // selection of ".0." on 5H becomes ".3." when 5H moves to position 3.
                        Vector stack   = (seIdx == 0) ? handList : suitSortedHand;
                        Vector notStack = (Vector) ((seIdx == 0) ? suitSortedHand : handList).clone();
                        Vector selectedCards = new Vector();

                        //collect the selected cards
                        String sel[] = ContractRummyHelper.split(selectedPositions, ".");
                        for (int i = 0; i < sel.length; i++) {
                            if (sel[i].length() > 0) selectedCards.add((String) stack.elementAt(Integer.valueOf(sel[i]).intValue()));
                        }

                        //rebuild the selection key against the new order
                        selectedPositions = ".";
                        for (int j = 0; j < selectedCards.size(); j++) {
                            String cardText = (String) selectedCards.elementAt(j);
                            int k = notStack.lastIndexOf(cardText);
                            selectedPositions = (new StringBuilder(String.valueOf(selectedPositions))).append(k).append(".").toString();
                            notStack.remove(cardText);
                            // Blanking the position matched keeps a second copy of the same card
                            // from resolving to it again.
                            notStack.insertElementAt("", k);
                        }

                        //change sort icon and redraw
                        sortButton.setIcon(sortMode == 0 ? sortRankIcon : sortSuitIcon);
                        gameState.cursor = 0;
                        gameHelper.request(gameHelper.REDRAW_ALL);
                        return true;
                    } //check cancel, simply reset all cards.
                    else if (sender == arrowDownButton) {
                        selectedPositions = ".";
                        gameState.cursor = 0;
                        arrowDownButton.setActive(false);
                        gameHelper.request(gameHelper.REDRAW_ALL);
                        return true;
                    }
                    //check if it is 1 of the three boxes: cycle through the suggested moves
                    else if (sender == blocks[0] || sender == blocks[1] || sender == blocks[2]) {
                        // Each tap on a block selects the next suggestion's first group. After the
                        // last one the selection clears and the cursor returns to 0: with two
                        // suggestions the taps give first, second, cleared.
                        if (gameState.activeMoves.size() == gameState.cursor) {
                            selectedPositions = ".";
                            gameState.cursor = 0;
                        } else {
                            Vector v = (Vector) ((Turn) gameState.activeMoves.elementAt(gameState.cursor)).groups.firstElement();
                            selectedPositions = buildCardKey(v, (sortMode == 0) ? handList : suitSortedHand);
                            gameState.cursor++;
                        }
                        gameHelper.request(gameHelper.REDRAW_ALL);
                        return true;
                    }
                    else if (sender == formationButton) {
                        if (melding) {
                            //number of parts in the current round's contract
                            int offsetcheck = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().size();

                            //contract parts still to fill
                            if (gameState.offset < offsetcheck) {
                                //retrieve turn for activemoves
                                Turn turn = (Turn) gameState.activeMoves.elementAt(gameState.cursor - 1);

                                //several formations possible: let the player choose
                                if (turn.groups.size() > 1) {
                                    // Dialog 9 lists the Turn's possible groupings, sent
                                    // serialized, and pops up from the current block.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dialog_type", 9);
                                    bundle.putInt("view_type", 6);
                                    bundle.putByteArray("formations", AssetLoader.writeObject(turn.groups));
                                    bundle.putInt("x", blocks[gameState.offset].getPosition().x + blocks[gameState.offset].getWidth() / 2);
                                    bundle.putInt("y", blocks[gameState.offset].getPosition().y + formationButton.getHeight() / 2);
                                    showDialog(bundle);
                                } else {
                                    //apply contract
                                    applyContract(turn);
                                }
                                return true;
                            }
                            else if (gameState.players[gameState.currentPlayer].canDiscard) {
                                //all parts filled: lay down the contract
                                String activeMovesString = "";
                                // cursor is 1-based, set by checkContractMatch or the block taps,
                                // so entry cursor - 1 is the matched Turn. Once every part is
                                // staged, all their current groups are joined in contract order.
                                for (int i = 0; i < offsetcheck; i++) {
                                    Turn turn = (Turn) blocks[i].tag;
                                    activeMovesString = (new StringBuilder(String.valueOf(activeMovesString))).append(CardUtils.formatCards(turn.getCurrentGroup(), ".")).toString();
                                }

                                // undoFormationStep(true) clears blocks[i].tag, so
                                // activeMovesString has to be built from the boxes first.
                                undoFormationStep(true);
                                // The contract is sent for the current seat. A round-ending
                                // lay-down triggers the round-over event.
                                controller.playGroup(gameState.currentPlayer, activeMovesString);
                                if (gameState.roundOver)
                                    gameHelper.trigger(gameHelper.roundOverEvent, gameState);
                                else
                                    gameHelper.request(gameHelper.REDRAW_PILES);
                                // False skips the redraw in onTouchEvent.
                                return false;
                            }
                            return true;
                        } else if (canLay && gameState.players[gameState.currentPlayer].canDiscard) {
                            //find the player and meld that holds the swap target
                            int currentPlayer = -1;
                            int swapPos = -1;

                            // Seats are searched in order for the meld held in dragCards, compared
                            // by identity. The first holder found gives the seat and the meld
                            // position.
                            int pos = 0;
                            while (pos < gameState.players.length) {
                                for (int i = 0; i < gameState.players[pos].melds.size(); i++) {
                                    if (dragCards == gameState.players[pos].melds.elementAt(i)) {
                                        swapPos = i;
                                        break;
                                    }
                                }
                                if (swapPos == -1) {
                                    pos++;
                                } else {
                                    currentPlayer = pos;
                                    break;
                                }
                            }
                            if (currentPlayer != -1) {
                                //get values for the swap
                                String lid = CardUtils.formatCards(pendingSwap.cards, ".");
                                String addKey2 = pendingSwap.melds == null ? "" : CardUtils.formatCards(pendingSwap.melds, ".");
                                String lname = CardUtils.formatCards(pendingSwap.discards, ".");
                                String suffKey = ".";
                                for (int i = 0; i < pendingSwap.extras.size(); i++) {
                                    suffKey = (new StringBuilder(String.valueOf(suffKey))).append(String.valueOf(pendingSwap.extras.elementAt(i))).append(".").toString();
                                }

                                // clearSwap nulls pendingSwap, so lid, addKey2, lname and suffKey
                                // must be read from it before this call.
                                clearSwap(true);
                                // Sent as: the current player, the target seat, the meld, the new
                                // meld cards, the discarded cards, the ".i.j." extras key and the
                                // added cards, the last empty when none.
                                controller.exchangeCards(gameState.currentPlayer, currentPlayer, swapPos, lid, lname, suffKey, addKey2);
                                if (gameState.roundOver)
                                    gameHelper.trigger(gameHelper.roundOverEvent, gameState);
                                else
                                    gameHelper.request(gameHelper.REDRAW_PILES);
                                return false;
                            }
                            return true;
                        }
                        return true;
                    }

                    //if touch is on cancel
                    else if (sender == revertButton) {
                        // Revert steps formation back by one part, or cancels a pending lay-off
                        // while keeping the selection.
                        if (melding) {
                            undoFormationStep(false);
                        } else if (canLay) {
                            clearSwap(false);
                        }
                        return true;
                    }

                    //contract button was pressed: enter formation mode
                    else if (sender == contractButton) {
                        // Enters formation mode with the full suggestion list and no parts staged.
                        selectedPositions = ".";
                        gameState.cursor = 0;
                        gameState.offset = 0;
                        gameState.activeMoves = gameState.moves;

                        melding = true;
                        return true;
                    }
                    else if (sender == deckBlock) {
                        //draw a card from the deck
                        if (gameState.players[gameState.currentPlayer].canDraw) {
                            // Taking from the stock or the discard pile leaves formation mode
                            // first, so staged parts never outlive a draw.
                            undoFormationStep(true);
                            controller.takeFromStock(gameState.currentPlayer);
                            return false;
                        } else {
                            return true;
                        }
                    }
                    else if (sender == discardBlock) {
                        //pick up from the discard pile
                        if (gameState.players[gameState.currentPlayer].canDraw && gameState.discardPile.size() > 0) {
                            undoFormationStep(true);
                            controller.takeFromDiscard(gameState.currentPlayer);
                            return false;
                        }
                        return true;
                    }

                    else if (sender == dealButton) {
                        //discard the selected card
                        if (gameState.players[gameState.currentPlayer].canDiscard) {
                            //parse string
                            String sel[] = ContractRummyHelper.split(selectedPositions, ".");
                            // The card at the last non-empty selected position is the one
                            // discarded. Without a selection nothing is sent.
                            String chosenCards = "";
                            for (int j = 0; j < sel.length; j++) {
                                if (sel[j].length() > 0) {
                                    Vector tmpVector = sortMode == 0 ? handList : suitSortedHand;
                                    chosenCards = (String) tmpVector.elementAt(Integer.parseInt(sel[j]));
                                }
                            }

                            if (chosenCards.length() > 0) {
                                undoFormationStep(true);
                                controller.playCard(gameState.currentPlayer, chosenCards);
                                return false;
                            }
                            return true;
                        }
                        return true;
                    }

                    else if (sender == confirmButton && gameState.roundOver) {
                        // The score button's colour is reset, and confirm stays off until
                        // layoutButtons turns it on again.
                        scoreButton.setColor(Color.rgb(220, 220, 210));
                        confirmButton.setActive(false);
                        if (currentState == null) {
                            activity.finish();
                        } else {
                            post(new BackgroundRunner(this));
                        }
                        return true;
                    }
                }

                // Opens the score dialog (type 1), which pops up from this button.
                if (sender == scoreButton) {
                    scoreButton.setColor(Color.rgb(220, 220, 210));

                    Bundle bundle = new Bundle();
                    bundle.putInt("dialog_type", 1);
                    showDialog(bundle);
                }
                return true;
            }
        } else if (!canLay && event instanceof Rect) {
            // Hand cards and table areas only react while no lay-off is pending.
            Rect rect = (Rect) event;

            if (!gameState.roundOver) {
                //select or deselect a hand card
                for (int i = 0; i < cardBounds.length; i++) {
                    // The touched rect is matched by identity against the hand card rects.
                    if (rect != cardBounds[i]) {
                        continue;
                    }

                    int offset = ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().size();
                    // Selection works while contract parts remain, the player is active and the
                    // draw phase is over.
                    if ((gameState.offset < offset && gameState.players[gameState.currentPlayer].isActive()) && !gameState.players[gameState.currentPlayer].canDraw) {
                        //without laid melds and outside formation mode only one card is selected
                        if (gameState.players[gameState.currentPlayer].melds.size() == 0 && !melding) {
                            // Before any meld is laid, and outside formation mode, only one card
                            // can be selected, and tapping it again clears it. Otherwise taps
                            // toggle positions: ".2.5." tapped on 2 gives ".5.", tapped on 7 gives
                            // ".2.5.7.".
                            if (selectedPositions.indexOf((new StringBuilder(".")).append(i).append(".").toString()) >= 0) {
                                selectedPositions = ".";
                            } else {
                                selectedPositions = (new StringBuilder(".")).append(i).append(".").toString();
                            }
                        } else if (selectedPositions.indexOf((new StringBuilder(".")).append(i).append(".").toString()) >= 0) {
                            selectedPositions = selectedPositions.replace((new StringBuilder(".")).append(i).append(".").toString(), ".");
                        } else {
                            selectedPositions = (new StringBuilder(selectedPositions)).append(i).append(".").toString();
                        }
                        gameHelper.request(gameHelper.REDRAW_PILES);
                    }
                    break;
                }

                //with melds laid, a touch on a laid meld may start a swap
                if (gameState.players[gameState.currentPlayer].melds.size() > 0 && selectedPositions.length() > 0) {
                    for (int i = 0; i < cardRects.length; i++) {
                        if (rect != cardRects[i]) {
                            continue;
                        }

                        // Area i belongs to seat (current + 1 + i/3) mod 4 and meld i mod 3. Areas
                        // 9 to 11 wrap round to the current player, so area 10 is their meld 1.
                        int player = (gameState.currentPlayer + 1 + i / 3) % 4;
                        int pos = i % 3;
                        // Only melds marked by updateTokenKeys react.
                        if (gameState.players[player].status.indexOf(String.valueOf(pos)) != -1) {
                            Vector vector = collectSelectedCards();
                            if (vector != null) {
                                // The meld's Pair decides whether the selection is split as set
                                // additions or run additions, giving candidate CardSnapshots.
                                Pair pair = (Pair) ((Group) gameState.rounds.elementAt(gameState.roundIndex - 1)).getPairs().elementAt(pos);
                                dragCards = (Vector) gameState.players[player].melds.elementAt(pos);
                                Vector swapinfos = new Vector();
                                switch (pair.getCount()) {
                                    case 1: // '\001'
                                        HandSplitter.splitIntoSetByNames(swapinfos, dragCards, vector);
                                        break;

                                    case 2: // '\002'
                                        HandSplitter.splitIntoRunByNames(swapinfos, dragCards, vector);
                                        break;

                                    default:
                                        break;
                                }
                                // With several swaps the choice goes through a dialog, and the
                                // list is kept as the listView tag. A single swap is taken
                                // directly and made pending; with none the touch does nothing.
                                if (swapinfos.size() > 1) {
                                    //several swaps possible: let the player choose
                                    listView.setTag(swapinfos);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("dialog_type", 9);
                                    bundle.putInt("view_type", 6);
                                    bundle.putByteArray("swap_infos", AssetLoader.writeObject(swapinfos));
                                    bundle.putInt("x", cardRects[i].left + cardRects[i].width() / 2);
                                    bundle.putInt("y", cardRects[i].height() / 2 + cardRects[i].top);
                                    showDialog(bundle);
                                    return true;
                                }
                                if (swapinfos.size() == 1) {
                                    canLay = true;
                                    // A single candidate becomes the pending lay-off, which
                                    // drawScene and the meld drawing then preview.
                                    pendingSwap = (CardSnapshot) swapinfos.firstElement();
                                }
                            }
                        }
                        // An area hit ends the touch, even when the meld is not marked.
                        return true;
                    }
                    return true;
                }
                return true;
            }

            //a touch on a bonus area shows its dialog
            for (int i = 0; i < bonusRects.length; i++) {
                // This point is reached only when the round is over. A touch on a seat's stars
                // opens dialog 12 from their centre.
                if (rect != bonusRects[i]) {
                    continue;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("dialog_type", 12);
                bundle.putInt("view_type", 3);
                bundle.putInt("x", bonusRects[i].left + bonusRects[i].width() / 2);
                bundle.putInt("y", bonusRects[i].height() / 2 + bonusRects[i].top);
                showDialog(bundle);
                return true;
            }
        }
        return true;
    }

    //fills vector1 with the card texts of vector ordered by suit;
    // cards with a value of 53 or more go last
    private void sortCards(Vector vector, Vector vector1)
    {
        //register all cards in first collection
        cardList.clear();
        // The given hand is left unchanged, and the Card lookup goes through CardDeck by text
        // index.
        for(int i = 0; i < vector.size(); i++)
            cardList.add(CardDeck.cards[CardUtils.indexOfText((String)vector.elementAt(i))]);

        vector1.clear();
        // Cards go out grouped by suit 0 to 3 and keep their hand order within a suit. They are
        // not ordered by rank.
        for(int i = 0; i < 4; i++) //suit
            for(int j = 0; j < cardList.size(); j++)
            {
                Card card = (Card)cardList.elementAt(j);
                if(card.getValue() < 53 && card.getSuit() == i)
                    vector1.add(card.getText());
            }

        for(int i = 0; i < cardList.size(); i++)
        {
            Card card = (Card)cardList.elementAt(i);
            // Cards with a value of 53 or more come last, in hand order.
            if(card.getValue() >= 53)
                vector1.add(card.getText());
        }
    }

    //assigns a new image name to a slot and drops the old cached bitmap
    public static void replaceCachedImage(int index, String imageName)
    {
        // The old slot's bitmap is recycled and removed, so drawPlayerSlots loads the new name on
        // its next draw.
        String oldImageName = androidMapping[index];

        //check if cache contains old image
        if(bitmapCache.containsKey(oldImageName))
        {
            ((Bitmap)bitmapCache.remove(oldImageName)).recycle();
        }

        androidMapping[index] = imageName;
    }

    //takes the next game state from the controller when needed
    private void refreshState(boolean isNewGame)
    {
        // The state is only replaced when there is none, the round has ended or a new game is
        // asked for.
        if(gameState == null || gameState.roundOver || isNewGame)
        {
            gameState = controller.getGameState();
            // A round already under way is redrawn, its end scheduled after 300 ms and the
            // controller step queued. A freshly dealt round goes to beginBusy's DealTask instead.
            if(gameState != null && !gameState.freshGame)
                {
                    redraw();
                    scheduleRoundEnd(300L, true);
                    scheduleControllerStep();
                }
            // a freshly dealt round is shown by the deal, which then lets the first player move
            else if(gameState != null)
                beginBusy();
        }
    }

    //clear swapping variables
    final void clearSwap(boolean isSwapping) {
        // Also clears the swap list kept for the picker dialog. isSwapping also clears the
        // selection, which happens once the swap has been sent.
        listView.setTag(null);
        if(isSwapping)
            selectedPositions = ".";
        pendingSwap = null;
        dragCards = null;
        canLay = false;
    }

    //leaves formation mode, or steps back one contract part
    final void undoFormationStep(boolean isFormation) {

        // Both paths drop the selection and reset the suggestion cursor.
        selectedPositions = ".";
        gameState.cursor = 0;
        // A full exit, or a step back from the first part, clears every block's Turn and leaves
        // formation mode.
        if(isFormation || gameState.offset == 0)
        {
            gameState.offset = 0;
            gameState.activeMoves = gameState.moves;
            for(int i = 0; i < blocks.length; i++)
                blocks[i].tag = null;

            melding = false;
            return;
        }
        // A step back clears the last staged part. From offset 2 it drops to 1, clears
        // blocks[1].tag and takes the suggestions from blocks[0]'s Turn history, or the full move
        // list at offset 0.
        gameState.offset--;
        blocks[gameState.offset].tag = null;
        if(gameState.offset == 0)
            gameState.activeMoves = gameState.moves;
        else
            gameState.activeMoves = ((Turn)blocks[gameState.offset - 1].tag).history;
    }

    static void markCanLay(ContractRummyView view) {
        view.canLay = true;
    }

    //shuffles the character names and assigns uncached ones to the slots
    public static void shuffleCharaSlots() {
        // Each name is swapped with a random one, so the order is mixed.
        for(int i = 0; i < charaNames.length; i++)
        {
            String charaName = charaNames[i];
            int index = (int)(Math.random() * (double)charaNames.length);
            charaNames[i] = charaNames[index];
            charaNames[index] = charaName;
        }

        // Slots are filled in the new order. Names already cached, because they are shown now, are
        // evicted and skipped, so the new slots avoid the current faces. A slot's old portrait is
        // recycled when it is given a new name.
        int i = 0;
        int j = 0;
        while(i < androidMapping.length)
        {
            if(bitmapCache.containsKey(charaNames[j]))
                ((Bitmap)bitmapCache.remove(charaNames[j])).recycle();
            else
            {
                if(androidMapping[i] != null && bitmapCache.containsKey(androidMapping[i]))
                    ((Bitmap)bitmapCache.remove(androidMapping[i])).recycle();
                androidMapping[i] = charaNames[j];
                i++;
            }
            j++;
        }
    }

    static void resetBuyPlayer(ContractRummyView view) {
        view.buyPlayer = -1;
    }

    static void clearBusy(ContractRummyView view) {
        view.controllerBusy = false;
    }

    static void clearBackgroundBusy() {
        backgroundBusy = false;
    }

    //delay until 63 seconds after the last action, at least 3 seconds
    private int computeDelayMillis() {
        int delaymillis;

        // Waits out the rest of 63 s since lastActionTime. 10 s ago gives 53000 ms, 61 s ago gives
        // 2000 and so falls back to 3000, and 70 s ago is out of range and also gives 3000.
        // Without a stamp the result is 3000.
        if(lastActionTime != null) {
            delaymillis = (int) (((new Date()).getTime() - lastActionTime.getTime()));

            if (delaymillis < 63000)
                delaymillis = (63000 - delaymillis);

            //out of range values fall back to 3 seconds
            if (delaymillis < 3000 || delaymillis >= 63000)
                delaymillis = 3000;
        } else {
            delaymillis = 3000;
        }
        return delaymillis;
    }

    //continues the game after the round is over
    static void resumeAfterResult(ContractRummyView view) {
        // Nothing happens unless the round is over. Handlers other than the local one redraw and
        // then start a DelayedUpdateRunner. The local one schedules the round end after 200 ms.
        if (view.gameState.roundOver) {
            // A GameDialogHandler (the local game) schedules the round end after 200 ms. Other
            // handlers redraw and start DelayedUpdateRunner.
            if (!(view.currentState instanceof com.hk.quaralia.android.games.contractrummyfree.dialog.GameDialogHandler)) {
                view.redraw();
                new DelayedUpdateRunner(view).start();
            } else {
                view.scheduleRoundEnd(200L, true);
            }
        }
    }
}
