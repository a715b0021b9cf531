/*
 * Dialog confirm handler that joins the chosen common tags, each followed by a space, and inserts
 * them at the input field's cursor.
 */
package ru.al.exiftool.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import ru.al.exiftool.R;

final class TagInsertListener implements DialogInterface.OnClickListener {
	
	private final Context context;
	private final ArrayList<Integer> itemsSelected;
	private final AutoCompleteTextView input;
	
	TagInsertListener(Context context, ArrayList<Integer> mSelected, AutoCompleteTextView input) {
		this.context = context;
		this.itemsSelected = mSelected;
		this.input = input;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		StringBuilder selectedText = new StringBuilder();
		String[] tags = context.getResources().getStringArray(R.array.listOfCommonExifTags);
		// Inserts the selected tags at the cursor of the input field
		for (Integer itemSelected : itemsSelected) {
			// Tags follow the selection list's order, so choosing indices 2 then 0 gives tags[2]
			// then tags[0]; with nothing chosen an empty string is inserted.
			selectedText.append(tags[itemSelected] + " ");
		}
		input.getText().insert(input.getSelectionStart(), selectedText.toString());
	}
}
