/*
 * Negative button of the restart prompt; it only cancels the dialog, so the value
 * SettingsRestartListener already committed stays saved.
 */
package ru.al.exiftool;

import android.content.DialogInterface;

final class RestartCancelListener implements DialogInterface.OnClickListener {

    final SettingsRestartListener parent;

    RestartCancelListener(SettingsRestartListener restartListener) {
        parent = restartListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
