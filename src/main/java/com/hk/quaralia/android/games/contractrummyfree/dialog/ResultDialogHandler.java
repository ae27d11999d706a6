/*
 * Handles events for the result screen and then passes each one to the base handler. Event 0 opens
 * dialog type 5 with empty content once the round is over. Event 1 posts a disconnect alert while
 * a host's round is still running. Event 4 plays an optional sound. Event 5 for type 5 saves the
 * game under the model's type and finishes the activity.
 */
package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.os.Bundle;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;
import com.hk.quaralia.android.games.contractrummyfree.ContractRummyViewActivity;
import com.hk.quaralia.android.games.contractrummyfree.controller.GameHost;
import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;

public final class ResultDialogHandler extends BaseDialogHandler implements DialogHandler {

	public ResultDialogHandler(ContractRummyViewActivity activity){
		super(activity);
	}

	@Override
	public final void onDialogEvent(int type, Bundle bundle){
		switch (type){
			case 0:
				if(!controller.isRoundOver()){
					controller.showInitialLayout();
				}else{
					Bundle dialogArgs = new Bundle();
					dialogArgs.putInt("view_type", 3);
					controller.getCurrentGame();
					dialogArgs.putString("content", new StringBuilder().toString());
					dialogArgs.putInt("dialog_type", 5);
					controller.showDialog(dialogArgs);
				}
				break;
			case 1:
				if(!controller.isRoundOver() && (controller.getGameModel() instanceof GameHost)){
					GameHost host = (GameHost)controller.getGameModel();
					controller.post(new DisconnectDialog(this, host));
				}
				break;
			case 3:
				// These values are set before super builds the page. The base switch has no case
				// 5, so this content and script reach the loaded page unchanged.
				bodyScript = "void(0);";
				bundle.getInt("dialog_type");
				switch (bundle.getInt("dialog_type")){
					case 5:
						bodyHtml = bundle.getString("content");
						break;
				}
				break;
			case 4:
				switch (bundle.getInt("dialog_type")){
					case 5:
						if(bundle.containsKey("snd")){
							ContractRummyView.gameHelper.playSound(bundle.getInt("snd"));
						}
						break;
				}
				break;
			case 5:
				switch (bundle.getInt("dialog_type")){
					case 5:
						GameDao.saveGame(activity, controller.getGameModel().getGameType(), null);
						activity.finish();
						break;
				}
				break;
		}
		super.onDialogEvent(type, bundle);
	}

	@Override
	public final void setController(ContractRummyView controller) {
		this.controller = controller;
	}
}
