/*
 * Click handler that finishes the manual activity, closing that screen when the attached view is
 * clicked.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;

final class FinishManualClickListener
   implements View.OnClickListener {
   final ManualActivity outer;

   FinishManualClickListener(ManualActivity manualActivityArg) {
      this.outer = manualActivityArg;
   }

   public final void onClick(View view) {
      this.outer.finish();
   }
}
