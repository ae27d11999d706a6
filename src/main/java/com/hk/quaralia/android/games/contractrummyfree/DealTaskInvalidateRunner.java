/*
 * Invalidates the deal's owning view, then asks the shared game helper for a pile redraw; DealTask
 * posts one after each paced round.
 */
package com.hk.quaralia.android.games.contractrummyfree;

final class DealTaskInvalidateRunner extends Thread {
    final DealTask task;

    DealTaskInvalidateRunner(DealTask dealTask) {
        super();
        task = dealTask;
    }

    @Override
    public final void run() {
        task.owner.invalidate();
        ContractRummyView.gameHelper.request(ContractRummyView.gameHelper.REDRAW_PILES);
    }
}
