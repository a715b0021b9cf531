/*
 * A long press on the shell's clear button empties the whole command input; returning false leaves
 * the press unconsumed.
 */
package ru.al.exiftool;

import android.view.View;

final class ClearTextLongClickListener implements View.OnLongClickListener {

    final ShellActivity shell;

    ClearTextLongClickListener(ShellActivity shell) {
        this.shell = shell;
    }

    @Override
    public final boolean onLongClick(View v) {
        shell.commandInput.setText("");
        return false;
    }

}
