/*
 * Shows a one-button alert on the statistics screen when the attached view is clicked. The alert
 * gives the localized condition for unlocking items.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.AlertDialog;
import android.view.View;

final class ItemsInfoClickListener
   implements View.OnClickListener {
   final StatisticsActivity outer;

   ItemsInfoClickListener(StatisticsActivity statisticsActivityArg) {
      this.outer = statisticsActivityArg;
   }

   public final void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.outer);
      builder.setMessage(ContractRummyHelper.localize("Get 3rd place or above in tournament mode to unlock items."));
      // The button's listener takes no action, so pressing it only closes the dialog.
      builder.setPositiveButton(ContractRummyHelper.localize("\u597d"), new ItemsInfoOkListener(this));
      builder.show();
   }
}
