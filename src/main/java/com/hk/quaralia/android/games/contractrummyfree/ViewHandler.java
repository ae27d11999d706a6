package com.hk.quaralia.android.games.contractrummyfree;

import android.os.Handler;

/**
 * Receives the banner refresh messages of DelayedMessageThread. The ad service is not part of
 * this build, so no banner is made and the messages are dropped.
 */
final class ViewHandler extends Handler {
    final ContractRummyView owner;

    ViewHandler(ContractRummyView view) {
        super();
        owner = view;
    }
}
