/*
 * Stops a running ShellCommandTask from its progress dialog. It closes the dialog, destroys the
 * shell process held by ShellUtils if there is one, cancels the task with interruption, and
 * unlocks the screen orientation that the run locked.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import ru.al.exiftool.util.ShellUtils;

final class CancelTaskClickListener implements DialogInterface.OnClickListener {

    final ShellActivity.ShellCommandTask task;

    CancelTaskClickListener(ShellActivity.ShellCommandTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (ShellUtils.shellProcess != null) {
            ShellUtils.shellProcess.destroy();
        }
        task.cancel(true);

        ((Activity) task.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}
