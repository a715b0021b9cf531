/*
 * Stores a changed setting's new value as a string in the settings screen's preferences, then
 * refreshes that preference's summary. Returning false tells the Preference not to store the value
 * itself.
 */
package ru.al.exiftool;

import android.content.SharedPreferences;
import android.preference.Preference;

final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsActivity settings;

    SettingsChangeListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
	public final boolean onPreferenceChange(Preference preference,  Object newValue) {
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putString(preference.getKey(), newValue.toString());
        editor.commit();

        settings.updateSummary(preference);
		return false;
	}
}
