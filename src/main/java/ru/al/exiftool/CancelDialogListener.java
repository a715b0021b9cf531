/*
 * Dialog button handler that cancels its dialog, which also triggers any cancel listener set on
 * that dialog.
 */
package ru.al.exiftool;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final EditorActivity editor;

    CancelDialogListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
