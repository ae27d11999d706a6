/*
 * Click handler that finishes the about activity, closing that screen when the attached view is
 * clicked.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;

final class FinishAboutClickListener
   implements View.OnClickListener {
   final AboutActivity outer;

   FinishAboutClickListener(AboutActivity aboutActivityArg) {
      this.outer = aboutActivityArg;
   }

   public final void onClick(View view) {
      this.outer.finish();
   }
}
