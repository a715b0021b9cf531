/*
 * Fills the editor's latitude and longitude fields from the locator's coordinate strings, using
 * element 0 as latitude and element 1 as longitude. Nothing happens while the editor has no
 * location listener, and a non-null listener must be a GpsLocator for the cast to succeed.
 */
package ru.al.exiftool;

import android.view.View;

import ru.al.exiftool.util.GpsLocator;

final class EditorFillListener implements View.OnClickListener {

    final EditorActivity editor;

    EditorFillListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {

        if (editor.locationListener != null) {
            String[] info = ((GpsLocator) editor.locationListener).getCoordinateStrings();
            editor.latitudeField.setText(info[0]);
            editor.longitudeField.setText(info[1]);
        }
    }
}
