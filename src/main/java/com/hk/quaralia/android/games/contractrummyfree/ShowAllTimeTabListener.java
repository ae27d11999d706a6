/*
 * Switches the statistics screen to the all-time tab. The all-time toggle is checked and locked,
 * and the other toggles are released. Then the stored html is displayed.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;

final class ShowAllTimeTabListener
   implements View.OnClickListener {
   final StatisticsActivity outer;

   ShowAllTimeTabListener(StatisticsActivity statisticsActivityArg) {
      this.outer = statisticsActivityArg;
   }

   public final void onClick(View view) {
      // An unclickable active toggle cannot be tapped again to uncheck itself.
      this.outer.allTimeToggle.setClickable(false);
      this.outer.allTimeToggle.setChecked(true);
      this.outer.achievementToggle.setClickable(true);
      this.outer.achievementToggle.setChecked(false);
      this.outer.itemToggle.setClickable(true);
      this.outer.itemToggle.setChecked(false);
      StatisticsActivity.displayHtml(this.outer, this.outer.html);
   }
}
