/*
 * Handles a tap on the opponent list. For an unlocked entry it starts a local game against that
 * character and finishes the selection screen. Taps on locked entries do nothing.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk.quaralia.android.games.contractrummyfree.ui.entity.OpponentEntry;

final class OpponentItemClickListener
    implements AdapterView.OnItemClickListener {
    final SelectOpponentActivity outer;

    OpponentItemClickListener(SelectOpponentActivity selectOpponentActivityArg) {
        this.outer = selectOpponentActivityArg;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (((OpponentEntry) this.outer.opponents.elementAt(position)).unlocked) {
            Intent intent = new Intent(this.outer, ContractRummyViewActivity.class);
            intent.putExtra("is_local_game", true);
            // The game type is forwarded from the intent that opened the selection screen,
            // defaulting to 0 when it is absent.
            intent.putExtra("type", this.outer.getIntent().getIntExtra("type", 0));
            intent.putExtra("is_restore", false);
            String chara = ((OpponentEntry) this.outer.opponents.elementAt(position)).chara;
            intent.putExtra("chara", chara);
            int difficulty = SelectOpponentActivity.getDifficulty(chara);
            intent.putExtra("difficulty", SelectOpponentActivity.getDifficulty(chara));
            // Difficulty 6 or 7 sets matches to 3, and any other value gives 2, so difficulty 4
            // plays 2 matches.
            intent.putExtra("matches", difficulty != 6 && difficulty != 7 ? 2 : 3);
            this.outer.startActivity(intent);
            // Finishing here removes the selection screen from the back stack.
            this.outer.finish();
        }
    }
}
