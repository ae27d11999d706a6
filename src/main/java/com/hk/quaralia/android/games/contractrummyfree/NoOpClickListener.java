/*
 * Dialog button listener whose onClick takes no action, whatever button id it receives.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final ContractRummyView owner;

    NoOpClickListener(ContractRummyView contractrummyview) {
        owner = contractrummyview;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {}
}
