/*
 * Clears ContractRummyView's background-busy flag, then runs the payload, which must be a Thread,
 * by calling run() directly on the current thread instead of starting it.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import com.hk.quaralia.android.games.contractrummyfree.controller.CommandThread;

final class ContinueTask extends CommandThread {
    final MoveCardsTask task;

    ContinueTask(MoveCardsTask moveCardsTask, Object obj) {
        super(null, null, obj);
    	task = moveCardsTask;
    }

    @Override
    public final void run() {
        ContractRummyView.clearBackgroundBusy();

        ((Thread) payload).run();
    }
}
