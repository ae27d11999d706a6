package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs a message task once the buy time bar has run out (or was cleared by a buy tap).
 */
final class DeferredAction extends AnimationCallback {
    DeferredAction(ContractRummyView view, int player, Thread callback, String... params) {
        super(view, player, callback, params);
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.activity.findViewById(R.id.time_bar_block).setVisibility(View.GONE);
        view.post(callback);
    }
}
