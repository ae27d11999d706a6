package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "No" of the continue prompt: starts the prepared game intent as a new game.
 */
final class NewGameClickListener implements DialogInterface.OnClickListener {
    final ContractRummyActivity outer;
    final Intent intent;

    NewGameClickListener(ContractRummyActivity contractRummyActivityArg, Intent intentArg) {
        this.outer = contractRummyActivityArg;
        this.intent = intentArg;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.intent.putExtra("is_restore", false);
        this.outer.startActivity(this.intent);
    }
}
