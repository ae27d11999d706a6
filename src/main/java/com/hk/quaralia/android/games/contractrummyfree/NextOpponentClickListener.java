/*
 * Shows a one-button alert on the opponent selection screen when the attached view is clicked. The
 * alert text goes through the tournament localizer, while the button label uses the general one.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.AlertDialog;
import android.view.View;

final class NextOpponentClickListener
   implements View.OnClickListener {
   final SelectOpponentActivity outer;

   NextOpponentClickListener(SelectOpponentActivity selectOpponentActivityArg) {
      this.outer = selectOpponentActivityArg;
   }

   public final void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.outer);
      builder.setMessage(ContractRummyHelper.localizeTournament("\u6230\u52dd\u7576\u524d\u5c0d\u624b\u5f8c\uff0c\u624d\u53ef\u6311\u6230\u4e0b\u4e00\u500b\u5c0d\u624b\u3002"));
      // The button's listener takes no action, so pressing it only closes the dialog.
      builder.setPositiveButton(ContractRummyHelper.localize("\u597d"), new NextOpponentOkListener(this));
      builder.show();
   }
}
