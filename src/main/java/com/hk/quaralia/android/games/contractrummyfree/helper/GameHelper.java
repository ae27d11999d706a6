package com.hk.quaralia.android.games.contractrummyfree.helper;

import android.app.Activity;

import com.hk.quaralia.android.games.contractrummyfree.model.GameState;

/**
 * Sound and event helper of the table. Each game event has a sound id; no sound files ship with
 * the game, so an event is accepted and nothing is played.
 */
public final class GameHelper
{
	public final int REDRAW_PILES = 1;
	public final int REDRAW_ALL = 2;
	public final int GAME_DISCARD = 3;
	public final int GAME_BUY = 4;
	public final int TURN_OVER = 5;
	public final int roundOverEvent = 6;
	public final int layoffEvent = 7;
	public final int meldEvent = 8;
	public final int winSound = 9;
	public final int loseSound = 10;
	private final Activity activity;
	private boolean soundEnabled;

	public GameHelper(Activity activity, boolean soundEnabled)
	{
		this.activity = activity;
		this.soundEnabled = soundEnabled;
	}

	public final void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}

	public final void playSound(int id)
	{
		if (!soundEnabled)
			return;
	}

	public final void request(int event)
	{
		playSound(event);
	}

	public final void trigger(int event)
	{
		playSound(event);
	}

	public final void trigger(int event, GameState state)
	{
		playSound(event);
	}
}
