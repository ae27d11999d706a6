/*
 * Handles the exit button of the disconnect alert: a click finishes the result handler's activity
 * without saving anything.
 */
package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
	final DisconnectDialog thread;

	ExitListener(DisconnectDialog thread){
		this.thread = thread;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		thread.owner.activity.finish();
	}
}
