package ru.al.exiftool;

import android.content.DialogInterface;

/**
 * Empties every editor field, puts the orientation spinner back to position 8 as
 * ResetSelectionClickListener does, then deletes the EXIF data and comment of the stored files.
 */
final class ClearFieldsClickListener implements DialogInterface.OnClickListener {

    final EditorActivity editor;
    private final String[] paths;

    ClearFieldsClickListener(EditorActivity editor, String[] paths) {
        this.editor = editor;
        this.paths = paths;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.cancel();
        editor.createDateField.setText("");
        editor.modifyDateField.setText("");
        editor.originDateField.setText("");
        editor.longitudeField.setText("");
        editor.latitudeField.setText("");
        editor.orientationSpinner.setSelection(8);
        editor.cameraMakerField.setText("");
        editor.cameraModelField.setText("");
        editor.softwareField.setText("");
        editor.descriptionField.setText("");
        editor.commentField.setText("");
        editor.artistField.setText("");
        editor.ownerNameField.setText("");
        editor.copyrightField.setText("");

        editor.runExifTool(true, false, paths);
        
    }

}
