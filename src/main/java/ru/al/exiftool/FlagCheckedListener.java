/*
 * Copies a compound button's checked state into EditorActivity.keepOriginal each time it changes,
 * so the field follows the toggle.
 */
package ru.al.exiftool;

import android.widget.CompoundButton;

final class FlagCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final EditorActivity editor;

    FlagCheckedListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean flag) {
        editor.keepOriginal = flag;
    }

}
