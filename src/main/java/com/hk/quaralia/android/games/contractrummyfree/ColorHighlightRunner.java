package com.hk.quaralia.android.games.contractrummyfree;

import android.graphics.Color;

final class ColorHighlightRunner extends Thread {
    final ContractRummyView owner;
    private final boolean highlightConfirmOnly;

    ColorHighlightRunner(ContractRummyView contractrummyview, boolean flag) {
        super();
        owner = contractrummyview;
        highlightConfirmOnly = flag;
    }

    @Override
    public final void run() {
        // Colours the draw pile orange (255, 126, 48). The confirm button can be tapped only when
        // the flag is set.
        owner.scoreButton.setColor(Color.rgb(0xff, 0x7e, 0x30));
        if (highlightConfirmOnly)
            owner.confirmButton.setActive(true);
        owner.invalidate();
        owner.redraw();
    }
}
