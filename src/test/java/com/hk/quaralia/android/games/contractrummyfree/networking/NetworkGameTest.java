package com.hk.quaralia.android.games.contractrummyfree.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.cards.core.Card;
import app.cards.core.CardDeck;
import app.cards.core.CardUtils;
import app.save.Table;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.ManualActivity;
import com.hk.quaralia.android.games.contractrummyfree.R;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameHost;
import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonBlock;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A LAN game hosted by the app, joined over loopback TCP by the test speaking the same protocol. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetworkGameTest {
	private final LinkedBlockingQueue<String> inbox = new LinkedBlockingQueue<>();
	private PrintWriter out;
	private Socket guest;
	private ActivityController<ContractRummyViewActivity> screenController;
	private ContractRummyViewActivity screen;
	private GameHost host;

	/** The one bound of a test's waits: generous, so that a slow machine only waits longer. */
	private final long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);

	/** Next message from the host, running the host's main looper meanwhile. */
	private JSONObject next() throws Exception {
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			String line = inbox.poll(10, TimeUnit.MILLISECONDS);
			if (line != null) {
				JSONObject message = new JSONObject(line);
				JSONObject info = message.optJSONObject("contractrummygameinfo");
				return info != null && info.has("data") ? new JSONObject(info.getString("data")) : message;
			}
		}
		throw new AssertionError("nothing from the host");
	}

	/** Waits for done, running the main looper (and its clock, for delayed tasks) meanwhile. */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The test's end of the link: it sends its uuid and reads the app's, then queues what comes. */
	private void link(Socket socket) throws Exception {
		guest = socket;
		out = new PrintWriter(guest.getOutputStream(), true);
		BufferedReader in = new BufferedReader(new InputStreamReader(guest.getInputStream(), "UTF-8"));
		new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null; ) inbox.add(line);
			} catch (Exception e) {
			}
		}).start();
		out.println("test-uuid");
		inbox.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	private void open(String kind) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "app-device");
		screenController = Robolectric.buildActivity(ContractRummyViewActivity.class, new Intent().putExtra(kind, true)).setup();
		screen = screenController.get();
	}

	/** The game screen opens the host screen; the test joins it, Start, and InitHost seats it at 2. */
	private void settle() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(TCPLocalHostConnectionActivity.PORT_KEY, "0").commit();
		open("is_tcp_localhost_game");
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		TCPLocalHostConnectionActivity lobby = Robolectric.buildActivity(TCPLocalHostConnectionActivity.class, started).setup().get();
		link(new Socket(InetAddress.getLoopbackAddress(), lobby.server.getLocalPort()));
		waitFor(() -> ((TextView) lobby.findViewById(R.id.net_players)).length() > 0);
		lobby.findViewById(R.id.net_start).performClick();
		shadowOf(screen).receiveResult(started, shadowOf(lobby).getResultCode(), shadowOf(lobby).getResultIntent());
		out.println("{\"command\":\"InitHost\",\"rank\":1,\"name\":\"Guest\",\"chara\":\"c1\"}");
		assertEquals(2, next().getInt("seat_pos"));
		assertEquals(2, next().getJSONObject("seat_mapping").getInt("test-uuid"));
		assertTrue(next().has("chara_mapping"));
		assertTrue(next().has("contractrummygameinfo"));
		host = (GameHost) ((ContractRummyView) ((ViewGroup) screen.findViewById(R.id.view_block)).getChildAt(0)).getGameModel();
	}

	@Test
	public void theHostSeatsDealsAndPlaysTheGuestsMove() throws Exception {
		settle();
		host.endTurn();
		assertTrue(next().has("contractrummygameinfo"));
		assertEquals(1, host.getGame().getRound());
		// The guest's turn: its draw from the stock runs on the host and comes back to it.
		int active = host.getGame().getActivePlayer();
		host.getGame().getPlayers()[active].setReady(false);
		host.getGame().getPlayers()[2].setReady(true);
		int cards = host.getGame().getPlayers()[2].getHandState().getCards().size();
		out.println("{\"command\":\"GetStock\",\"data\":\"\"}");
		assertEquals("1-2", next().getJSONObject("contractrummygameinfo").getString("action"));
		assertEquals(cards + 1, host.getGame().getPlayers()[2].getHandState().getCards().size());
	}

	@Test
	public void aGuestLeavingEndsTheGameOnTheHost() throws Exception {
		settle();
		guest.close();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(ContractRummyHelper.localize("連線中斷，遊戲結束"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theHostLeavingTellsTheGuest() throws Exception {
		settle();
		screenController.destroy();
		assertEquals("Quit", next().getString("command"));
	}

	/** An empty address is refused at once: a host listening on this device at the port gets no call. */
	@Test
	public void anEmptyAddressIsRefused() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		server.setSoTimeout(1000);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(TCPLocalHostConnectionActivity.PORT_KEY, String.valueOf(server.getLocalPort())).commit();
		TCPServerConnectionActivity join = Robolectric.buildActivity(TCPServerConnectionActivity.class).setup().get();
		join.findViewById(R.id.net_connect).performClick();
		assertEquals(ContractRummyHelper.localize("錯誤的IP地址"), ((TextView) join.findViewById(R.id.net_status)).getText().toString());
		assertThrows(SocketTimeoutException.class, server::accept);
	}

	/** The Bluetooth screen's Help opens the network help page; its link opens the Bluetooth settings. */
	@Test
	public void bluetoothHelpOpensTheNetworkPage() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "app-device");
		BTConnectionActivity bluetooth = Robolectric.setupActivity(BTConnectionActivity.class);
		TextView help = bluetooth.findViewById(R.id.net_help);
		assertEquals(ContractRummyHelper.localize("幫助"), help.getText().toString());
		help.performClick();
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, shadowOf(bluetooth).getNextStartedActivity()).setup().get();
		WebView web = manual.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"linkto:bluetooth\""));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "linkto:bluetooth"));
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(manual).getNextStartedActivity().getAction());
	}

	private ContractRummyView view() {
		return (ContractRummyView) ((ViewGroup) screen.findViewById(R.id.view_block)).getChildAt(0);
	}

	/** Sends the table as the host's snapshot of the move in action; the app's table shows it and goes idle. */
	private void show(Table table, String action) throws Exception {
		JSONObject snapshot = new JSONObject(ContractRummyHelper.toJson(table).toString());
		snapshot.getJSONObject("contractrummygameinfo").put("action", action);
		out.println(new JSONObject().put("contractrummygameinfo", new JSONObject().put("data", snapshot.toString())));
		BooleanSupplier shown = () -> view() != null && !view().isBusy() && view().getCurrentGame().stockCount == table.getStock().size()
				&& view().getCurrentGame().activePlayer == table.getActivePlayer();
		waitFor(shown);
		assertTrue(action, shown.getAsBoolean());
	}

	/**
	 * A tap on a target of the app's table (a private field of the view, or a card's rectangle), after a frame that lays it
	 * out. A card is tapped at its left edge: the hand is fanned, and the next card lies over the rest of its rectangle.
	 */
	private void tap(String name, int card) throws Exception {
		view().draw(new Canvas(Bitmap.createBitmap(view().getWidth(), view().getHeight(), Bitmap.Config.ARGB_8888)));
		Field field = ContractRummyView.class.getDeclaredField(name);
		field.setAccessible(true);
		Object target = field.get(view());
		Rect r = target instanceof ButtonBlock ? ((ButtonBlock) target).getBounds() : ((Rect[]) target)[card];
		int x = target instanceof ButtonBlock ? r.centerX() : r.left + 1;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			view().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, r.centerY(), 0));
		}
	}

	/**
	 * The app joins a host (played by the test) at the address in the settings. It shows the host's
	 * snapshots in turn, of the host's player and of a computer (seat 1) drawing and discarding, then
	 * on its turn its taps on the stock and on a card and the discard button reach the host. The drawn card comes up
	 * selected, so the card tapped is another, and the one discarded.
	 */
	@Test
	public void theAppJoinsAHostByAddressAndPlaysItsTurn() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(
				TCPServerConnectionActivity.ADDRESS_KEY, server.getInetAddress().getHostAddress() + ":" + server.getLocalPort()).commit();
		open("is_tcp_game");
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		TCPServerConnectionActivity join = Robolectric.buildActivity(TCPServerConnectionActivity.class, started).setup().get();
		join.findViewById(R.id.net_connect).performClick();
		link(server.accept());
		waitFor(() -> join.isFinishing());
		shadowOf(screen).receiveResult(started, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		// Back before the host's table comes asks whether to leave.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, next().getInt("rank"));
		out.println("{\"command\":\"InitHost\",\"rank\":0,\"name\":\"Host\",\"chara\":\"c1\",\"seat_pos\":2}");
		Table table = new Table(10, 1);
		table.startDeal();
		for (int seat = 0; seat < 4; seat++) {
			table.getPlayers()[seat].setReady(seat == 0);
			table.getPlayers()[seat].setName(seat == 0 ? "Host" : seat == 2 ? "Guest" : "");
		}
		show(table, "");
		assertEquals(2, GameController.localSeat);
		// Two laps of the table: the host's player (seat 0), a computer (seat 1), this app (seat 2) by
		// taps, each move run on the test's table as the host would, and shown on the app's.
		for (int turn = 0; turn < 7; turn++) {
			int seat = turn % 4, card = 0;
			if (seat == 2) {
				tap("deckBlock", 0);
				assertEquals("GetStock", next().getString("command"));
			}
			table.takeFromStock(seat);
			show(table, "1-" + seat);
			if (seat == 2) {
				Vector shown = view().getCurrentGame().players[2].hand;
				int pick = 0;
				while (shown.get(pick).equals(table.getPlayers()[2].getHandState().selected.getText())) pick++;
				tap("cardBounds", pick);
				tap("dealButton", 0);
				JSONObject discard = next();
				assertEquals("Discard", discard.getString("command"));
				assertEquals(shown.get(pick), discard.getString("data"));
				card = table.getPlayers()[2].getHandState().getCards().indexOf(CardDeck.cards[CardUtils.indexOfText(discard.getString("data"))]);
			}
			assertTrue(table.playCard(seat, card));
			show(table, "3-" + seat);
		}
		// A computer (seat 3) lays down its contract, two sets, and discards: the app shows both.
		table.takeFromStock(3);
		show(table, "1-3");
		Vector hand = table.getPlayers()[3].getHandState().getCards();
		Vector<Card> meld = new Vector<>();
		for (String text : new String[] {"5H", "5D", "5C", "9H", "9D", "9C"}) {
			meld.add(CardDeck.cards[CardUtils.indexOfText(text)]);
			hand.set(meld.size() - 1, meld.lastElement());
		}
		assertTrue(table.playGroup(3, meld.toArray(new Card[0])));
		show(table, "4-3-" + CardUtils.formatCards(meld, "."));
		waitFor(() -> view().getCurrentGame().players[3].melds.size() > 0 && !view().isBusy());
		assertEquals(2, view().getCurrentGame().players[3].melds.size());
		assertEquals(hand.size(), view().getCurrentGame().players[3].hand.size());
		assertTrue(table.playCard(3, 0));
		show(table, "3-3");
	}
}
