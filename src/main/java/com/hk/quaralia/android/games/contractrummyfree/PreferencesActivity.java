package com.hk.quaralia.android.games.contractrummyfree;

import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.hk.quaralia.android.games.contractrummyfree.ui.entity.CheckboxListPreference;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.IconListPreference;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;

public class PreferencesActivity extends PreferenceActivity {

	private CharSequence[] contractCountEntries;
	CheckboxListPreference clearRecordPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar and full-screen flags must be set before super.onCreate and before any
		// content.
		if (GameSettings.fullscreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		PreferenceScreen screen = this.getPreferenceManager()
				.createPreferenceScreen(this);
		new EditTextPreference(this);

		// Wallpaper, contract count, notification bar and clear-record options appear only when
		// the screen is not opened from a running game. Sound effects are always shown.
		if (!getIntent().getBooleanExtra("is_playing", false)) {
			if (ContractRummyActivity.isWallpaperUnlocked) {
				// The wallpaper is unlocked, display the wallpaper setting
				// option.
				ListPreference myList = new IconListPreference(this);
				// language picks the label set: 2 → wallpaper, 3 → gb, 4 → jp, 5 → fr, anything
				// else → en. All of them share one values array.
				myList.setEntries(GameSettings.language == 2 ? R.array.wallpaper
						: GameSettings.language == 3 ? R.array.wallpaper_gb
								: GameSettings.language == 4 ? R.array.wallpaper_jp
										: GameSettings.language == 5 ? R.array.wallpaper_fr
												: R.array.wallpaper_en);
				myList.setEntryValues(R.array.wallpaper_values);
				myList.setKey("text_wallpaper_preference");
				myList.setTitle(ContractRummyHelper.localize("背景"));
				myList.setSummary(null);
				// The default value and the icon both come from wallpaper, so the asset
				// images/<wallpaper>.png is loaded.
				myList.setDefaultValue(GameSettings.wallpaper);
				((IconListPreference) myList).setIcon(AssetLoader.loadImage(this,
						"images/" + GameSettings.wallpaper
								+ ".png"));
				myList.setOnPreferenceChangeListener(new IconPreferenceChangeListener(
						this));
				screen.addPreference(myList);
			}

			// Display the select contract count option
			ListPreference myList = new ListPreference(this);
			myList.setKey("list_contract_count_preference");
			Resources r = this.getResources();
			// Every language branch resolves to the same array.
			contractCountEntries = r.getTextArray(GameSettings.language == 2
					|| GameSettings.language == 3 ? R.array.contract_count_txt
					: GameSettings.language == 4 ? R.array.contract_count_txt
							: GameSettings.language == 5 ? R.array.contract_count_txt
									: R.array.contract_count_txt);
			myList.setEntries(contractCountEntries);
			myList.setTitle(ContractRummyHelper.localizeTournament("合約數"));
			myList.setEntryValues(R.array.contract_count_values);
			// The summary starts as the current contractCount, and the listener updates it on
			// change.
			myList.setSummary(GameSettings.contractCount + "");
			myList.setDefaultValue(GameSettings.contractCount + "");
			myList.setOnPreferenceChangeListener(new SummaryPreferenceChangeListener(
					this));
			screen.addPreference(myList);

			// Display the notification bar related setting
			if (!BaseActivity.isCompactScreen && !BaseActivity.isTinyScreen) {
				CheckBoxPreference myCB = new CheckBoxPreference(this);
				myCB.setKey("toggle_hide_notification_bar_preference");
				myCB.setTitle(ContractRummyHelper.localize("以全屏幕進行游戲"));
				myCB.setDefaultValue(GameSettings.fullscreen);
				screen.addPreference(myCB);
			}
		}

		// Display the Sound Effect setting
		CheckBoxPreference myCB = new CheckBoxPreference(this);
		myCB.setKey("toggle_sound_effect_preference");
		myCB.setTitle(ContractRummyHelper.localize("音效"));
		myCB.setDefaultValue(GameSettings.soundEnabled);
		screen.addPreference(myCB);

		if (!getIntent().getBooleanExtra("is_playing", false)) {
			// Add game record preference
			clearRecordPreference = new CheckboxListPreference(this);
			// Labels depend on language: 2 and 3 share one array, 4 → jp, 5 → fr, anything else →
			// en.
			clearRecordPreference
					.setEntries(GameSettings.language == 2 ? R.array.clear_record
							: GameSettings.language == 3 ? R.array.clear_record
									: GameSettings.language == 4 ? R.array.clear_record_jp
											: GameSettings.language == 5 ? R.array.clear_record_fr
													: R.array.clear_record_en);
			clearRecordPreference.setTitle(ContractRummyHelper.localize("清除游戲記錄"));
			clearRecordPreference
					.setDismissListener(new ClearRecordsDismissListener(this));
			screen.addPreference(clearRecordPreference);
		}

		setPreferenceScreen(screen);
		// The orientation setting is forced after the screen has been built.
		setRequestedOrientation(GameSettings.orientation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
