/*
 * Second stage of a delayed turn, run after DelayedTurn's delay, where the command code decides
 * how the game view moves on. Codes 1 and 2 redraw, refresh players and schedule the next
 * controller step. Codes 3 to 5 do the same and also resume after the result, and code 3 first
 * hands draw rights to the next player.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import com.hk.quaralia.android.games.contractrummyfree.controller.CommandThread;

final class TurnAdvance extends CommandThread {
   final DelayedTurn outer;

   TurnAdvance(DelayedTurn delayedTurnArg, String commandIn, Object objectIn) {
      super(null, commandIn, objectIn);
      this.outer = delayedTurnArg;
   }

   public final void run() {
      // Player index taken from the first dash-separated part of DelayedTurn's payload.
      int player = Integer.valueOf((String)this.payload);
      switch(Integer.valueOf(this.command).intValue()) {
      case 1:
      case 2:
         this.outer.outer.redraw();
         this.outer.outer.refreshPlayers();
         this.outer.outer.scheduleControllerStep();
         return;
      case 3:
         // Seats wrap modulo 4, so player 3 is followed by player 0.
         int nextPlayer = (player + 1) % 4;
         this.outer.outer.gameState.players[nextPlayer].canDraw = true;
         this.outer.outer.gameState.players[player].canDiscard = false;
         // The turn advance goes to runInBackground as a TurnThread only when stockAtDiscard is
         // zero. Otherwise it runs inline here.
         if(this.outer.outer.stockAtDiscard == 0) {
            // TurnThread runs the same redraw, refresh, schedule and resume steps as the else
            // branch.
            ContractRummyView.runInBackground(this.outer.outer, new TurnThread(this));
         } else {
            this.outer.outer.redraw();
            this.outer.outer.refreshPlayers();
            this.outer.outer.scheduleControllerStep();
            ContractRummyView.resumeAfterResult(this.outer.outer);
         }
         return;
      case 4:
      case 5:
         this.outer.outer.redraw();
         this.outer.outer.refreshPlayers();
         this.outer.outer.scheduleControllerStep();
         ContractRummyView.resumeAfterResult(this.outer.outer);
      // Codes outside 1 to 5 change nothing.
      default:
      }
   }
}
