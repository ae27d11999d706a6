/*
 * Positive-button handler for the items info dialog. Pressing the button does nothing beyond the
 * dialog closing.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

final class ItemsInfoOkListener
   implements DialogInterface.OnClickListener {
   final ItemsInfoClickListener outer;

   ItemsInfoOkListener(ItemsInfoClickListener itemsInfoClickListenerArg) {
      this.outer = itemsInfoClickListenerArg;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
