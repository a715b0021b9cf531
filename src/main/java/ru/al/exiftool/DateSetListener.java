/*
 * Date picker callback that copies the chosen date into the editor activity's shared calendar and
 * then has the activity refresh the given text field from it.
 */
package ru.al.exiftool;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final EditorActivity activity;
	private final EditText editText;
	
	DateSetListener(EditorActivity activity, EditText textField) {
		this.activity = activity;
		this.editText = textField;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.calendar.set(year, monthOfYear, dayOfMonth);
		activity.updateDateText(editText);
	}
}
