/*
 * Forwards a view click to the editor's collectExif method, where all of this button's behavior
 * lives.
 */
package ru.al.exiftool;

import android.view.View;

final class EditorActionClickListener implements View.OnClickListener {

    final EditorActivity editor;

    EditorActionClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        editor.collectExif();
    }
}
