/*
 * Dialog button handler that closes the dialog and then asks the editor activity to run ExifTool
 * on the stored file paths.
 */
package ru.al.exiftool;

import android.content.DialogInterface;

final class ConfirmSelectionListener implements DialogInterface.OnClickListener {
	
	final EditorActivity activity;
	private final String[] filepath;
	
	ConfirmSelectionListener(EditorActivity activity, String[] filepath) {
		this.activity = activity;
		this.filepath = filepath;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.runExifTool(false, true, filepath);
	}
}
