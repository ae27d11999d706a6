/*
 * Turns a tap on the dialog's "Yes" button into a view intent for the address held in a string
 * resource, so whichever installed app handles that address opens it.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Yes" of the Facebook "Like" prompt: opens the game's Facebook page (R.string.facebook_url).
 */
final class FacebookLikeClickListener implements DialogInterface.OnClickListener {
    final ContractRummyActivity outer;

    FacebookLikeClickListener(ContractRummyActivity contractRummyActivityArg) {
        this.outer = contractRummyActivityArg;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and button index are ignored, and the address is read from resources on each
        // click, so it follows the current locale's strings.
        this.outer.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.outer.getString(R.string.facebook_url))));
    }
}
