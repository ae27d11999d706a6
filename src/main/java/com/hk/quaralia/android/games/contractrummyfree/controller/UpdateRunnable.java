package com.hk.quaralia.android.games.contractrummyfree.controller;

import b.a.b_2;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;

/**
 * Applies one snapshot on the view, using the seat from part 1 of the action payload.
 */
final class UpdateRunnable extends CommandThread {
    final QueueThread owner;

    UpdateRunnable(QueueThread owner, Object payload) {
        super(null, null, payload);
        this.owner = owner;
    }

    @Override
    public final void run() {
        String[] parts = ((String)this.payload).split("-");
        // Fewer than 2 parts, or a seat that is not an integer, skips the whole update, including
        // the new state.
        if(parts.length < 2) {
            return;
        }

        int seat;
        try {
            seat = Integer.valueOf(parts[1]).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // prepareUpdate runs with the old state still in place, and onError runs after the new
        // state is set.
        this.owner.host.table.onInfo(seat, (String)this.payload);

        try {
            this.owner.host.gameState = ContractRummyHelper.fromJson(this.owner.info, GameController.pendingIndex);
        } catch (b_2 e) {
            e.printStackTrace();
        }

        this.owner.host.table.onError(seat, (String)this.payload);
        // The primary button is enabled only when the new state reports a change.
        if(this.owner.host.gameState.changed) {
            this.owner.host.table.getPrimaryButton().setActive(true);
        }

        this.owner.host.table.postRedraw();
    }
}
