/*
 * Dialog button handler that only cancels the dialog it belongs to.
 */
package ru.al.exiftool.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
