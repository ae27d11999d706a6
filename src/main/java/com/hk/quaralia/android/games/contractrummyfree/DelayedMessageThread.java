/*
 * Background thread that sleeps for a given delay, then waits until the game view has an activity.
 * Unless an ad has loaded by then, it posts a message carrying the given what code to the view's
 * UI handler.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.os.Message;

final class DelayedMessageThread
   extends Thread {
   final ContractRummyView outer;
   private int delay;
   private int what;

   public DelayedMessageThread(ContractRummyView view, int delay, int what) {
      super();
      this.outer = view;
      this.delay = delay;
      this.what = what;
   }

   public final void run() {
      try {
         // An interrupt during either sleep ends the thread without sending anything.
         Thread.sleep((long)this.delay);
      } catch (InterruptedException ex) { return; }

      // wait until the view is attached to an activity
      while(true) {
         if(this.outer.activity != null) {
            if(!this.outer.adLoaded) {
               Message msg = new Message();
               msg.what = this.what;
               this.outer.uiHandler.sendMessage(msg);
            }

            return;
         }

         try {
            // Polls every 20 ms with no limit, so the loop lasts until activity is set or the
            // thread is interrupted.
            Thread.sleep(20L);
         } catch (InterruptedException ex) {
            return;
         }
      }
   }
}
