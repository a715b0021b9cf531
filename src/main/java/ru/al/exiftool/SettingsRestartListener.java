/*
 * Handles settings that need a restart. It commits the new value as a string, shows a prompt whose
 * buttons go to RestartCancelListener and RestartConfirmListener, and refreshes the summary.
 * Because show() does not block, the value is saved and the summary updated before the user
 * answers, so cancelling keeps the new value.
 */
package ru.al.exiftool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

final class SettingsRestartListener implements Preference.OnPreferenceChangeListener {

    final SettingsActivity settings;

    SettingsRestartListener(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
	public final boolean onPreferenceChange(final Preference preference,  Object newValue) {

        // Writes to the file named after the package plus _preferences, the same file
        // ShellActivity reads; returning false keeps the Preference from storing the value a
        // second time.
        SharedPreferences.Editor editor = settings.getSharedPreferences(settings.getPackageName() +
                "_preferences", Context.MODE_PRIVATE).edit();
        editor.putString(preference.getKey(), newValue.toString());
        editor.commit();

        new AlertDialog.Builder(settings)
        	.setTitle(R.string.restart_title)
			.setMessage(settings.getString(R.string.restart_msg))
			.setNegativeButton(settings.getString(R.string.negative_button),
                    new RestartCancelListener(this))
            .setPositiveButton(settings.getString(R.string.positive_button),
                    new RestartConfirmListener(this))
			.show();

        settings.updateSummary(preference);
		return false;
	}
}
