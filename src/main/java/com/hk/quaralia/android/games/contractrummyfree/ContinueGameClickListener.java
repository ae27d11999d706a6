package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Yes" of the continue prompt: starts the prepared game intent restoring the saved game.
 */
final class ContinueGameClickListener implements DialogInterface.OnClickListener {
    final ContractRummyActivity outer;
    final Intent intent;

    ContinueGameClickListener(ContractRummyActivity contractRummyActivityArg, Intent intentArg) {
        this.outer = contractRummyActivityArg;
        this.intent = intentArg;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.intent.putExtra("is_restore", true);
        this.outer.startActivity(this.intent);
    }
}
