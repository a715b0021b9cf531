/*
 * Settings preference handler that opens the options and tags screen and returns true so the click
 * counts as handled.
 */
package ru.al.exiftool;

import android.content.Intent;
import android.preference.Preference;

final class OptionsAndTagsClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;
	
	OptionsAndTagsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, OptionsAndTagsActivity.class));
		return true;
	}
}
