package com.hk.quaralia.android.games.contractrummyfree;

/**
 * Posted by scheduleControllerStep: clears the busy flag and lets the view's run() advance the controller
 * on its own thread.
 */
final class ControllerStartThread extends Thread {
    final ContractRummyView owner;

    ControllerStartThread(ContractRummyView view) {
        super();
        owner = view;
    }

    @Override
    public final void run() {
        ContractRummyView.clearBusy(owner);
        ContractRummyView.controllerThread = new Thread(owner);
        ContractRummyView.controllerThread.start();
    }
}
