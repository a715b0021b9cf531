/*
 * Dialog button handler that only cancels the dialog; the stored activity is never used here.
 */
package ru.al.exiftool;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	final EditorActivity activity;
	
	DialogCancelListener(EditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
