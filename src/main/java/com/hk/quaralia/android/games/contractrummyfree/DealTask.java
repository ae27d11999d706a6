package com.hk.quaralia.android.games.contractrummyfree;

import com.hk.quaralia.android.games.contractrummyfree.controller.CommandThread;

import app.meld.Group;
import app.meld.Pair;

import java.util.Date;
import java.util.Vector;

/**
 * Deal animation. All pile cards are set aside, face-down "back" cards are added round-robin, then
 * the real cards are put back.
 */
final class DealTask extends CommandThread {
    final ContractRummyView owner;

    DealTask(ContractRummyView contractrummyview) {
    	super(null, null, null);
        owner = contractrummyview;
    }

    @Override
	public final void run() {
        owner.sortButton.setInteractive(false);
        owner.selectedPositions = ".";

        ContractRummyView.resetStockAtDiscard(owner);

        // stockCount first grows by every card taken off the piles, then drops by one per "back"
        // added. It returns to its start value only if every pile has as many cards as pile 0.
        int i = owner.gameState.stockCount;
        Vector list[] = new Vector[owner.gameState.players.length];
        for (int j = 0; j < list.length; j++) {
            list[j] = (Vector) owner.gameState.players[j].hand.clone();
            owner.gameState.players[j].hand.clear();
            i += list[j].size();
        }
        owner.gameState.stockCount = i;
        int k = 0;
        // The number of rounds equals the size of pile 0.
        // A screen left or rebuilt during the deal ends it: the shared state now belongs to another.
        while (k < list[0].size() && !owner.activity.isDestroyed()) {
            for (int n = 0; n < list.length; n++) {
                owner.gameState.players[n].hand.add("back");
                owner.gameState.stockCount--;
            }
            // Paces every second round: post a redraw, wait while drawing is set, then pad to 150
            // ms. For example, a 40 ms redraw is followed by a 110 ms sleep.
            if (owner.gameState.players[0].hand.size() % 2 == 0) {
                Date date = new Date();
                owner.post(new DealTaskPostRunner(this));
                while (owner.drawing)
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        break;
                    }
                int remaining = 150 - (int) (new Date().getTime() - date.getTime());
                if (remaining > 0)
                    try {
                        Thread.sleep(remaining);
                    } catch (InterruptedException e) {
                    }
                owner.post(new DealTaskInvalidateRunner(this));
            }
            k++;
        }
        if (owner.activity.isDestroyed())
            return;
        // Puts the real cards back in their original order, replacing the backs.
        for (int l = 0; l < list.length; l++) {
            owner.gameState.players[l].hand.clear();
            for (int c = 0; c < list[l].size(); c++)
                owner.gameState.players[l].hand.add((String) list[l].elementAt(c));

        }

        // 1 if every pair has count 2, 0 if none does, otherwise keep the current sort mode
        int mode = -1;
        // Requires gameState.roundIndex >= 1. An empty pair list leaves mode at -1, which then becomes
        // sortMode and selects the suit icon.
        Group group = (Group) owner.gameState.rounds.elementAt(owner.gameState.roundIndex - 1);
        Vector vector = group.getPairs();
        for (int index = 0; index < vector.size(); index++) {
	        int pairNumber = ((Pair)vector.elementAt(index)).getCount();
	        boolean flag = false;
	        switch (pairNumber) {
	        	case 2:
	        		flag = true;
	        		break;
	        }
	        
	        if (mode != -1) {
	    		if (mode != (flag?1:0)) {
	    			mode = ContractRummyView.sortMode;
	    			break;
	    		}
	        }

	        mode = flag?1:0;
        }
        if(ContractRummyView.sortMode != mode) {
            ContractRummyView.sortMode = mode;
            if (ContractRummyView.sortMode == 0)
                owner.sortButton.setIcon(owner.sortRankIcon);
            else
                owner.sortButton.setIcon(owner.sortSuitIcon);
        }
        owner.sortButton.setInteractive(true);
        owner.redraw();

        // Waits for any running animation to finish before clearing highlights.
        do {
            if (!owner.animating)
                break;
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                break;
            }
        } while (true);

        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
        }
        ContractRummyView.clearBackgroundBusy();

        // The deal is over, so the round is no longer fresh; the first move is left to
        // scheduleControllerStep, which starts the computer only when the first player is not ours.
        if (owner.controller.hasGame()) {
        	owner.controller.getGame().clearCalling();
        	owner.scheduleControllerStep();
        }
    }
}
