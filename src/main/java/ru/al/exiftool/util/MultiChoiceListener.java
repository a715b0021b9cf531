package ru.al.exiftool.util;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Keeps the list of checked item indexes in step with a multi-choice dialog.
 */
final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	private final ArrayList<Integer> itemsSelected;
	
	MultiChoiceListener(ArrayList<Integer> mSelected) {
		this.itemsSelected = mSelected;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Removal uses Integer.valueOf, so the value is removed rather than the element at that
		// index.
		if (isChecked) {
			// If the item is selected add it to the list
			itemsSelected.add(which);
		}
		else if (itemsSelected.contains(which)) {
			// Else remove the item from the list if it is already present
			itemsSelected.remove(Integer.valueOf(which));
		}
	}
}
