/*
 * Resets the editor's orientation spinner to position 8, the same position
 * ClearFieldsClickListener uses when it empties the fields.
 */
package ru.al.exiftool;

import android.view.View;

final class ResetSelectionClickListener implements View.OnClickListener {

    final EditorActivity editor;

    ResetSelectionClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        editor.orientationSpinner.setSelection(8);
    }
}
