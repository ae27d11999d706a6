package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Game mode dialog of the title screen: item 0 starts a local game, item 1 the tournament, items 2
 * to 4 a network game over Bluetooth, LAN/TCP (this device hosts) or a server's address.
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
        } else {
            // The network modes: Bluetooth, LAN/TCP (this device hosts), Server (joins an address)
            String[] modes = { "is_bt_game", "is_tcp_localhost_game", "is_tcp_game" };
            this.outer.startActivity(new Intent(this.outer, ContractRummyViewActivity.class).putExtra(modes[which - 2], true));
        }
    }
}
