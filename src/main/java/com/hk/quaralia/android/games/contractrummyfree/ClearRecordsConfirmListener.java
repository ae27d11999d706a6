/*
 * Positive-button handler of the clear-records confirmation. It clears stored game data through
 * GameDao for the categories that were ticked, then shows a short localized toast.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;
import android.widget.Toast;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;

final class ClearRecordsConfirmListener
   implements DialogInterface.OnClickListener {
   final ClearRecordsDismissListener outer;
   /**
    * Checked flags from the multi-select preference, held by reference rather than copied.
    */
   private final boolean[] chosen;

   ClearRecordsConfirmListener(ClearRecordsDismissListener clearRecordsDismissListenerArg, boolean[] chosenIn) {
      this.outer = clearRecordsDismissListenerArg;
      this.chosen = chosenIn;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // A one-entry array passes false as the second flag instead of reading past its end.
      // outer.outer is the PreferencesActivity used as the context.
      GameDao.clearData(this.outer.outer, this.chosen[0], this.chosen.length > 1?this.chosen[1]:false);
      Toast.makeText(this.outer.outer, ContractRummyHelper.localize("\u8a18\u9304\u5df2\u6e05\u9664"), Toast.LENGTH_SHORT).show();
   }
}
