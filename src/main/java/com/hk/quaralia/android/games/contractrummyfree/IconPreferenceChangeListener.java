/*
 * Keeps an icon list preference's preview image in step with its newly chosen value, loading the
 * image from the app's assets.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.preference.Preference;

import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.ui.entity.IconListPreference;

final class IconPreferenceChangeListener
   implements Preference.OnPreferenceChangeListener {
   final PreferencesActivity outer;

   IconPreferenceChangeListener(PreferencesActivity preferencesActivityArg) {
      this.outer = preferencesActivityArg;
   }

   public final boolean onPreferenceChange(Preference pref, Object value) {
      ((IconListPreference)pref).setSelectedIcon(AssetLoader.loadImage(this.outer, "images/" + (String)value + ".png"));
      return true;
   }
}
