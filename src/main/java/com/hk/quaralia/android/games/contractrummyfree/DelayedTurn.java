/*
 * Command run on the game view that resets the card animator and layoff mark, then redraws. After
 * that it posts a TurnAdvance carrying the same command, delayed by a number parsed from the
 * payload.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import com.hk.quaralia.android.games.contractrummyfree.controller.CommandThread;

final class DelayedTurn
        extends CommandThread {
    final ContractRummyView outer;

    DelayedTurn(ContractRummyView contractRummyViewArg, String commandIn, Object objectIn) {
        super(null, commandIn, objectIn);
        this.outer = contractRummyViewArg;
    }

    public final void run() {
        // payload is "<value>-<delay in milliseconds>"
        String[] turnInfo = ((String) this.payload).split("-");
        if (this.outer.gameState.roundOver) this.outer.selectedPositions = ".";

        this.outer.cardAnimator.reset();
        this.outer.layoffMark.index = -1;
        this.outer.redraw();
        // For payload "2-500", TurnAdvance receives "2" and runs 500 ms later. A payload with no
        // dash leaves turnInfo with one entry, and reading turnInfo[1] throws.
        this.outer.postDelayed(new TurnAdvance(this,
                String.valueOf(command),
                turnInfo[0]),
                Integer.valueOf(turnInfo[1]));
    }
}
