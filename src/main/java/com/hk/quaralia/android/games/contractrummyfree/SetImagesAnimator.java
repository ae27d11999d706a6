/*
 * Slides up to three set bitmaps into place together. For each bitmap it fills one of three fixed
 * image views and starts a 400 ms translate from that index's start point to its end point,
 * speeding up as it goes. Every animation shares one callback listener, so that listener gets
 * events from each of them. The table view is redrawn once, after all of them have started.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Moves the set images into place.
 */

final class SetImagesAnimator extends Thread {

	private final Bitmap[] bitmaps;
	private final int[] startXs;
	private final int[] endXs;
	private final int[] startYs;
	private final int[] endYs;
	private final int duration;
	private final AnimationCallback listener;
	final ContractRummyView table;

	SetImagesAnimator(ContractRummyView t, Bitmap[] iS, int[] sxs, int[] exs, int[] sys, int[] eys,
										AnimationCallback listen) {
		super();
		table = t;
		bitmaps = iS;
		startXs = sxs;
		endXs = exs;
		startYs = sys;
		endYs = eys;
		// The duration is fixed here, unlike LayoffAnimator, where the caller passes it in.
		duration = 400;
		listener = listen;
	}

	@Override
	public final void run() {
		// Index i of every array maps to the i-th view here. So bitmaps may hold at most three
		// entries, and each coordinate array needs at least as many entries as bitmaps, or the
		// loop throws ArrayIndexOutOfBoundsException.
		int[] view_ids = {
			R.id.set_image1,
			R.id.set_image2,
			R.id.set_image3};
		for (int i=0; i<bitmaps.length; i++) {
			ImageView imageView = (ImageView) table.activity.findViewById(view_ids[i]);
			imageView.setImageBitmap(bitmaps[i]);
			AnimationSet trash = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(startXs[i], endXs[i], startYs[i], endYs[i]);
			ta.setStartOffset(0);
			ta.setDuration(duration);
			ta.setInterpolator(new AccelerateInterpolator());
			trash.addAnimation(ta);
			trash.setAnimationListener(listener);
			imageView.startAnimation(trash);
		}
		table.redraw();
	}

}
