package com.hk.quaralia.android.games.contractrummyfree;

import android.view.animation.Animation;

/**
 * Listener of a move animation that carries the moving player, the message parts and the task to
 * post when the animation is done.
 */
abstract class AnimationCallback implements Animation.AnimationListener {
    final ContractRummyView view;
    final int player;
    final Thread callback;
    final String[] params;

    AnimationCallback(ContractRummyView view, int player, Thread callback, String... params) {
        this.view = view;
        this.player = player;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
