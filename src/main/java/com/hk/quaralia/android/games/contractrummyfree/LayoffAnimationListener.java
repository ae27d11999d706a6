/*
 * Listens to the layoff overlay animation: its start shows the layoff image view, and its end
 * updates the table, then chains a second card move with the same bitmap, path and duration. The
 * fields keep the move and geometry passed in by LayoffAnimator so the end handler can replay
 * them.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class LayoffAnimationListener implements Animation.AnimationListener {
    final LayoffAnimator owner;
    private final AnimationCallback move;
    private final Bitmap bitmap;
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;
    private final int duration;

    LayoffAnimationListener(LayoffAnimator animator, AnimationCallback callback, Bitmap image, int fromX, int fromY, int toX, int toY, int duration) {
        owner = animator;
        move = callback;
        bitmap = image;
        startX = fromX;
        startY = fromY;
        endX = toX;
        endY = toY;
        this.duration = duration;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The state is fetched from the controller first, so the mark and hand edits below land on
        // the object the controller currently returns.
        owner.table.gameState = owner.table.controller.getGameState();
        // params[1] and params[2] must be decimal integer strings, or Integer.valueOf throws
        // NumberFormatException.
        owner.table.layoffMark.index = Integer.valueOf(move.params[1]);
        owner.table.layoffMark.value = Integer.valueOf(move.params[2]);
        owner.table.layoffMark.title = move.params[4];
        owner.table.layoffMark.detail = move.params[5];

        // values[6] is a "."-separated list of card ids to remove from the player's hand.
        String ids[] = ContractRummyHelper.split(move.params[6], ".");
        for (int i = 0; i < ids.length; i++) {
            owner.table.gameState.players[move.player].hand.remove(ids[i]);
        }

        owner.table.redraw();
        ContractRummyView.gameHelper.request(ContractRummyView.gameHelper.REDRAW_ALL);

        // Repeats the move from the same start to the same end point without the overlay, after
        // the hand and mark have already changed.
        ContractRummyView.animateCardMoveWithoutOverlay(owner.table, bitmap, startX, startY, endX, endY, move, duration);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {
        owner.table.activity.findViewById(R.id.layoff_image).setVisibility(View.VISIBLE);
    }
}
