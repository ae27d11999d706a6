/*
 * Dialog button handler that finishes the activity it was built with, closing that screen when the
 * button is pressed.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitActivityClickListener
   implements DialogInterface.OnClickListener {
   final Activity outer;

   ExitActivityClickListener(Activity contractRummyViewActivityArg) {
      this.outer = contractRummyViewActivityArg;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.outer.finish();
   }
}
