/*
 * Switches the statistics screen to the items tab. The items toggle is checked and locked, and the
 * other two are unchecked and made clickable. Then the items content is shown.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.view.View;

final class ShowItemsTabListener
   implements View.OnClickListener {
   final StatisticsActivity outer;

   ShowItemsTabListener(StatisticsActivity statisticsActivityArg) {
      this.outer = statisticsActivityArg;
   }

   public final void onClick(View view) {
      this.outer.allTimeToggle.setClickable(true);
      this.outer.allTimeToggle.setChecked(false);
      this.outer.achievementToggle.setClickable(true);
      this.outer.achievementToggle.setChecked(false);
      // An unclickable active toggle cannot be tapped again to uncheck itself.
      this.outer.itemToggle.setClickable(false);
      this.outer.itemToggle.setChecked(true);
      StatisticsActivity.showItems(this.outer);
   }
}
