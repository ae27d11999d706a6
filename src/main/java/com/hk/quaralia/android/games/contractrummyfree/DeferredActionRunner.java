package com.hk.quaralia.android.games.contractrummyfree;

/**
 * Shows the buy time bar under the discard block; the deferred action runs when it ends.
 */
final class DeferredActionRunner extends Thread {
    final ContractRummyView owner;
    private final DeferredAction action;

    DeferredActionRunner(ContractRummyView view, DeferredAction action) {
        super();
        owner = view;
        this.action = action;
    }

    @Override
    public final void run() {
        // The pile is redrawn first, so it shows "Tap to buy." and takes the tap while the bar runs.
        owner.redraw();
        int left = owner.discardBlock.getPosition().x + (owner.discardBlock.getWidth() - owner.tagBitmap.getWidth()) / 2;
        int top = owner.discardBlock.getPosition().y + owner.discardBlock.getHeight();
        ContractRummyView.startBitmapAnimation(owner, owner.tagBitmap, left, top, action);
    }
}
