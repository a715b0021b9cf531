/*
 * Negative button of ShellActivity's add-favorite dialog; it only dismisses the dialog, so nothing
 * is saved.
 */
package ru.al.exiftool;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final ShellActivity shell;

    DismissClickListener(ShellActivity shell) {
        this.shell = shell;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
