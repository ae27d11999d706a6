/*
 * Animation callback for the layoff image. It shows the image when the animation starts. At the
 * end, it re-reads game state from the controller, may record the layoff mark and fire a
 * round-over or layoff event, then redraws, hides the image and posts the next callback.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;
import android.view.animation.Animation;

final class LayoffImageAnimationListener extends AnimationCallback {
   final ContractRummyView outer;

   LayoffImageAnimationListener(ContractRummyView view, int player, Thread callback, String ... params) {
      super(view, player, callback, params);
      this.outer = view;
   }

   public final void onAnimationEnd(Animation animation) {
      // Re-read first so the roundOver check below sees the controller's latest state.
      this.outer.gameState = this.outer.controller.getGameState();
      // An empty params[6] means layoffMark is set from params 1, 2, 4 and 5 and an event fires.
      // params needs at least seven entries.
      if(this.params[6].length() == 0) {
         // params[1] and params[2] must be numeric text, or Integer.valueOf throws before any
         // event fires.
         this.outer.layoffMark.index = Integer.valueOf(this.params[1]);
         this.outer.layoffMark.value = Integer.valueOf(this.params[2]);
         this.outer.layoffMark.title = this.params[4];
         this.outer.layoffMark.detail = this.params[5];
         if(this.outer.gameState.roundOver) {
             ContractRummyView.gameHelper.trigger(ContractRummyView.gameHelper.roundOverEvent, this.outer.gameState);
         } else {
             ContractRummyView.gameHelper.trigger(ContractRummyView.gameHelper.layoffEvent);
         }
      }

      this.outer.redraw();
      this.outer.activity.findViewById(R.id.layoff_image).setVisibility(View.GONE);
      // callback is the thread passed to the AnimationCallback constructor. The view runs it 400
      // ms after the image is hidden.
      this.outer.postDelayed(this.callback, 400L);
   }

   public final void onAnimationStart(Animation animation) {
      this.outer.activity.findViewById(R.id.layoff_image).setVisibility(View.VISIBLE);
   }
}
