/*
 * Applies a time picked in the dialog to the editor's shared calendar, setting only hour and
 * minute, then asks the editor to rewrite the given field from it. The date, seconds and other
 * calendar fields keep their earlier values.
 */
package ru.al.exiftool;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

    final EditorActivity editor;
    private final EditText timeField;

    TimePickerListener(EditorActivity editor, EditText timeField) {
        this.editor = editor;
        this.timeField = timeField;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        editor.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        editor.calendar.set(Calendar.MINUTE, minute);
        editor.updateDateText(timeField);
    }
}
