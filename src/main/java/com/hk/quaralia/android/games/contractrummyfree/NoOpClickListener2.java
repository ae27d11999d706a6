package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

/**
 * Button handler that does nothing, so the button only closes the dialog.
 */
final class NoOpClickListener2
   implements DialogInterface.OnClickListener {
   final ContractRummyViewActivity outer;

   NoOpClickListener2(ContractRummyViewActivity contractRummyViewActivityArg) {
      this.outer = contractRummyViewActivityArg;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
