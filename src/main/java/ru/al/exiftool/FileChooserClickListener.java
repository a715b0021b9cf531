/*
 * Settings preference handler that starts a system content picker for a file of any MIME type.
 */
package ru.al.exiftool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

final class FileChooserClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;
	
	FileChooserClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Start a file selector
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		try {
			// The result comes back to the settings activity with request code 0; without a picker
			// app, the error is logged and a toast shown.
			activity.startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			Log.e("SettingsActivity", "E: ActivityNotFoundException", e);
			Toast.makeText(activity, R.string.no_activity, Toast.LENGTH_LONG).show();
		}
		return true;
	}
}
