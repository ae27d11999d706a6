/*
 * Thread body that scrolls the instruction activity's web view back to its top-left corner.
 */
package com.hk.quaralia.android.games.contractrummyfree;

final class ScrollToTopThread
   extends Thread {
   final InstructionActivity outer;

   ScrollToTopThread(InstructionActivity instructionActivityArg) {
      this.outer = instructionActivityArg;
   }

   public final void run() {
      this.outer.webView.scrollTo(0, 0);
   }
}
