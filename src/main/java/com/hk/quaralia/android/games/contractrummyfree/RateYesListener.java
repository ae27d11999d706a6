/*
 * Handles the rating prompt's "Yes" by saving two lookup flags and setting the shared unlock flag
 * before trying to open the store. The unlock therefore holds even when the store cannot be
 * opened.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.hk.quaralia.android.games.contractrummyfree.db.GameDao;

/**
 * "Yes" of the rating prompt: marks the game rated, unlocks the extra wallpapers and opens this
 * app's store page.
 */
final class RateYesListener implements DialogInterface.OnClickListener {
    final ContractRummyActivity outer;

    RateYesListener(ContractRummyActivity contractRummyActivityArg) {
        this.outer = contractRummyActivityArg;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Both flags are written before the store is launched, so they persist even if the launch
        // below fails.
        GameDao.setLookup(this.outer, "is_rated", "Y");
        GameDao.setLookup(this.outer, "is_wallpaper_unlocked", "Y");
        ContractRummyActivity.isWallpaperUnlocked = true;
        try {
            // The market scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException, which is only logged, so the dialog closes and nothing
            // opens.
            this.outer.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.outer.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
