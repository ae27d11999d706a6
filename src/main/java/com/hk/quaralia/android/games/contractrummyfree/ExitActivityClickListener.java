package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

/**
 * Dialog button handler that finishes the activity, whichever button index is reported.
 */
final class ExitActivityClickListener
   implements DialogInterface.OnClickListener {
   final ContractRummyViewActivity outer;

   ExitActivityClickListener(ContractRummyViewActivity contractRummyViewActivityArg) {
      this.outer = contractRummyViewActivityArg;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.outer.finish();
   }
}
