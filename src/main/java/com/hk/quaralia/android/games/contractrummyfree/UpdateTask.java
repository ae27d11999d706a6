package com.hk.quaralia.android.games.contractrummyfree;

/**
 * Posted by postRedraw: refreshes the state and redraws on the UI thread.
 */
final class UpdateTask extends Thread {
    final ContractRummyView owner;

    UpdateTask(ContractRummyView view) {
        super();
        owner = view;
    }

    @Override
    public final void run() {
        owner.refreshPlayers();
        owner.redraw();
    }
}
