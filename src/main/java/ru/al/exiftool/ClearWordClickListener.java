package ru.al.exiftool;

import android.view.View;

/**
 * Deletes one word from the command field and moves the cursor to where the word was.
 */
final class ClearWordClickListener implements View.OnClickListener {

    final ShellActivity shell;
    private int wordEnd;
    private int wordStart;

    ClearWordClickListener(ShellActivity shell) {
        this.shell = shell;
        wordEnd = 0;
        wordStart = 0;
    }

    @Override
    public final void onClick(View v) {
        String newString;
        String str;
        int selected = shell.commandInput.getSelectionStart();

        str = shell.commandInput.getText().toString();

        // At the end of the text, removes the last word with the spaces and newlines before it.
        // Example: "a.jpg b.jpg" becomes "a.jpg".
        if (selected == str.length()) {
            newString = str.replaceFirst("[ \n]*\\S* *$", "");
            wordStart = newString.length();
        } else {
            // Words are split on single spaces, and the word under the cursor goes with one
            // adjacent space. Trailing empty words are kept, so a cursor in trailing spaces
            // still finds its word.
            String[] split = str.split(" ", -1);
            int curLen = 0;
            for (String aSplit : split) {
                wordStart = curLen;
                curLen += aSplit.length() + 1;
                if (curLen > selected) {
                    wordEnd = selected != 0 ? curLen - 1 : curLen;
                    break;
                }
            }
            if (wordEnd > str.length()) {
                wordEnd = str.length();
            }
            newString = str.substring(0,wordStart == 0 ? 0 : wordStart -1) + str.substring(wordEnd, str.length());
            if (wordStart > newString.length()) {
                wordStart = newString.length();
            }
        }
        shell.commandInput.setText(newString);
        shell.commandInput.setSelection(wordStart);
    }
}
