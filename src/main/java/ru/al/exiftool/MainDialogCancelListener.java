/*
 * Dialog button handler for the main activity that only cancels the dialog; the stored activity is
 * unused.
 */
package ru.al.exiftool;

import android.content.DialogInterface;

final class MainDialogCancelListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	MainDialogCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
