/*
 * Handles events for the in-game screen, then always hands them to the base handler. Event 0 shows
 * the initial layout, or dialog type 10 once the round is over. Event 5 for type 10 records the
 * result, calls saveGame with a null game, disables autosave and opens type 2 with the returned
 * guid. Event 5 for type 2 finishes the activity.
 */
package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.os.Bundle;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;

public final class GameDialogHandler extends BaseDialogHandler {

	@Override
	public final void setController(ContractRummyView controller) {
		this.controller = controller;
	}
	
	
	
	public GameDialogHandler(ContractRummyViewActivity activity){
		super(activity);
	}

	@Override
	public final void onDialogEvent(int type, Bundle bundle){
		switch(type){
			case 0:
				if(!controller.isRoundOver()){
					controller.showInitialLayout();
				}else{
					Bundle dialogArgs = new Bundle();
					dialogArgs.putInt("dialog_type", 10);
					controller.showDialog(dialogArgs);
				}
				break;
			case 5:
				switch(bundle.getInt("dialog_type")){
					case 2:
						activity.finish();
						break;
					case 10:
						String guid = buildResultText();
						GameDao.saveGame(activity, 0, null);
						activity.disableAutoSave();
						Bundle resultArgs = new Bundle();
						resultArgs.putInt("dialog_type", 2);
						resultArgs.putString("guid", guid);
						controller.showDialog(resultArgs);
						break;
				}
				break;
		}
		// Runs for every event after the local switch, so event 3 still builds the dialog body and
		// event 6 re-lays it out.
		super.onDialogEvent(type, bundle);
	}

}
