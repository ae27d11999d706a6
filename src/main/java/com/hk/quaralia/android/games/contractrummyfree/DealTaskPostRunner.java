package com.hk.quaralia.android.games.contractrummyfree;

/**
 * Posted by DealTask through owner.post; redraws while the deal thread waits on drawing.
 */
final class DealTaskPostRunner extends Thread {
    final DealTask task;

    DealTaskPostRunner(DealTask dealTask) {
        super();
        task = dealTask;
    }

    @Override
    public final void run() {
        // A redraw still queued when the screen is left or rebuilt is dropped, as its deal is.
        if (!task.owner.activity.isDestroyed())
            task.owner.drawScene();
    }
}
