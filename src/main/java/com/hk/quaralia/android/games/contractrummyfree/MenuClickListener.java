package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Game mode dialog of the title screen: item 0 starts a local game, item 1 the tournament.
 */
final class MenuClickListener implements DialogInterface.OnClickListener {
    final ContractRummyActivity outer;

    MenuClickListener(ContractRummyActivity contractRummyActivityArg) {
        this.outer = contractRummyActivityArg;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            ContractRummyActivity.startLocalGame(this.outer);
        } else if (which == 1) {
            Intent intent = new Intent(this.outer, ContractRummyViewActivity.class);
            intent.putExtra("is_local_game", true);
            intent.putExtra("type", 4);
            this.outer.startActivity(intent);
        }
    }
}
