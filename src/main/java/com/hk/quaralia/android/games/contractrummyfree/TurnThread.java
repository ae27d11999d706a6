/*
 * Thread body used by TurnAdvance for code 3 when stockAtDiscard is zero. It redraws the game
 * view, refreshes players, schedules the next controller step and resumes after the result,
 * reaching the view through two outer links.
 */
package com.hk.quaralia.android.games.contractrummyfree;

final class TurnThread
   extends Thread {
   final TurnAdvance outer;

   TurnThread(TurnAdvance turnAdvanceArg) {
      this.outer = turnAdvanceArg;
   }

   public final void run() {
      this.outer.outer.outer.redraw();
      this.outer.outer.outer.refreshPlayers();
      this.outer.outer.outer.scheduleControllerStep();
      ContractRummyView.resumeAfterResult(this.outer.outer.outer);
   }
}
