/*
 * Dialog button handler that takes no action, so a press only closes the dialog. The stored
 * activity is not touched.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.Activity;
import android.content.DialogInterface;

final class CloseDialogClickListener
   implements DialogInterface.OnClickListener {
   final Activity outer;

   CloseDialogClickListener(Activity contractRummyViewActivityArg) {
      this.outer = contractRummyViewActivityArg;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
