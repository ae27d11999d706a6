package com.hk.quaralia.android.games.contractrummyfree.util;

import android.app.Activity;
import android.view.GestureDetector;

/**
 * Gesture listener of the game screen's detector. The view hands it every touch it handles and
 * then acts on the touch itself, so no gesture needs an action of its own here.
 */
public final class GameGestureListener extends GestureDetector.SimpleOnGestureListener {

	public GameGestureListener(Activity activity) {
		super();
	}
}
