/*
 * Title screen: BaseActivity's setup runs first, then the activity places a MainMenuView in the
 * title layout. It acts as the ActionHandler, routing negative action codes in handleAction to
 * dialogs or other activities: game mode choice, preferences, statistics, instructions, a store
 * page and a rating prompt. Starting a local game first checks save slot 0 and asks whether to
 * continue when a saved Table exists. The options menu has About and Exit entries whose titles are
 * localized each time it is prepared, and the back key asks before leaving. Returning from
 * preferences (request code 0) reapplies the shared settings.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;
import com.hk.quaralia.android.games.contractrummyfree.tournament.TournamentActivity;
import com.hk.quaralia.android.games.contractrummyfree.util.ActionHandler;

import app.save.Table;

/**
 * The title screen with the main menu.
 */
public class ContractRummyActivity extends BaseActivity 
implements ActionHandler {

    /**
     * Built in onCreate; onWindowFocusChanged calls release() on it, so it must exist before focus
     * changes.
     */
    MainMenuView gameView;

    /**
     * Keeps the game mode dialog so that a repeated -5 while it is showing does not open a second
     * one.
     */
    private AlertDialog dialog = null;

    /**
     * Applies the screen factor computed in BaseActivity.onCreate; with scale 1.5, scale(10f)
     * returns 15f.
     */
    public static float scale(float num) {
        return (scale * num);
    }

    /**
     * The intent built here carries is_local_game and type 0 but no is_restore flag; when a save
     * exists, it goes to the dialog listeners, which decide how to start the game.
     */
    static void startLocalGame(ContractRummyActivity activity) {
        Intent intent = new Intent(activity, ContractRummyViewActivity.class);
        intent.putExtra("is_local_game", true);
        intent.putExtra("type", 0);
        // Ask whether to continue when a saved game exists
        if (GameDao.loadSavedGame(activity, 0) instanceof Table) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(ContractRummyHelper.localize("Contract Rummy")+" Free");
            builder.setMessage(ContractRummyHelper.localize("繼續遊戲")+"?");
            builder.setPositiveButton(ContractRummyHelper.localize("是"), new ContinueGameClickListener(activity, intent));
            builder.setNeutralButton(ContractRummyHelper.localize("否"), new NewGameClickListener(activity, intent));
            builder.setNegativeButton(ContractRummyHelper.localize("取消"), new CloseDialogClickListener(activity));
            builder.setCancelable(true);
            builder.create().show();
        } else {
            Intent gameIntent = new Intent(activity, ContractRummyViewActivity.class);
            gameIntent.putExtra("is_local_game", true);
            // The type comes from the intent built above, so it is always 0 here.
            gameIntent.putExtra("type", intent.getIntExtra("type", 0));
            gameIntent.putExtra("is_restore", false);
            activity.startActivity(gameIntent);
        }
    }

    /**
     * code must not be null, because the switch unboxes it. Codes that match no case do nothing.
     */
    public final void handleAction(Integer code) {
        switch (code) {
        case -5:
            if (dialog == null || !dialog.isShowing()) {
                // AlertDialog.setItems reports the tapped item's position, so reordering these
                // five labels changes which index each mode reaches in MenuClickListener.
                CharSequence[] items = { ContractRummyHelper.localize("本機遊戲"), 
                        ContractRummyHelper.localize("本機遊戲")+": "+ContractRummyHelper.localizeTournament("挑戰賽"),
                        ContractRummyHelper.localize("連線: 藍牙"), ContractRummyHelper.localize("連線: 網路"),
                        ContractRummyHelper.localize("連線: 伺服器")};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ContractRummyHelper.localize("遊戲模式"));
                builder.setItems(items, new MenuClickListener(this));
                dialog = builder.create();
                dialog.show();
            }
            break;
        case -3:
            // Request code 0 is what onActivityResult matches to reapply preferences.
            startActivityForResult(new Intent(this, PreferencesActivity.class), 0);
            break;
        case -4:
            startActivity(new Intent(this, StatisticsActivity.class));
            break;
        case -7: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ContractRummyHelper.localize("Contract Rummy")+" Free");
            builder.setMessage(ContractRummyHelper.localize("給我們一個 Facebook\"讚\"？\n(網頁開啟後請按一下頁上的\"讚\"按鈕方為完成)"));
            builder.setPositiveButton(ContractRummyHelper.localize("是"), new FacebookLikeClickListener(this));
            builder.setNegativeButton(ContractRummyHelper.localize("否"), new CloseDialogClickListener(this));
            // This local dialog hides the field of the same name, so the -5 guard does not track
            // this prompt.
            AlertDialog dialog = builder.create();
            dialog.show();
        } break;
        case -2:
            startActivity(new Intent(this, InstructionActivity.class));
            overridePendingTransition(R.anim.zoom_enter, R.anim.fade_exit);
            break;
        case -6: {
            // The store listing targets a package id without the "free" suffix. If nothing handles
            // the market scheme, the exception is logged and nothing opens.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hk.quaralia.android.games.contractrummy"));
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        break;
        case -8: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ContractRummyHelper.localize("Contract Rummy")+" Free");
            builder.setMessage(ContractRummyHelper.localize("發表評分，送你多個新背景！現在就為 Contract Rummy 評分嗎？"));
            builder.setPositiveButton(ContractRummyHelper.localize("是"), new RateYesListener(this));
            builder.setNegativeButton(ContractRummyHelper.localize("否"), new CloseDialogClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } break;
        }
    }

    /**
     * Reapply preferences when they return from the Preferences screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // applyPreferences runs for any result code, including a cancelled one. Only RESULT_OK
        // with IS_RESTART_PREFERENCE relaunches the returned Intent, and the flag is removed first
        // so the relaunched screen does not receive it.
        switch(requestCode) {
        case 0:
            applyPreferences(this);
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("IS_RESTART_PREFERENCE", false)) {
                    data.removeExtra("IS_RESTART_PREFERENCE");
                    startActivityForResult(data, requestCode);
                }
            }
            break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate sets the scale, preferences and window flags before the menu view
        // is built here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title);
        LinearLayout titleView = (LinearLayout) findViewById(R.id.view_block);
        gameView = new MainMenuView(this);
        titleView.addView(gameView);

        // Runs on every creation of the title screen, with this activity as the Context.
        TournamentActivity.initialize((Context) this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 3 (About) and 1 (Exit) must match onOptionsItemSelected and
        // onPrepareOptionsMenu. Titles start as null and are filled in onPrepareOptionsMenu, so
        // they follow the current language.
        menu.add(0, 3, 0, null).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, 1, 0, null).setIcon(android.R.drawable.ic_menu_revert);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back is consumed, so the default finish never happens; the confirm dialog's listener
        // handles leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ContractRummyHelper.localize("Contract Rummy")+" Free");
            builder.setMessage(ContractRummyHelper.localize("離開遊戲")+"?");
            builder.setPositiveButton(ContractRummyHelper.localize("是"), new ExitActivityClickListener(this));
            builder.setNegativeButton(ContractRummyHelper.localize("否"), new CloseDialogClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // the search key is consumed
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case 1:
            // Ends the whole process at once instead of finishing only this activity.
            System.exit(0);
            result = true;
            break;
        case 3:
            startActivity(new Intent(this, AboutActivity.class));
            overridePendingTransition(R.anim.zoom_enter, 0);
            break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            switch (item.getItemId()) {
            case 1:
                item.setTitle(ContractRummyHelper.localize("離開"));
                break;
            case 3:
                item.setTitle(ContractRummyHelper.localize("關於"));
                break;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Releases the menu view whenever focus is lost, which also happens when a dialog opens
        // over it.
        if (!hasFocus) {
            gameView.release();
        }
    }


	/**
	 * Every ActionHandler query on the title screen answers false: no hints, no auto-sort, sound
	 * not muted, no tournament and no network game.
	 */
	@Override
	public final boolean isHintEnabled() {
		return false;
	}

	@Override
	public final boolean isAutoSort() {
		return false;
	}

	@Override
	public final boolean isSoundMuted() {
		return false;
	}

	@Override
	public final boolean isTournamentMode() {
		return false;
	}

	@Override
	public final boolean isNetworkGame() {
		return false;
	}
}
