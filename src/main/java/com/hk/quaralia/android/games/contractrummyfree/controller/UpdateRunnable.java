package com.hk.quaralia.android.games.contractrummyfree.controller;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import org.json.JSONException;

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
        // A meld (4) or lay-off (5) reaches the view as the host's own does: without the seat the
        // snapshot adds, and animated from the hands before the move.
        String message = (String)this.payload;
        boolean meld = parts[0].equals("4") || parts[0].equals("5");
        if(meld) {
            message = parts[0] + message.substring(parts[0].length() + 1 + parts[1].length());
        }
        // beforeMove runs with the old state still in place, and afterMove runs after the new
        // state is set (before it, for a meld or lay-off).
        this.owner.host.table.beforeMove(seat, message);
        if(meld) {
            this.owner.host.table.afterMove(seat, message);
        }

        try {
            this.owner.host.gameState = ContractRummyHelper.fromJson(this.owner.info, GameController.localSeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!meld) {
            this.owner.host.table.afterMove(seat, message);
        }
        // The primary button is enabled only when the new state reports a change.
        if(this.owner.host.gameState.roundOver) {
            this.owner.host.table.getPrimaryButton().setActive(true);
        }

        this.owner.host.table.postRedraw();
    }
}
