/*
 * Popup list click handler that copies the clicked entry from the owner's value array into its
 * anchor field, closes the popup and unpresses the anchor button.
 */
package ru.al.exiftool;

import android.view.View;
import android.widget.AdapterView;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
	
	final EditorActivity.ValuePopupListener owner;
	
	DropdownItemClickListener(EditorActivity.ValuePopupListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> l, View v, int position, long id) {
		String selectedValue = owner.values[position];
		owner.anchorField.setText(selectedValue);
		owner.popup.dismiss();
		owner.anchorButton.setPressed(false);
	}
}
