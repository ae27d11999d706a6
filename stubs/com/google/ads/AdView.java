// Stand-in for the ad service's banner view (com.google.ads.AdView), which is not part of this
// build: a plain empty view, so the table's banner slot compiles and shows nothing.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
