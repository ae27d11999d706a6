package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the time bar and shrinks it horizontally over the countdown.
 */

final class TimeBarAnimator extends Thread {

	private final Bitmap image;
	private final int topMargin;
	private final int leftMargin;
	private final int duration;
	private final Animation.AnimationListener listener;
	final ContractRummyView table;

	TimeBarAnimator(ContractRummyView t, Bitmap img, int tM, int lM, Animation.AnimationListener listen) {
		super();
		table = t;
		image = img;
		topMargin = tM;
		leftMargin = lM;
		// The countdown is fixed at 1500 ms; callers cannot pass a duration.
		duration = 1500;
		listener = listen;
	}

	/**
	 * This changes views, so it has to execute on the UI thread.
	 */
	@Override
	public final void run() {

		//put the time bar in the view
		ImageView imageView = (ImageView) table.activity.findViewById(R.id.time_bar_image);
		imageView.setImageBitmap(image);

		//set the position and size of the bar block
		View blocker = table.activity.findViewById(R.id.time_bar_block);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) blocker.getLayoutParams();
		rp.topMargin = topMargin;
		rp.leftMargin = leftMargin;
		rp.width = image.getWidth();
		rp.height = image.getHeight();
		blocker.setLayoutParams(rp);
		blocker.setVisibility(View.VISIBLE);

		//fit the time text to the bar height and move it up a little
		TextView timeText = (TextView) table.activity.findViewById(R.id.time_text);
		// The text size is the bar height minus scale(8) pixels. For example, if scale(8) is 12, a
		// 40 px bar gives 28 px text.
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rp.height
				- (int) ContractRummyActivity.scale(8.0F));
		rp = (RelativeLayout.LayoutParams) timeText.getLayoutParams();
		// The margin is set, not subtracted from, so every run shifts the text up by the same
		// scale(2).
		rp.topMargin = -(int) ContractRummyActivity.scale(2.0F);
		timeText.setLayoutParams(rp);

		//start shrinking the bar horizontally
		AnimationSet trash = new AnimationSet(true);
		// Only X scales, from 1 to 0. The default pivot is (0,0), so the bar shrinks toward its
		// left edge.
		ScaleAnimation ta = new ScaleAnimation(1.0f, 0, 1.0f, 1.0f);
		ta.setDuration(duration);
		trash.addAnimation(ta);
		trash.setAnimationListener(listener);
		imageView.startAnimation(trash);
		table.invalidate();
	}

}
