/*
 * When the clear-records multi-select preference dialog closes, checks whether any item is ticked.
 * If one is, it asks for confirmation before anything is deleted. The yes button hands the same
 * checked array to ClearRecordsConfirmListener, which does the clearing, and the no button does
 * nothing.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ClearRecordsDismissListener
   implements DialogInterface.OnDismissListener {
   final PreferencesActivity outer;

   ClearRecordsDismissListener(PreferencesActivity preferencesActivityArg) {
      this.outer = preferencesActivityArg;
   }

   public final void onDismiss(DialogInterface dialog) {
      boolean cleared = false;
      boolean[] chosen = this.outer.clearRecordPreference.getCheckedItems();

      // Stops at the first ticked entry. An empty or all-false array leaves cleared false, so no
      // confirmation dialog appears.
      for(int i = 0; i < chosen.length; ++i) {
         if(chosen[i]) {
            cleared = true;
            break;
         }
      }

      if(cleared) {
         AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this.outer);
         confirmDialog.setMessage(ContractRummyHelper.localize("\u8a18\u9304\u6e05\u9664\u5f8c\u5c07\u4e0d\u80fd\u5fa9\u539f\uff0c\u4f60\u662f\u5426\u8981\u78ba\u5b9a") + "?");
         confirmDialog.setPositiveButton(ContractRummyHelper.localize("\u662f"), new ClearRecordsConfirmListener(this, chosen));
         confirmDialog.setNegativeButton(ContractRummyHelper.localize("\u5426"), new ClearRecordsCancelListener(this));
         confirmDialog.create().show();
      }

   }
}
