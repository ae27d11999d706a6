/*
 * Forwards a dialog event with code 0 and no data to the owning view's current state object when
 * run.
 */
package com.hk.quaralia.android.games.contractrummyfree;

final class BackgroundRunner extends Thread {
    final ContractRummyView owner;

    BackgroundRunner(ContractRummyView contractrummyview) {
        super();
        owner = contractrummyview;
    }

    @Override
    public final void run() {
        owner.currentState.onDialogEvent(0, null);
    }
}
