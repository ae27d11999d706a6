package com.hk.quaralia.android.games.contractrummyfree;

import com.hk.quaralia.android.games.contractrummyfree.controller.CommandThread;

/**
 * Takes cards off the front of the deck one at a time, incrementing stockCount each time, then
 * hands the payload to ContinueTask.
 */
final class MoveCardsTask extends CommandThread {
    final ContractRummyView owner;

    MoveCardsTask(ContractRummyView contractrummyview, Object obj) {
        super(null, null, obj);
    	owner = contractrummyview;
    }

    @Override
    public final void run() {
        // Runs size - 1 times, so one card stays in the deck. An empty deck gives -1 and no
        // iterations.
        int i = owner.gameState.discardPile.size() - 1;
        for (int j = 0; j < i; j++) {
            // Pauses whenever stockCount is a multiple of 7. For example, at 14 it redraws and
            // waits, then moves on to 15.
            if (owner.gameState.stockCount % 7 == 0) {
                owner.redraw();
                ContractRummyView.gameHelper.request(ContractRummyView.gameHelper.REDRAW_PILES);
                do {
                    if (!owner.animating)
                        break;
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        break;
                    }
                } while (true);
                try {
                    Thread.sleep(80L);
                } catch (InterruptedException e) {
                }
            }
            owner.gameState.stockCount++;
            owner.gameState.discardPile.remove(0);
        }

        owner.redraw();
        do {
            if (!owner.animating)
                break;
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                break;
            }
        } while (true);

        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
        }

        // Continues on the view's queue once the deck animation has settled.
        owner.post(new ContinueTask(this, payload));
    }
}
