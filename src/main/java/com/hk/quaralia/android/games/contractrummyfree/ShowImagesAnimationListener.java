package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the three set images while the animation plays. Afterwards it hides them, reloads game
 * state and fires the round-over or meld event.
 */
final class ShowImagesAnimationListener
   extends AnimationCallback {
   final ContractRummyView outer;

   ShowImagesAnimationListener(ContractRummyView view, int player, Thread callback, String ... params) {
      super(view, player, callback, params);
      this.outer = view;
   }

   public final void onAnimationEnd(Animation animation) {
      // If the images are already hidden, the end work is skipped.
      if(this.outer.activity.findViewById(R.id.set_image1).getVisibility() == View.VISIBLE) {
         int[] imageId = new int[]{R.id.set_image1, R.id.set_image2, R.id.set_image3};
         this.outer.gameState = this.outer.controller.getGameState();
         this.outer.redraw();

         // Indexes the three-entry imageId by setImages.length, so setImages must hold at most
         // three entries.
         for(int i = 0; i < this.outer.setImages.length; ++i) {
            this.outer.activity.findViewById(imageId[i]).setVisibility(View.GONE);
         }

         if(this.outer.gameState.roundOver) {
             ContractRummyView.gameHelper.trigger(ContractRummyView.gameHelper.roundOverEvent, this.outer.gameState);
         } else {
             ContractRummyView.gameHelper.trigger(ContractRummyView.gameHelper.meldEvent);
         }

         // The callback is posted 400 ms after the event fires.
         this.outer.postDelayed(this.callback, 400L);
      }
   }

   public final void onAnimationStart(Animation animation) {
      // The images are made visible only when they start hidden.
      if(this.outer.activity.findViewById(R.id.set_image1).getVisibility() == View.GONE) {
         int[] imageId = new int[]{R.id.set_image1, R.id.set_image2, R.id.set_image3};

         for(int i = 0; i < this.outer.setImages.length; ++i) {
            this.outer.activity.findViewById(imageId[i]).setVisibility(View.VISIBLE);
         }

      }
   }
}
