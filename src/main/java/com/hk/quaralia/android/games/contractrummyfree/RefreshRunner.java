/*
 * When run, resets the view's buy-player state through a static ContractRummyView helper before
 * the conditional redraw below.
 */
package com.hk.quaralia.android.games.contractrummyfree;

final class RefreshRunner extends Thread {
    final ContractRummyView owner;

    RefreshRunner(ContractRummyView contractrummyview) {
        super();
        owner = contractrummyview;
    }

    @Override
    public final void run() {
        ContractRummyView.resetBuyPlayer(owner);
        // The redraw is skipped while controllerBusy is set.
        if (!owner.controllerBusy) owner.redraw();
    }
}
