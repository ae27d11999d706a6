/*
 * Runs a game table. onCreate reads the launching intent's extras and either builds a local game
 * controller or opens a tournament picker or a Bluetooth or TCP connection screen. Those screens
 * report back through onActivityResult, which starts a GameHost or RestoredGameController.
 * createGameView builds the ContractRummyView from a controller and adds it to the layout. Until
 * then gameView is null, which is why lifecycle and menu code checks it. onDestroy stops timers,
 * empties the static bitmap cache, and either tells a host that the player quit or auto-saves a
 * restored game.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameHost;
import com.hk.quaralia.android.games.contractrummyfree.controller.RestoredGameController;
import com.hk.quaralia.android.games.contractrummyfree.dialog.GameDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.dialog.ResultDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.dialog.TournamentDialogHandler;
import com.hk.quaralia.android.games.contractrummyfree.util.ActionHandler;
import com.hk.quaralia.android.games.contractrummyfree.util.GameGestureListener;
import com.hk.quaralia.android.games.contractrummyfree.model.GameException;
import com.hk.quaralia.android.games.contractrummyfree.networking.BTConnectionActivity;
import com.hk.quaralia.android.games.contractrummyfree.networking.NetworkConnection;
import com.hk.quaralia.android.games.contractrummyfree.networking.TCPLocalHostConnectionActivity;
import com.hk.quaralia.android.games.contractrummyfree.networking.TCPServerConnectionActivity;
import com.hk.quaralia.android.games.contractrummyfree.tournament.TournamentActivity;
import com.hk.quaralia.android.games.contractrummyfree.tournament.Tournament;

import java.util.Enumeration;
import java.util.Vector;

public class ContractRummyViewActivity extends BaseActivity implements
		ActionHandler {
	/**
	 * Null until createGameView runs, so lifecycle handlers check it before use.
	 */
	private ContractRummyView gameView;
	/**
	 * Cleared by disableAutoSave; onDestroy saves a restored game's state only while this stays
	 * true.
	 */
	private boolean allowAutoSave = true;
	/**
	 * Static connection list read by onActivityResult to build a GameHost; when a connection
	 * screen is cancelled, each entry is disconnected and the field is set back to null.
	 */
	public static Vector connections;
	/**
	 * Set only for type 4 games in createGameView; onPrepareOptionsMenu reads its tournament to
	 * decide whether the retry item is shown.
	 */
	private TournamentDialogHandler tournamentHelper;

	/**
	 * Create a ContractRummyView by instantiating a ContractRummyView and pass
	 * the GestureDetector, Game and a callback instance to intialize the
	 * ContractRummyView properly.
	 */
	public final ContractRummyView createGameView(GameController controller) {
		// These views exist only after onCreate has called setContentView(R.layout.main).
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.view_block);
		LinearLayout banner = (LinearLayout) findViewById(R.id.banner_layout);
		RelativeLayout msgbox = (RelativeLayout) findViewById(R.id.msgbox_layout);
		LinearLayout msgboxback = (LinearLayout) findViewById(R.id.msgbox_back);
		Bundle b = getIntent().getExtras();

		// Local games choose the dialog handler by type: 0 gets a GameDialogHandler, 2 gets none,
		// and 4 gets a TournamentDialogHandler.
		if (b.getBoolean("is_local_game", false)) {
			int type = b.getInt("type");

			if (type == 0) {
				gameView = new ContractRummyView(ContractRummyViewActivity.this, banner,
						msgboxback, msgbox, new GestureDetector(new GameGestureListener(
								ContractRummyViewActivity.this)), controller,
						new GameDialogHandler(ContractRummyViewActivity.this));
			} else if (type == 2) {
				gameView = new ContractRummyView(ContractRummyViewActivity.this, banner,
						msgboxback, msgbox, new GestureDetector(new GameGestureListener(
								ContractRummyViewActivity.this)), controller, null);
			} else if (type == 4) {
				// A tournament already stored in the game's properties wins; otherwise one is
				// described by the tournament_type extra, which onActivityResult copies into this
				// intent for request 4.
				Tournament detail = (Tournament) controller
						.getGame().properties.get("tournament_detail");

				if (detail != null) {
					tournamentHelper = new TournamentDialogHandler(
							ContractRummyViewActivity.this, detail);
				} else {
					tournamentHelper = new TournamentDialogHandler(
							ContractRummyViewActivity.this,
							b.getInt("tournament_type"));
				}

				gameView = new ContractRummyView(ContractRummyViewActivity.this, banner,
						msgboxback, msgbox, new GestureDetector(new GameGestureListener(
								ContractRummyViewActivity.this)), controller,
						tournamentHelper);
			}

			// Use the given character if one was passed.
			if (b.containsKey("chara")) {
				// androidMapping is static, so this entry affects every ContractRummyView, not
				// only this one.
				ContractRummyView.androidMapping[0] = b.getString("chara");
			}

			if (b.containsKey("difficulty")) {
				gameView.getGameModel();
				b.getInt("difficulty");
				RestoredGameController.prepare();
			}
		} else {
			// Anything not flagged as a local game gets a result dialog handler.
			gameView = new ContractRummyView(ContractRummyViewActivity.this, banner,
					msgboxback, msgbox, new GestureDetector(new GameGestureListener(
							ContractRummyViewActivity.this)), controller,
					new ResultDialogHandler(ContractRummyViewActivity.this));
		}

		mainLayout.addView(gameView);
		return gameView;
	}

	@Override
	public final boolean isTurnActive() {
		return gameView.hideTimeBar();
	}

	@Override
	public final boolean isRoundOver() {
		return gameView.hideTimeBar();
	}

	@Override
	public final boolean isHandOver() {
		return gameView.hideTimeBar();
	}

	@Override
	public final boolean isGameOver() {
		return gameView.hideTimeBar();
	}

	@Override
	public final boolean isMatchOver() {
		return gameView.hideTimeBar();
	}

	/**
	 * After this call, onDestroy skips saveState for a restored game.
	 */
	public final void disableAutoSave() {
		this.allowAutoSave = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes match the launches in onCreate and onOptionsItemSelected: 2 for both TCP
		// screens, 3 for Bluetooth, 4 for the tournament picker, and 6 for preferences.
		switch (requestCode) {
		// Case 2 has no break, so TCP results are handled exactly like the Bluetooth ones in case
		// 3.
		case 2:

		case 3:
			if (resultCode == RESULT_OK) {
				// is_restore_game defaults to false when no result intent came back.
				new GameHost(connections, ContractRummyViewActivity.this,
						GameSettings.localChara, data == null ? false : data
								.getBooleanExtra("is_restore_game", false));
			} else {
				// On cancel, every open connection is disconnected and the static list is dropped
				// before the activity ends.
				if (connections != null) {
					for (int i = 0; i < connections.size(); i++)
						((NetworkConnection) connections.elementAt(i))
								.disconnect();
					connections = null;
				}

				finish();
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				// Stored in this activity's own intent so createGameView can read it when the
				// game's properties hold no tournament.
				getIntent().putExtra("tournament_type",
						data.getIntExtra("tournament_type", 0));

				try {
					// If restoring fails, the activity finishes.
					new RestoredGameController(this, 4, data.getExtras());
				} catch (GameException e) {
					e.printStackTrace();
					finish();
				}
			} else
				finish();
			break;
		case 6:
			// Preferences are reapplied whatever the result code was.
			ContractRummyActivity.applyPreferences(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		// Before the game view exists there is nothing to redraw.
		if (gameView != null) {
			gameView.redraw();
			gameView.requestHint();
		}

		super.onConfigurationChanged(conf);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Clears the shared game state so a new session does not start with a previous game's
		// rounds, scores or snapshot digest.
		ContractRummyHelper.gameState.rounds = null;
		ContractRummyHelper.gameState.roundScores = null;
		ContractRummyHelper.gameState.snapshotDigest = null;
		setContentView(R.layout.main);
		Bundle b = getIntent().getExtras();

		if (b.getBoolean("is_local_game", false)) {
			// A local game without a type cannot be routed, so the activity ends at once.
			if (!b.containsKey("type")) {
				finish();
				return;
			}

			int type = b.getInt("type");

			// A tournament first opens the picker; the controller is created later in
			// onActivityResult under request 4.
			if (type == 4) {
				startActivityForResult(new Intent(this,
						TournamentActivity.class), 4);
			} else {
				try {
					// Other local types build the controller directly from the launch extras; a
					// GameException is only printed, and the activity stays open.
					new RestoredGameController(this, type, b);
				} catch (GameException e) {
					e.printStackTrace();
				}
			}
		} else if (b.getBoolean("is_bt_game", false)) {
			// Networked modes open a connection screen whose result arrives in onActivityResult.
			// If no mode flag is set, nothing is started.
			startActivityForResult(new Intent(this, BTConnectionActivity.class),
					3);
		} else if (b.getBoolean("is_tcp_localhost_game", false)) {
			startActivityForResult(new Intent(this,
					TCPLocalHostConnectionActivity.class), 2);
		} else if (b.getBoolean("is_tcp_game", false)) {
			startActivityForResult(new Intent(this,
					TCPServerConnectionActivity.class), 2);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 4, 5, 2 and 0 are handled in onOptionsItemSelected; titles start as null and are
		// filled in by onPrepareOptionsMenu each time the menu opens.
		MenuItem item = menu.add(Menu.NONE, 4,
				Menu.NONE, null);
		item.setIcon(android.R.drawable.ic_menu_rotate);
		item = menu.add(Menu.NONE, 5, Menu.NONE,
				null);
		item.setIcon(android.R.drawable.ic_menu_info_details);
		item = menu.add(Menu.NONE, 2, Menu.NONE,
				null);
		item.setIcon(android.R.drawable.ic_menu_manage);
		item = menu.add(Menu.NONE, 0, Menu.NONE,
				null);
		item.setIcon(android.R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers are stopped and the current game is reset before the shared bitmap cache is
		// emptied.
		if (gameView != null) {
			gameView.stopTimers();
			if (gameView.getCurrentGame() != null) {
				gameView.getCurrentGame().reset();
			}
		}

		// Make sure we don't have any leftover cache to occupy the memory.
		Enumeration enu = ContractRummyView.bitmapCache.keys();

		// Each entry is removed as it is enumerated and its bitmap recycled, leaving the static
		// cache empty for the next game view.
		while (enu.hasMoreElements()) {
			((Bitmap) ContractRummyView.bitmapCache.remove(enu.nextElement()))
					.recycle();
		}

		if (gameView != null) {
			if (gameView.getGameModel() instanceof GameHost) {
				// The host is kept in a local variable because gameView is set to null before
				// onPlayerQuit is called.
				GameHost h = (GameHost) gameView.getGameModel();
				gameView = null;
				h.onPlayerQuit(null);
			} else if (gameView.getGameModel() instanceof RestoredGameController) {
				// Only a restored local game is auto-saved, and only when disableAutoSave has not
				// been called.
				if (allowAutoSave) {
					gameView.saveState(true);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean result = false;

		switch (keyCode) {
		// Search is consumed so it never reaches the default handling.
		case KeyEvent.KEYCODE_SEARCH:
			result = true;
			break;

		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed, so while the view is busy it neither exits nor shows the
			// confirmation. Before a networked game's table comes there is no view yet.
			result = true;

			if (gameView == null || !gameView.isBusy()) {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);

				ad.setTitle(ContractRummyHelper.localize("Contract Rummy") + " Free");
				ad.setMessage(ContractRummyHelper.localize("返回主畫面") + "?");
				ad.setPositiveButton(ContractRummyHelper.localize("是"),
						new ExitActivityClickListener(this));
				ad.setNegativeButton(ContractRummyHelper.localize("否"),
						new CloseDialogClickListener(this));

				AlertDialog confirm = ad.create();
				confirm.show();
			}
			break;
		}

		// Keys not handled above fall back to the default behaviour.
		if (!result) {
			result = super.onKeyDown(keyCode, e);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case 4:
			// Items 4 and 5 act only in tournament games (game type 4); in other games they are
			// consumed without effect. onPrepareOptionsMenu hides them while gameView is null.
			if (gameView.getGameModel().getGameType() == 4) {
				Bundle b = new Bundle();
				b.putInt("view_type", 2);
				b.putInt("dialog_type", 11);
				gameView.showDialog(b);
			}
			break;
		case 5:
			if (gameView.getGameModel().getGameType() == 4) {
				Bundle b = new Bundle();
				b.putInt("dialog_type", 3);
				gameView.showDialog(b);
			}
			break;
		case 99:
			gameView.showStatusDialog();
			break;
		case 2:
			// With is_playing set, PreferencesActivity shows only the sound-effect option; its
			// result returns as request 6, which reapplies preferences.
			Intent i = new Intent(this, PreferencesActivity.class);
			i.putExtra("is_playing", true);
			startActivityForResult(i, 6);
			break;
		case 0:
			startActivity(new Intent(this, InstructionActivity.class));
			break;
		default:
			// Unknown ids return false so the framework can handle them.
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (gameView != null) {
			// Timers stop while paused; onResume restarts polling.
			gameView.stopTimers();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens, so visibility, titles and enabled state follow the
		// current game.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			switch (item.getItemId()) {
			case 4:
				// The null check comes first, so the later calls never reach a null view. For
				// example, with ticketCount 1 the item stays hidden even when a next stage exists.
				if (gameView == null
						|| gameView.getGameModel().getGameType() != 4
						|| gameView.isRoundOver()) {
					item.setVisible(false);
				} else {
					// Retry is hidden when there is no next stage, when fewer than 2 tickets
					// remain, or in the cup of type 5.
					Tournament detail = tournamentHelper.getTournament();

					if ((detail.getNextStage() == null)
							|| (ContractRummyActivity.ticketCount < 2)
							|| (detail.type == 5)) {
						item.setVisible(false);
					} else {
						item.setTitle(ContractRummyHelper.localizeTournament("重新挑戰")
								+ "...");
						item.setVisible(true);
						// This is enabled only when the view is idle and the message box is not
						// showing.
						item.setEnabled(!gameView.isBusy()
								&& this
										.findViewById(R.id.msgbox_layout)
										.getVisibility() != View.VISIBLE);
					}
				}
				break;
			case 5:
				if (gameView == null
						|| gameView.getGameModel().getGameType() != 4
						|| gameView.isRoundOver()) {
					item.setVisible(false);
				} else {
					// The info item uses the same visibility test as retry, without the stage and
					// ticket checks.
					item.setTitle(ContractRummyHelper.localize("遊戲資訊"));
					item.setVisible(true);
					item.setEnabled(!gameView.isBusy()
							&& this.findViewById(R.id.msgbox_layout)
									.getVisibility() != View.VISIBLE);
				}
				break;
			case 2:
				// Settings and rules always get their titles here, because onCreateOptionsMenu
				// gave them none.
				item.setTitle(ContractRummyHelper.localize("設定"));
				break;
			case 0:
				item.setTitle(ContractRummyHelper.localize("遊戲規則"));
				break;
			}
		}

		// Returning true lets the menu be shown.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gameView != null) {
			gameView.restartPolling();
		}
	}
}
