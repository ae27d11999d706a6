/*
 * Applies one command from a remote connection to the host's game on its own thread, acting for
 * the seat that connection holds. The player at that seat is looked up only when the host has a
 * game, and each game command also requires a particular player state, so a command that arrives
 * in the wrong phase or before any game exists does nothing. Moves go through GameHost and are
 * followed by a posted redraw, while Quit and Next act on the connection list and the per-seat
 * done flags.
 */
package com.hk.quaralia.android.games.contractrummyfree.controller;

import app.cards.state.Player;
import com.hk.quaralia.android.games.contractrummyfree.networking.NetworkConnection;

final class ActionRunner extends CommandThread {
    final GameHost host;

    ActionRunner(GameHost host, NetworkConnection connection, String command, Object payload) {
        super(connection, command, payload);
        this.host = host;
    }

    @Override
    public final void run() {
        Player player = null;
        // Every command acts for the seat stored on the sending connection; the payload never
        // names a seat.
        int seat = this.connection.getSeat();
        if(this.host.hasGame()) {
            player = this.host.getGame().getPlayers()[seat];
        }

        if(this.command.equals("Discard") && player != null && player.isConcealed()) {
            this.host.playCard(seat, (String)this.payload);
            this.host.table.postRedraw();
        } else if((this.command.equals("GetDiscard") || this.command.equals("GetStock")) && player != null && player.isReady()) {
            if(this.command.equals("GetDiscard")) {
                this.host.takeFromDiscard(seat);
            } else if(this.command.equals("GetStock")) {
                this.host.takeFromStock(seat);
            }

            this.host.table.postRedraw();
        } else {
            String[] parts;
            if(this.command.equals("ReplaceSet") && player != null && player.isConcealed() && player.getHandState().getGroups().size() > 0) {
                // The payload needs at least seven dash-separated fields: fields 1 and 2 are
                // parsed as ints, fields 3 to 6 are passed on as strings, and field 0 is not read.
                // For example, "r-0-2-a-b-c-d" calls exchangeCards(seat, 0, 2, "a", "b", "c",
                // "d").
                parts = ((String)this.payload).split("-");
                if(parts.length < 7) {
                    return;
                }

                int first;
                int second;
                try {
                    first = Integer.valueOf(parts[1]).intValue();
                    second = Integer.valueOf(parts[2]).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                this.host.exchangeCards(seat, first, second, parts[3], parts[4], parts[5], parts[6]);
                this.host.table.postRedraw();
            } else if(this.command.equals("MakeSets") && player != null && player.isConcealed() && player.getHandState().getGroups().size() == 0) {
                this.host.playGroup(seat, (String)this.payload);
                this.host.table.postRedraw();
            } else if(this.command.equals("Buy") && player != null && player.isFinished()) {
                int value;
                try {
                    value = Integer.valueOf((String)this.payload).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                this.host.buy(seat, value);
            } else if(this.command.equals("Quit")) {
                this.host.onPlayerQuit(this.connection);
            } else if(this.command.equals("Next")) {
                // Marks this seat as having answered the latest snapshot, and the primary button
                // is re-enabled only once no connected seat is still pending.
                this.host.seatDone[seat] = true;
                if(this.host.allSeatsDone()) {
                    this.host.table.getPrimaryButton().setActive(true);
                    this.host.table.redraw();
                }
            }
        }

    }
}
