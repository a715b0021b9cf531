package ru.al.exiftool.util;

import android.view.View;
import android.widget.TextView;

final class RecentClickListener implements View.OnClickListener {
	
	final RecentAdapter owner;
	private final TextView label;
	
	RecentClickListener(RecentAdapter owner, TextView label) {
		this.owner = owner;
		this.label = label;
	}
	
	/*
	 * This function sets the user selected  
	 * fields to the input tag field.
	 */
	@Override
	public final void onClick(View v) { 
		// Copies the displayed text, with newlines already turned into spaces, then closes the
		// dialog.
		owner.input.setText(label.getText().toString());
		owner.dialog.dismiss();
	}
}
