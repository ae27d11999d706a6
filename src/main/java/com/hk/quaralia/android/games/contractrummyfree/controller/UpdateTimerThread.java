package com.hk.quaralia.android.games.contractrummyfree.controller;

/**
 * Waits, then sends a snapshot; waits longer while a pending player is one the controller handles.
 */

final class UpdateTimerThread extends Thread {

	final GameController owner;

	UpdateTimerThread(GameController o) {
		super();
		owner = o;
	}

	@Override
	public final void run() {
		// Waits 100 ms, or longDelay (3000 ms) when some pending player is one isHumanSeat matches.
		int delay = 100;
		try {
			for (int i=0; i<owner.game.getPlayers().length; i++) {
				if (owner.game.getPlayers()[i].isFinished() && owner.isHumanSeat(i)) {
					delay = GameController.longDelay;
					break;
				}
			}
			Thread.sleep(delay);
			owner.sendSnapshot();
		} catch (InterruptedException e) {
			// the interrupting caller sends the snapshot itself
		} finally {
			// Cleared on every exit, so isAlive checks see no worker once the timer ends.
			owner.worker = null;
		}
	}

}
