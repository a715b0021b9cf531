/*
 * Cancel button handler for a running ExifTool task: it closes the dialog, kills the shared shell
 * process if one exists, cancels the task with interruption and lets the screen rotate freely
 * again.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import ru.al.exiftool.util.ShellUtils;

final class EditorCancelTaskListener implements DialogInterface.OnClickListener {
	
	final EditorActivity.ExifToolTask owner;
	
	EditorCancelTaskListener(EditorActivity.ExifToolTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (ShellUtils.shellProcess != null) {
			ShellUtils.shellProcess.destroy();
		}
		owner.cancel(true);
		((Activity) owner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
