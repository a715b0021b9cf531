/*
 * Cancel button handler for the main activity's location task: it closes the dialog, kills the
 * shared shell process if one is running, cancels the task with interruption and restores free
 * screen rotation.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import ru.al.exiftool.util.ShellUtils;

final class SecondaryTaskCancelListener implements DialogInterface.OnClickListener {
	
	final MainActivity.LocationTask owner;
	
	SecondaryTaskCancelListener(MainActivity.LocationTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Destroys the shell process and cancels the task
		dialog.dismiss();
		if (ShellUtils.shellProcess != null) {
			ShellUtils.shellProcess.destroy();
		}
		owner.cancel(true);
		((Activity) owner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
