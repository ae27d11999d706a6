/*
 * Negative-button handler of the clear-records confirmation. It takes no action, so the dialog
 * closes and no stored records are removed.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

final class ClearRecordsCancelListener
   implements DialogInterface.OnClickListener {
   final ClearRecordsDismissListener outer;

   ClearRecordsCancelListener(ClearRecordsDismissListener clearRecordsDismissListenerArg) {
      this.outer = clearRecordsDismissListenerArg;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
