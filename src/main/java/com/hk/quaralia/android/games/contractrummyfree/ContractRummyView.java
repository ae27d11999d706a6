package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.play.Listener;
import app.cards.core.CardSnapshot;

import com.hk.quaralia.android.games.contractrummyfree.model.ResultRecord;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.CardEntity;
import com.hk.quaralia.android.games.contractrummyfree.ui.subview.ButtonBlockView;
import com.hk.quaralia.android.games.contractrummyfree.util.ByteCodec;
import com.hk.quaralia.android.games.contractrummyfree.util.SecureStrings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebView;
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
	private boolean active = true;
	private TextView scoreView;
	com.hk.quaralia.android.games.contractrummyfree.controller.GameController		controller;
	private ButtonBlock discardPile;
	private boolean pendingDrag;
	private int cellSize;
	Handler uiHandler = new ViewHandler(this);

	com.hk.quaralia.android.games.contractrummyfree.model.GameState gameState;

	public static com.hk.quaralia.android.games.contractrummyfree.helper.GameHelper gameHelper;
	private Canvas backCanvas;
	private Bitmap backBuffer;
	private Canvas overlayCanvas;
	private Bitmap backBuffer2;
	private Paint paint;
	private TextPaint textPaint;
	AdView adView;
	private LinearLayout infoLayout;
	ListView listView;
	private GestureDetector gestureDetector;
	private boolean animating3;

	private AnimationSet entryAnimation;

	private ButtonBlock firstBar;

	private ButtonBlock contractButton;

	private ButtonBlock revertButton;

	private ButtonBlock dealButton;

	private ButtonBlock buyButton;

	ButtonBlock drawPile;

	private ButtonBlock deckBlock;

	ButtonBlock discardBlock;
	Bitmap sortSuitIcon;
	Bitmap sortRankIcon;

	ButtonBlock confirmButton;

	private ButtonBlock handBlock;

	ButtonBlock formationButton;

	boolean adLoaded;

	RelativeLayout overlayLayout;
	LinearLayout infoBar;
	private LinearLayout statusBar;

	private ButtonBlock handleButtonB;

	/**
	 * Holds the three option buttons created at the end of the constructor.
	 */
	private ButtonBlock[] blocks = new ButtonBlock[3];
	boolean refreshNeeded = false;
	boolean busyFlag = false;
	private int lastTick;
	private int frameCount;

	private static volatile Thread renderThread;
	public static Hashtable bitmapCache = new Hashtable<>();
	/**
	 * 22 character names; charaSlots holds the three filled by shuffleCharaSlots.
	 */
	public static String[] charaNames = { "chara1", "chara2", "chara3", "chara4", "chara5", "chara6", "chara7",
			"chara8", "chara9", "chara10", "chara11", "chara12", "chara13", "chara14", "chara15", "chara16", "chara17",
			"chara18", "chara19", "chara20", "chara21", "chara22" };
	public static String[] charaSlots = new String[3];
	static int level;
	// 1 = sort by suit
	public static int sortMode;
	static volatile boolean renderStopped;
	CardSnapshot snapshot;
	private Vector pendingList;
	private String[] textLines;
	private Object syncLock;
	private boolean dragging;
	AnimationSet exitAnimation;
	String loadingDots = ".";
	private Vector handCards = new Vector<>();
	private Vector discardCards = new Vector<>();
	private Vector meldCards = new Vector<>();
	private Vector selectedCards = new Vector<>();
	private Vector movingCards = new Vector<>();
	private int selectedIndex = -1;
	/**
	 * Room for 20 card rectangles; boundsCount tracks how many are in use.
	 */
	private Rect[] cardBounds = new Rect[20];
	private Rect[] touchBounds = new Rect[20];
	private int boundsCount = 0;
	/**
	 * Four rectangles, each allocated in the constructor before any drawing.
	 */
	private Rect[] bonusRects = new Rect[4];
	CardEntity tableEntity = new CardEntity();
	ResultRecord resultRecord = new ResultRecord();
	Bitmap[] avatarFrames = new Bitmap[0];
	private String scoreText = "-";
	private Vector buttonList = new Vector<>();
	private Vector animationList = new Vector<>();
	DelayedMessageThread adThread = null;
	private Date startDate = null;
	private boolean firstDraw = false;
	private int retryCount = 0;
	int pickedIndex = -1;
	private String statusMessage = "";
	volatile boolean running = false;
	volatile boolean waiting = false;
	volatile int stepState = 0;
	private Vector pendingMelds = null;
	volatile boolean drawRequested = false;
	private boolean layoutDone = false;
	private volatile boolean threadRunning = false;
	private Object pendingObject = null;
	private Point touchPoint = new Point(0, 0);
	private Bitmap infoIcon;
	private int randomOffset;
	Bitmap tagBitmap;
	String subscriberKey;
	private TelephonyManager telephony;
	private WebView webView;
	private LayoutAnimationController layoutAnimation;
	private ButtonBlockView buttonBlock;
	private int screenWidth;
	private float scale;
	Activity activity;
	com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler currentState;
	private ButtonBlock contractTypeButton;

	/**
	 * Runs once per class load, not per view. A new view therefore keeps the sortMode, level and
	 * chara slots left by an earlier one.
	 */
	static
	{
		shuffleCharaSlots();
		level = 1;
		sortMode = 0;
		renderStopped = false;
	}

	/**
	 * Builds every button in the order it is added to buttonList. overlayLayout must contain the
	 * score, web_view, setpicker_layout, setpicker_list and button_block views, and controller
	 * must not be null. currentState may be null.
	 */
	public ContractRummyView(final Activity activity, LinearLayout infoBar, LinearLayout statusBar, RelativeLayout overlayLayout,
			 GestureDetector gestureDetector, com.hk.quaralia.android.games.contractrummyfree.controller.GameController controller, com.hk.quaralia.android.games.contractrummyfree.dialog.DialogHandler currentState)
	{
		super(activity);
		// gameHelper is static, so each new view replaces the helper used by all code reading this
		// field.
		gameHelper = new com.hk.quaralia.android.games.contractrummyfree.helper.GameHelper(activity, GameSettings.isUnlocked);
		infoIcon = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/info_icon.png");
		// The loaded info icon is replaced by a square copy of 22 scaled units.
		infoIcon = Bitmap.createScaledBitmap(infoIcon, (int) ContractRummyActivity.scale(22.0F),
				(int) ContractRummyActivity.scale(22.0F), true);
		// Gives a value from 21 to 52 inclusive. Math.random() * 32 truncates to 0..31, and 21 is
		// added.
		randomOffset = (int) (Math.random() * 32) + 21;
		// Width and height are in scaled units, so the tag keeps its proportions across screen
		// densities.
		tagBitmap = Bitmap.createBitmap((int) ContractRummyActivity.scale(65.0F), (int) ContractRummyActivity.scale(24.0F),
				Bitmap.Config.ARGB_8888);
		// Fills the tag bitmap with an opaque orange, since alpha is 255.
		tagBitmap.eraseColor(Color.argb(255, 223, 111, 8));
		for (int i = 0; i < bonusRects.length; i++)
		{
			bonusRects[i] = new Rect();
		}
		// renderThread is static, so clearing it here drops the reference for every instance, not
		// just this one.
		this.renderThread = null;
		try
		{
			// Any failure of the first decode, not only a bad encoding, falls through to the
			// second source below. subscriberKey is left unset only if that second decode also
			// fails.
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
		// This service name may yield null on devices without telephony, which is why the country
		// check tests for null first.
		telephony = (TelephonyManager) activity.getSystemService("phone");
		this.infoBar = infoBar;
		this.overlayLayout = overlayLayout;
		scoreView = (TextView) overlayLayout.findViewById(R.id.score);
		this.statusBar = statusBar;
		webView = (WebView) this.overlayLayout.findViewById(R.id.web_view);
		infoLayout = (LinearLayout) this.overlayLayout.findViewById(R.id.setpicker_layout);
		listView = (ListView) this.overlayLayout.findViewById(R.id.setpicker_list);
		listView.setOnItemClickListener(new ItemClickListener(ContractRummyView.this));
		webView.setVerticalFadingEdgeEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.msgbox_back_enter);
		// The view receives start, end and repeat callbacks of the message box entry animation.
		layoutAnimation.getAnimation().setAnimationListener(this);
		buttonBlock = (ButtonBlockView) this.overlayLayout.findViewById(R.id.button_block);
		this.screenWidth = BaseActivity.baseTextSize;
		scale = BaseActivity.scale;
		buttonBlock.setListener(this);
		// The delayed thread starts only when deviceId differs from this fixed value. Otherwise
		// adThread stays null, so any use of it needs a null check.
		if (!ContractRummyActivity.deviceId.equals("45a28b566827bf85211f8773b20c0387"))
		{
			// The same delay is used for both modes; only the mode argument depends on the country
			// check.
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
		// The view registers itself as the controller's listener, so controller callbacks arrive
		// here from this point on.
		controller.setListener(this);
		this.currentState = currentState;

		// currentState may be null; only a non-null handler is linked back to this view.
		if (currentState != null)
			currentState.setController(this);
		// Each card slot gets its own Rect so bounds can be updated in place without allocating.
		for (int i = 0; i < cardBounds.length; i++)
		{
			cardBounds[i] = new Rect();
		}
		this.dealButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(68f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("打牌"), Color.WHITE);
		buttonList.add(dealButton);
		buyButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(68f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("購買"), Color.WHITE);
		buttonList.add(buyButton);
		formationButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(68f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("繼續"), Color.WHITE);
		// hasGame() is tested first so getGame() is never called when no game exists. The button
		// is active only for a finished game shown with the result dialog state.
		formationButton.setActive(controller.hasGame() && controller.getGame().isOver()
				&& currentState instanceof com.hk.quaralia.android.games.contractrummyfree.dialog.ResultDialogHandler);
		buttonList.add(formationButton);
		// report
		this.confirmButton = new ButtonBlock((int) ContractRummyActivity.scale(62f), (int) ContractRummyActivity.scale(62f),
				Color.rgb(220, 220, 210), Color.BLACK, 192, null, Color.BLACK, Color.GRAY);
		Bitmap sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/report.png");
		int height = (int) ContractRummyActivity.scale(54f);
		// Scales the icon to a fixed height while keeping the sprite's aspect ratio. Multiplying
		// before dividing keeps precision. For example, a 100x80 sprite at height 54 gives
		// 100*54/80 = 67, with the fraction truncated.
		int width = sprite.getWidth() * height / sprite.getHeight();
		confirmButton.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(confirmButton);
		// OK button
		this.discardPile = new ButtonBlock((int) ContractRummyActivity.scale(60f), (int) ContractRummyActivity.scale(60f),
				Color.rgb(0, 128, 0), Color.BLACK, ContractRummyHelper.localize("OK"), Color.WHITE);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/tick.png");
		height = (int) ContractRummyActivity.scale(38f);
		width = sprite.getWidth() * height / sprite.getHeight();
		discardPile.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(discardPile);
		this.revertButton = new ButtonBlock((int) ContractRummyActivity.scale(60f), (int) ContractRummyActivity.scale(60f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("Revert"), Color.WHITE);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/revert.png");
		height = (int) ContractRummyActivity.scale(44f);
		width = sprite.getWidth() * height / sprite.getHeight();
		revertButton.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(revertButton);
		handBlock = new ButtonBlock((int) ContractRummyActivity.scale(60f), (int) ContractRummyActivity.scale(60f),
				Color.RED, Color.BLACK, null, Color.WHITE);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/arrow_down.png");
		height = (int) ContractRummyActivity.scale(36f);
		width = sprite.getWidth() * height / sprite.getHeight();
		handBlock.setIcon(Bitmap.createScaledBitmap(sprite, width, height, true));
		sprite.recycle();
		buttonList.add(handBlock);
		// This block carries the sort icon; which icon it shows depends on sortMode.
		this.discardBlock = new ButtonBlock((int) ContractRummyActivity.scale(62f), (int) ContractRummyActivity.scale(62f),
				Color.rgb(220, 220, 210), Color.BLACK, 192, null, Color.BLACK, Color.GRAY);
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/sort_rank.png");
		height = (int) ContractRummyActivity.scale(45f);
		width = sprite.getWidth() * height / sprite.getHeight();
		sortRankIcon = Bitmap.createScaledBitmap(sprite, width, height, true);
		discardBlock.setIcon(sortRankIcon);
		sprite.recycle();
		buttonList.add(discardBlock);
		// Both scaled sort icons stay in fields. discardBlock shows the rank icon unless sortMode
		// is 1, in which case the suit icon replaces it.
		sprite = com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader.loadBitmap(activity, "images/sort_suit.png");
		height = (int) ContractRummyActivity.scale(45f);
		width = sprite.getWidth() * height / sprite.getHeight();
		sortSuitIcon = Bitmap.createScaledBitmap(sprite, width, height, true);
		if (sortMode == 1)
			discardBlock.setIcon(sortSuitIcon);
		sprite.recycle();
		this.deckBlock = new ButtonBlock((int) ContractRummyActivity.scale(62f), (int) ContractRummyActivity.scale(62f),
				Color.rgb(220, 220, 210), Color.BLACK, 192, null, Color.BLACK, Color.GRAY);
		// deckBlock, handleButtonB and drawPile start hidden. They are still added to buttonList,
		// so code walking the list sees them.
		deckBlock.hide();
		buttonList.add(deckBlock);
		this.handleButtonB = new ButtonBlock((int) ContractRummyActivity.scale(90f), (int) ContractRummyActivity.scale(62f),
				Color.GREEN, Color.BLACK, null, Color.WHITE);
		handleButtonB.hide();
		buttonList.add(handleButtonB);
		this.drawPile = new ButtonBlock((int) ContractRummyActivity.scale(90f), (int) ContractRummyActivity.scale(62f),
				Color.GREEN, Color.BLACK, null, Color.WHITE);
		drawPile.hide();
		buttonList.add(drawPile);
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
		// The background is chosen from GameSettings.opponentName at construction time.
		setBackground(GameSettings.opponentName);

		// bitmapCache is static and is refilled on every construction. Hashtable.put replaces an
		// earlier bitmap stored under the same key.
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

		// initLayout runs before the SET, RUN, option and Contract buttons below are created.
		// Anything it reads from buttonList or those fields sees only the buttons made above.
		initLayout();
		this.firstBar = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(50f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("SET"), Color.WHITE);
		// The tag strings "1" and "2" are what tell the SET and RUN buttons apart.
		firstBar.tag = String.valueOf(1);
		buttonList.add(firstBar);
		this.contractButton = new ButtonBlock((int) ContractRummyActivity.scale(100f), (int) ContractRummyActivity.scale(50f),
				Color.RED, Color.BLACK, ContractRummyHelper.localize("RUN"), Color.WHITE);
		contractButton.tag = String.valueOf(2);
		buttonList.add(contractButton);
		// Fills all three slots of blocks. The array length fixes how many of these option buttons
		// exist.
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
		buttonList.add(contractTypeButton);
	}

}
