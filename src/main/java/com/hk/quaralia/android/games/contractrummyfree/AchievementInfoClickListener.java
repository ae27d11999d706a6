/*
 * Shows a one-button alert on the statistics screen when the attached view is clicked. The alert
 * explains what is needed to unlock achievements, with the text passed through
 * ContractRummyHelper.localize.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.AlertDialog;
import android.view.View;

final class AchievementInfoClickListener
   implements View.OnClickListener {
   final StatisticsActivity outer;

   AchievementInfoClickListener(StatisticsActivity statisticsActivityArg) {
      this.outer = statisticsActivityArg;
   }

   public final void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.outer);
      builder.setMessage(ContractRummyHelper.localize("To unlock achievements, opponent must be \"Skilled\" or above / 3 stars or above. Network game does not unlock achievements."));
      // The button's listener takes no action, so pressing it only closes the dialog, as
      // AlertDialog does after any button press.
      builder.setPositiveButton(ContractRummyHelper.localize("\u597d"), new AchievementInfoOkListener(this));
      builder.show();
   }
}
