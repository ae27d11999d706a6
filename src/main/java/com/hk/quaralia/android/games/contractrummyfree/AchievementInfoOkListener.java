/*
 * Positive-button handler for the achievement info dialog. It holds the click listener that built
 * the dialog, and pressing the button does nothing beyond the dialog closing.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;

final class AchievementInfoOkListener
   implements DialogInterface.OnClickListener {
   final AchievementInfoClickListener outer;

   AchievementInfoOkListener(AchievementInfoClickListener achievementInfoClickListenerArg) {
      this.outer = achievementInfoClickListenerArg;
   }

   public final void onClick(DialogInterface dialog, int which) {}
}
