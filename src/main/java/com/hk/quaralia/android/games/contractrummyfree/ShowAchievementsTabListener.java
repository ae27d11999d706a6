/*
 * Switches the statistics screen to the achievements tab. The achievements toggle is checked and
 * made unclickable, and the other two toggles are unchecked and made clickable. Then the
 * achievements content is shown.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;

final class ShowAchievementsTabListener
   implements View.OnClickListener {
   final StatisticsActivity outer;

   ShowAchievementsTabListener(StatisticsActivity statisticsActivityArg) {
      this.outer = statisticsActivityArg;
   }

   public final void onClick(View view) {
      this.outer.allTimeToggle.setClickable(true);
      this.outer.allTimeToggle.setChecked(false);
      this.outer.itemToggle.setClickable(true);
      this.outer.itemToggle.setChecked(false);
      // An unclickable active toggle cannot be tapped again to uncheck itself.
      this.outer.achievementToggle.setClickable(false);
      this.outer.achievementToggle.setChecked(true);
      StatisticsActivity.showAchievements(this.outer);
   }
}
