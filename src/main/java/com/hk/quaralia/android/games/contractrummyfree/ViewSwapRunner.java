/*
 * Empties the info bar, then adds the ad view as its only child; clearing first frees the ad view
 * if the bar already held it.
 */
package com.hk.quaralia.android.games.contractrummyfree;

final class ViewSwapRunner extends Thread {
    final ContractRummyView owner;

    ViewSwapRunner(ContractRummyView contractrummyview) {
        super();
        owner = contractrummyview;
    }

    @Override
    public final void run() {
        owner.infoBar.removeAllViews();
        owner.infoBar.addView(owner.adView);
    }
}
