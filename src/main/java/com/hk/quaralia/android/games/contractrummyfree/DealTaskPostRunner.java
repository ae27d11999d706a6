package com.hk.quaralia.android.games.contractrummyfree;

/**
 * Posted by DealTask through owner.post; redraws while the deal thread waits on busyA.
 */
final class DealTaskPostRunner extends Thread {
    final DealTask task;

    DealTaskPostRunner(DealTask dealTask) {
        super();
        task = dealTask;
    }

    @Override
    public final void run() {
        task.owner.redraw2();
    }
}
