/*
 * Positive-button handler for the next-opponent notice. Pressing the button does nothing beyond
 * the dialog closing.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

final class NextOpponentOkListener
   implements DialogInterface.OnClickListener {
   final NextOpponentClickListener outer;

   NextOpponentOkListener(NextOpponentClickListener nextOpponentClickListenerArg) {
      this.outer = nextOpponentClickListenerArg;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
