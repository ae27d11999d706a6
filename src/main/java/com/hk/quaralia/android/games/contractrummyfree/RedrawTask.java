package com.hk.quaralia.android.games.contractrummyfree;

/**
 * Draws the scene on the UI thread for a redraw() called elsewhere, which waits for redrawPending.
 */
final class RedrawTask extends Thread {
    final ContractRummyView owner;

    RedrawTask(ContractRummyView view) {
        super();
        owner = view;
    }

    @Override
    public final void run() {
        owner.drawScene();
        owner.invalidate();
        owner.redrawPending = false;
    }
}
