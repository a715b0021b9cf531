/*
 * Positive button of ShellActivity's add-favorite dialog. It builds a TagItem from the trimmed
 * name and command fields and appends it to the favorites list the activity loaded just before
 * showing the dialog. It then saves the whole list through CommandStorage. Empty or repeated names
 * are added as given, so each confirmation adds one entry.
 */
package ru.al.exiftool;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

import ru.al.exiftool.util.CommandStorage;
import ru.al.exiftool.util.TagItem;

final class SaveFavoriteClickListener implements DialogInterface.OnClickListener {

    private final ArrayList<TagItem> favorites;
    private final EditText nameField;
    private final EditText commandField;
    private final Context context;
    final ShellActivity shell;

    SaveFavoriteClickListener(ShellActivity shell, EditText nameField, EditText commandField,
                              ArrayList<TagItem> favorites, Context context) {
        this.shell = shell;
        this.nameField = nameField;
        this.commandField = commandField;
        this.favorites = favorites;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //addEntry
        TagItem item = new TagItem();
        item.name = nameField.getText().toString().trim();
        item.command = commandField.getText().toString().trim();
        favorites.add(item);
        CommandStorage.saveFavorites(context, this.favorites);
    }

}
