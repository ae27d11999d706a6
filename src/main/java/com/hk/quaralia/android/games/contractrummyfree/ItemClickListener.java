/*
 * Handles a tap on a row of the view's list. In meld mode the row index becomes the current Turn's
 * index and the contract is applied; otherwise the row picks a card snapshot for a swap. Both
 * paths redraw and animate the overlay out.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import app.cards.core.CardSnapshot;
import app.game.Turn;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Vector;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ContractRummyView owner;

    ItemClickListener(ContractRummyView contractrummyview) {
        owner = contractrummyview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        if (owner.melding) {
            // cursor counts from one here, so it must be at least 1.
            Turn turn = (Turn)owner.gameState.activeMoves.elementAt(owner.gameState.cursor - 1);
            turn.setIndex(position);
            owner.applyContract(turn);
        } else {
            ContractRummyView.markCanLay(owner);
            // listView's tag must be a Vector holding one snapshot per row, in row order.
            owner.pendingSwap = (CardSnapshot) ((Vector) owner.listView.getTag()).elementAt(position);
        }
        owner.redraw();

        // The overlay's tag must be a Bundle; a missing x or y key gives 0.
        Bundle params = (Bundle) owner.overlayLayout.getTag();
        ContractRummyView.startExitAnimation(owner, params.getInt("x", 0), params.getInt("y", 0));
        owner.overlayLayout.startAnimation(owner.cardAnimation);
    }
}
