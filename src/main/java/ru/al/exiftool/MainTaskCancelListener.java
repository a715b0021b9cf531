/*
 * Cancel button handler for the main activity's metadata task: it closes the dialog, kills the
 * shared shell process if present, cancels the task with interruption and unlocks screen
 * orientation.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import ru.al.exiftool.util.ShellUtils;

final class MainTaskCancelListener implements DialogInterface.OnClickListener {
	
	final MainActivity.MetadataTask owner;
	
	MainTaskCancelListener(MainActivity.MetadataTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Destroy the shell process and cancel the task
		dialog.dismiss();
		if (ShellUtils.shellProcess != null) {
			ShellUtils.shellProcess.destroy();
		}
		owner.cancel(true);
		((Activity) owner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
