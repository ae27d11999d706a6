package com.hk.quaralia.android.games.contractrummyfree.dialog;

import android.os.Bundle;

import com.hk.quaralia.android.games.contractrummyfree.ContractRummyView;

/**
 * DIALOG HANDLER
 *
 */
public interface DialogHandler {


 	/**
 	 * Set root controller.
 	 * 
 	 * @param controller
 	 */
	void setController(ContractRummyView controller);


	/**
	 * Handles a dialog event.
	 * 
	 * @param type
	 * @param params
	 */
	void onDialogEvent(int type, Bundle params);

}
