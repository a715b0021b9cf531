/*
 * Row check box handler that syncs the row's TagItem checked flag and its index in the shared
 * selection list.
 */
package ru.al.exiftool.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

final class FavoriteCheckListener implements View.OnClickListener {
	
	final FavoritesAdapter owner;
	private final CheckBox checkBox;
	
	FavoriteCheckListener(FavoritesAdapter owner, CheckBox checkBox) {
		this.owner = owner;
		this.checkBox = checkBox;
	}
	
	/*
	 * Add the checked item to the selection list, or remove it when unchecked
	 */
	@Override
	public final void onClick(View v) { 
		LinearLayout parent = (LinearLayout) v.getParent();
		// Index comes from the tag getView puts on the row, the check box's direct parent.
		Integer position = Integer.parseInt(parent.getTag().toString());
		owner.items.get(position).checked = checkBox.isChecked();
		if (checkBox.isChecked()) {
			owner.selected.add(position);
		}
		else if (owner.selected.contains(position)) {
			// With a boxed Integer this removes the matching value, not the element at that index.
			owner.selected.remove(position);
		}
	}
}
