package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.app.AlertDialog;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyHelper;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameController;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameHost;

/**
 * Builds the disconnect alert when run. It is posted, never started.
 */
final class DisconnectDialog extends Thread {
	final ResultDialogHandler owner;
	private final GameHost host;

	DisconnectDialog(ResultDialogHandler owner, GameHost host){
		this.owner = owner;
		this.host = host;
	}

	@Override
	public final void run(){
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
		// Not cancelable, so the alert closes only through one of its buttons.
		builder.setCancelable(false);
		builder.setMessage(ContractRummyHelper.localize("連線中斷，遊戲結束"));
		// The save button is added only when localSeat is 0 and every player name is non-empty.
		// The exit button is always added.
		if(GameController.localSeat == 0){
			String[] names = host.playerNames;
			boolean flag = true;
			// saving is offered only when every entry is filled in
			for(int i = 0;i < names.length;i++){
				if("".equals(names[i])){
					flag = false;
					break;
				}
			}
			if(flag){
				builder.setPositiveButton(ContractRummyHelper.localize("儲存及離開"), new SaveExitListener(this, host));
			}
		}
		builder.setNegativeButton(ContractRummyHelper.localize("離開"), new ExitListener(this)).create().show();
	}
}
