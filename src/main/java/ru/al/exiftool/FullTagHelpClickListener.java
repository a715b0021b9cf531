/*
 * Settings preference handler that opens the full tag help screen and returns true so the click
 * counts as handled.
 */
package ru.al.exiftool;

import android.content.Intent;
import android.preference.Preference;

final class FullTagHelpClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;
	
	FullTagHelpClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, FullTagHelpActivity.class));
		return true;
	}
}
