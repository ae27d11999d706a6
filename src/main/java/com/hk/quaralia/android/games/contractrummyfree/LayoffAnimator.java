/*
 * Runs as a thread that shows a card bitmap in the layoff image view and slides it from the start
 * point to the end point over the given duration, speeding up as it goes. When an end image is
 * given, a LayoffAnimationListener wraps the callback together with the end image, the end and
 * start points and the duration. Otherwise the callback listens to the animation directly. Once
 * the animation has started, the table view is asked to redraw.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Animates moving a card from one part of the gui to another.
 */

final class LayoffAnimator extends Thread {

	private final Bitmap image;
	private final int startX;
	private final int endX;
	private final int startY;
	private final int endY;
	private final int duration;
	private final Bitmap endImage;
	private final AnimationCallback listener;
	final ContractRummyView table;

	LayoffAnimator(ContractRummyView t, Bitmap i, int sx, int ex, int sy, int ey, int d, Bitmap ei, AnimationCallback l) {
		super();
		table = t;
		image = i;
		startX = sx;
		endX = ex;
		startY = sy;
		endY = ey;
		duration = d;
		endImage = ei;
		listener = l;
	}

	@Override
	public final void run() {

		//set up the layoff image and start the movement
		ImageView imageView = (ImageView) table.activity.findViewById(R.id.layoff_image);
		imageView.setImageBitmap(image);
		AnimationSet trash = new AnimationSet(true);
		// TranslateAnimation takes its deltas in the order fromX, toX, fromY, toY, so the x pair
		// and the y pair are passed as the constructor received them.
		TranslateAnimation ta = new TranslateAnimation(startX, endX, startY, endY);
		ta.setStartOffset(0);
		ta.setDuration(duration);
		ta.setInterpolator(new AccelerateInterpolator());
		trash.addAnimation(ta);
		if (endImage != null) {
			trash.setAnimationListener(new LayoffAnimationListener(this, listener, endImage, endX, endY, startX, startY, duration));
		} else {
			trash.setAnimationListener(listener);
		}
		imageView.startAnimation(trash);
		table.redraw();
	}
}
