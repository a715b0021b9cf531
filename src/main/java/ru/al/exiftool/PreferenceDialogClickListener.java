/*
 * Settings preference handler that shows a fresh log dialog over the settings activity and marks
 * the click as handled.
 */
package ru.al.exiftool;

import android.preference.Preference;

import ru.al.exiftool.util.LogDialog;

final class PreferenceDialogClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;
	
	PreferenceDialogClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		new LogDialog().showLogDialog(activity);
		return true;
	}
}
