/*
 * An Activity registered as a ButtonListener whose click callback does nothing, so every button id
 * is ignored.
 */
package com.hk.quaralia.android.games.contractrummyfree.ui.subview;

import android.app.Activity;

import com.hk.quaralia.android.games.contractrummyfree.ui.ButtonListener;

public class MessageBoxActivity
extends Activity
implements ButtonListener
{

	@Override
	public final void onButtonClick( int buttonId ) {
	}
	
}
