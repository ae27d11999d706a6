package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.content.DialogInterface;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameHost;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;

import app.save.Table;

/**
 * Save-and-exit button of the disconnect alert.
 */
final class SaveExitListener implements DialogInterface.OnClickListener {
	final DisconnectDialog thread;
	private final GameHost host;

	SaveExitListener(DisconnectDialog thread, GameHost host){
		this.thread = thread;
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		// When the host has no game nothing is saved and the activity stays open, but the alert
		// still closes as button clicks dismiss it.
		if(host.hasGame()){
			Table table = host.getGame();
			// The mapping and player names are stored in the table properties before saving, so
			// the saved table carries them.
			table.properties.put("mAndroid_mapping", ContractRummyView.androidMapping);
			table.properties.put("uuid", host.playerNames);
			GameDao.saveGame(thread.owner.activity, host.getGameType(), table);
			thread.owner.activity.finish();
		}
	}

}
