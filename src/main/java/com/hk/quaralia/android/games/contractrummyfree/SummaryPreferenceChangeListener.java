/*
 * Sets a preference's summary to its new value as text each time it changes. Returning true lets
 * the change be stored.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.preference.Preference;

final class SummaryPreferenceChangeListener
   implements Preference.OnPreferenceChangeListener {
   final PreferencesActivity outer;

   SummaryPreferenceChangeListener(PreferencesActivity preferencesActivityArg) {
      this.outer = preferencesActivityArg;
   }

   public final boolean onPreferenceChange(Preference preference, Object value) {
      preference.setSummary(String.valueOf(value));
      return true;
   }
}
