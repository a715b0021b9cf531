/*
 * Binds recent command strings to checkable rows in a dialog list. Each row shows the command
 * flattened to one line and is tagged with its position; clicking the row copies that text into
 * the input field and closes the dialog, while its check box updates the caller-owned selection
 * list of positions.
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
 * An {@link ArrayAdapter} for the list of recent commands in the popup
 * dialog. Also handles the multiple checkbox selection.
 */
public final class RecentAdapter extends ArrayAdapter<String> {
	
	private int layoutId;
	AlertDialog dialog;
	EditText input;
	private ArrayList<String> items;
	ArrayList<Integer> selected;
	private LayoutInflater inflater;
	
	public RecentAdapter(Context context, ArrayList<String> elements, ArrayList<Integer> itemsSelected,
			AlertDialog mDialog, EditText mInput) {
		super(context, R.layout.custom_list_recent_row, elements);
		dialog = mDialog;
		input = mInput;
		items = elements;
		selected = itemsSelected;
		layoutId = R.layout.custom_list_recent_row;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	private String getItemAt(int position) {
		return items.get(position);
	}
	
	@Override
	public final String getItem(int position) {
		return getItemAt(position);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public final View getView(int position, View v, ViewGroup parent) {
		String customItem = getItemAt(position);
		if (v == null) {
			v = inflater.inflate(layoutId, null);
		}
		TextView itemDesc = (TextView) v.findViewById(R.id.textViewCommand);
		CheckBox cBox = (CheckBox) v.findViewById(R.id.itemCheckBox);
		
		itemDesc.setText(customItem.replaceAll("\n", " "));
		// Check mark is reset from the selection list, because recycled rows would otherwise keep
		// a previous entry's state.
		cBox.setChecked(selected.contains(position));
		// The row listeners read this tag at click time, since a recycled row view may show a
		// different position than when it was first bound.
		v.setTag(String.valueOf(position));
		// Set the OnClickListener for list item and its check box
		v.setOnClickListener(new RecentClickListener(this, itemDesc));
		cBox.setOnClickListener(new RecentCheckListener(this, cBox));
		
		return v;
	}
}
