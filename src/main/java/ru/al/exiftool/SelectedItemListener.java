/*
 * Keeps EditorActivity.orientationLabel in step with the orientation spinner by looking up the
 * selected position in orientationOptions, which must have an entry for every position. Clearing
 * the selection leaves the label as it was.
 */
package ru.al.exiftool;

import android.view.View;
import android.widget.AdapterView;

final class SelectedItemListener implements AdapterView.OnItemSelectedListener {

    final EditorActivity editor;

    SelectedItemListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        editor.orientationLabel = editor.orientationOptions[position];
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
