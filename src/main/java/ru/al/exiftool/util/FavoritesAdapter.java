/*
 * Binds favorite command entries to checkable rows in a dialog list. Each row shows the name and
 * the command flattened to one line, is tagged with its position, and gets fresh click handlers: a
 * row click copies the command into the input field and closes the dialog, while the check box
 * updates the caller-owned selection list of positions, which getView also reads to restore check
 * marks.
 */
package ru.al.exiftool.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import ru.al.exiftool.R;

/**
 * An {@link ArrayAdapter} for the list of favorite commands in the popup
 * dialog. Also handles the multiple checkbox selection.
 */
public final class FavoritesAdapter extends ArrayAdapter<TagItem> {
	
	private int layoutId;
	/**
	 * Package-visible so the row listeners can reach the dialog, input field, entries and
	 * selection.
	 */
	AlertDialog dialog;
	EditText input;
	ArrayList<TagItem> items;
	ArrayList<Integer> selected;
	private LayoutInflater inflater;
	
	public FavoritesAdapter(Context context, ArrayList<TagItem> elements, ArrayList<Integer> itemsSelected,
			AlertDialog mDialog, EditText mInput) {
		super(context, R.layout.custom_list_fav_row, elements);
		dialog = mDialog;
		input = mInput;
		items = elements;
		selected = itemsSelected;
		layoutId = R.layout.custom_list_fav_row;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	public final TagItem getItemAt(int position) {
		return items.get(position);
	}
	
	@Override
	public final TagItem getItem(int position) {
		return getItemAt(position);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public final View getView(int position, View v, ViewGroup parent) {
		TagItem customItem = getItemAt(position);
		
		if (v == null) {
			v = inflater.inflate(layoutId, null);
		}
		
		TextView itemName = (TextView) v.findViewById(R.id.textViewName);
		TextView itemDesc = (TextView) v.findViewById(R.id.textViewCommand);
		CheckBox cBox = (CheckBox) v.findViewById(R.id.itemCheckBox);
		
		itemName.setText(customItem.name);
		itemDesc.setText(customItem.command.replaceAll("\n", " "));
		// Recycled rows keep old check marks, so the state is reset from the selection list on
		// each bind.
		cBox.setChecked(selected.contains(position));
		v.setTag(String.valueOf(position));
		
		// Set the OnClickListener for list item and its check box
		v.setOnClickListener(new FavoriteClickListener(this, itemDesc));
		cBox.setOnClickListener(new FavoriteCheckListener(this, cBox));
		
		return v;
	}
}
