/*
 * Polls every 20 ms until the view stops animating or the thread is interrupted, then saves state
 * and finishes the round with whatever is left of a 250 ms budget.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import java.util.Date;

final class DelayedUpdateRunner extends Thread {
    final ContractRummyView owner;

    DelayedUpdateRunner(ContractRummyView contractrummyview) {
        super();
        owner = contractrummyview;
    }

    @Override
    public final void run() {
        do {
            if (!owner.animating)
                break;
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                break;
            }
        } while (true);
        long start = new Date().getTime();
        owner.saveState(false);
        // The save time is subtracted, so a 60 ms save passes 190, and a save longer than 250 ms
        // passes a negative value.
        int i = (int) (250L - (new Date().getTime() - start));
        ContractRummyView.finishRound(owner, i);
    }
}
