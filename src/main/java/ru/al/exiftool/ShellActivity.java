/*
 * Lets the user type an exiftool command line, runs it through a bundled Perl interpreter on a
 * background task, and shows its output. onCreate restores the last input, the trim and font
 * settings, the command history and a fixed set of autocomplete slots; onDestroy writes the input
 * and slots back. The run menu item checks the storage write permission on Android M and later,
 * then calls runCommand. runCommand updates the history and autocomplete, locks the orientation
 * and starts ShellCommandTask. The task writes the command into a script under the app's files
 * directory and runs it through ShellUtils with stderr merged into stdout. Its onPostExecute
 * appends the elapsed time and shows the result. Other menu items insert a picked file path,
 * manage recent and favorite commands, or open help screens.
 */
package ru.al.exiftool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import ru.al.exiftool.util.AutoCompleteAdapter;
import ru.al.exiftool.util.CommandStorage;
import ru.al.exiftool.util.CommonTagsDialog;
import ru.al.exiftool.util.DeleteItemsClickListener;
import ru.al.exiftool.util.FavoritesAdapter;
import ru.al.exiftool.util.InsertCommandClickListener;
import ru.al.exiftool.util.OrientationHelper;
import ru.al.exiftool.util.RecentAdapter;
import ru.al.exiftool.util.ShellUtils;
import ru.al.exiftool.util.TagItem;
import ru.al.exiftool.util.TypefaceCache;
import ru.al.exiftool.util.UriPathResolver;

@SuppressWarnings("deprecation")
public class ShellActivity extends Activity {

    /**
     * Request code for the file picker; onActivityResult acts only on results that carry this code
     * together with RESULT_OK.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 12345;
    /**
     * Request code for the storage write permission; a granted result with this code runs the
     * pending command.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Restored into the input in onCreate; onDestroy saves the current input under the same key,
     * last_shell_comm.
     */
    private String lastCommand;
    /**
     * Newest first, holding trimmed text without duplicates; runCommand saves it under the key
     * commands after each run, and onCreate replaces this initial list with the stored one.
     */
    private ArrayList<String> recentCommands = new ArrayList<>();
    private TextView lastResultView;
    /**
     * Read once in onCreate; when true, the task rewrites whitespace before colons in the output.
     */
    private boolean trimSpaces;
    /**
     * Font setting read once in onCreate and applied to the result view in onResume.
     */
    private String fontName;
    /**
     * Slot 0 is the newest; slot i is stored under auto_compl_sh_comm followed by i, and unset
     * slots hold empty strings.
     */
    private String[] autoCompleteCommands;
    /**
     * Package-private so that ClearWordClickListener and ClearTextLongClickListener can edit the
     * command text directly.
     */
    AutoCompleteTextView commandInput;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);

        // The up arrow has no branch of its own in onOptionsItemSelected; it falls through to the
        // final else, which finishes the activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        commandInput = (AutoCompleteTextView) findViewById(R.id.shellCommand);
        lastResultView = (TextView) findViewById(R.id.lastResult);

        prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        lastCommand = prefs.getString("last_shell_comm", "");
        trimSpaces = prefs.getBoolean("trimspaces", false);
        fontName = prefs.getString("font", "");

        if (commandInput.getText().toString().isEmpty())
            commandInput.setText(lastCommand);

        ImageButton btn_clear = (ImageButton) findViewById(R.id.btton_clear);
        // A short tap removes one word at the cursor, and a long press empties the whole input.
        btn_clear.setOnClickListener(new ClearWordClickListener(this));
        btn_clear.setOnLongClickListener(new ClearTextLongClickListener(this));


        // Loaded under the same key that runCommand saves to.
        recentCommands = CommandStorage.loadCommandHistory(this, "commands");

        // The slot count comes from a resource, and it sets how many auto_compl_sh_comm keys are
        // read and written.
        int recentSize = getResources().getInteger(R.integer.value_num_of_last_shell_comm);
        autoCompleteCommands = new String[recentSize];

        loadAutoCompleteCommands();
    }

    @Override
    protected void onDestroy() {
        // Text that was typed but never run is kept, because the input is saved here rather than
        // only when it runs.
        savePreference("last_shell_comm", commandInput.getText().toString());
        saveAutoCompleteCommands();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The text is captured before the typeface changes and set again afterwards; the typeface
        // is replaced only when the loaded object differs from the one in use.
        CharSequence cs = lastResultView.getText();
        Typeface tf = TypefaceCache.loadTypeface(fontName);
        if (tf != lastResultView.getTypeface()) {
            lastResultView.setTypeface(tf);
            lastResultView.setText(cs);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shell, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ans;

        if(item.getItemId() == R.id.action_add_file) {
            // Any MIME type is accepted; the chosen file's path is inserted into the command in
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
            ans = true;
        }
        else if (item.getItemId() == R.id.action_help) {
            Intent intent = new Intent(this, OptionsAndTagsActivity.class);
            startActivity(intent);
            ans = true;
        }
        else if (item.getItemId() == R.id.action_run) {
            // getCurrentFocus returns null when nothing has focus, so a fresh view stands in to
            // avoid a NullPointerException before the keyboard is hidden.
            View view = getCurrentFocus();
            if (view == null) {
                view = new View(this);
            }
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


            // The permission is checked at run time only from Android M on; older versions run the
            // command straight away. When a rationale should be shown, only a toast appears and
            // nothing runs; otherwise the request is sent, and onRequestPermissionsResult runs the
            // command if permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, getString(R.string.permission_write_denined), Toast.LENGTH_SHORT).show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }
                else {
                    runCommand();
                }
            }
            else {
                runCommand();
            }
            ans = true;
        }
        else if(item.getItemId() == R.id.action_recent) {
            if (recentCommands.isEmpty()) {
                Toast.makeText(this, getText(R.string.no_recents), Toast.LENGTH_LONG).show();
            } else {
                // The dialog is created first because the adapter receives it; selectedRecents is
                // shared by the adapter and both buttons, so they all act on one selection.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                final ArrayList<Integer> selectedRecents = new ArrayList<>();

                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.custom_list, null);
                final ListView listView = (ListView) convertView.findViewById(R.id.customList);
                final RecentAdapter recentAdapter = new RecentAdapter(this, recentCommands,
                                                                        selectedRecents, alertDialog, commandInput);
                listView.setAdapter(recentAdapter);

                alertDialog.setTitle(getString(R.string.saved_comm_title));
                alertDialog.setCancelable(true);
                alertDialog.setView(convertView);

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.positive_button),
                        new InsertCommandClickListener(recentCommands, selectedRecents, commandInput));

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.comm_del),
                        new DeleteItemsClickListener(recentCommands, selectedRecents, this, (byte) 0));

                alertDialog.show();
            }
            ans = true;
        }
        else if(item.getItemId() == R.id.action_favorites) {
            // Read from storage each time the item is used, so the dialog shows the latest saved
            // list.
            final ArrayList<TagItem> favorites = CommandStorage.loadFavorites(this);
            final ArrayList<Integer> selectedFavorites = new ArrayList<>();

            if (favorites.isEmpty()) {
                Toast.makeText(this, getText(R.string.no_favorite), Toast.LENGTH_LONG).show();
            } else {
        		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.custom_list, null);
                final ListView listView =  (ListView) convertView.findViewById(R.id.customList);
                final FavoritesAdapter adapter = new FavoritesAdapter(this, favorites, selectedFavorites,
                                                                        alertDialog, commandInput);
                listView.setAdapter(adapter);

                alertDialog.setTitle(getString(R.string.fav_comm_title));
                alertDialog.setCancelable(true);
                alertDialog.setView(convertView);

                // Unlike the recent-commands dialog, this insert listener receives the adapter
                // rather than the raw list.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.positive_button),
                        new InsertCommandClickListener(adapter, selectedFavorites, commandInput));

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.comm_del),
                        new DeleteItemsClickListener(favorites, selectedFavorites, this));

                alertDialog.show();
            }
            ans = true;
        }

        else if (item.getItemId() == R.id.action_favorites_add) {
            // This fresh copy goes to SaveFavoriteClickListener, which appends the new item and
            // saves the whole list.
            final ArrayList<TagItem> favorites = CommandStorage.loadFavorites(this);

            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.custom_fav_add_new_item, null);
            final EditText addName = (EditText) convertView.findViewById(R.id.editText_add_fav_name);
            final EditText addCommand = (EditText) convertView.findViewById(R.id.editText_add_fav_command);

            // Prefilled with the trimmed current input, so the command just typed can be saved as
            // a favorite.
            addCommand.setText(commandInput.getText().toString().trim());

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.pref_favorites_add))
                    .setCancelable(true)
                    .setView(convertView)
                    .setPositiveButton(getString(R.string.positive_button),
                            new SaveFavoriteClickListener(this, addName, addCommand, favorites, this))
                    .setNegativeButton(getString(R.string.negative_button), new DismissClickListener(this))
                    .show();
            ans = true;
        }

        else if(item.getItemId() == R.id.action_opencommons_tags) {

            CommonTagsDialog.showCommonTagsDialog(this, commandInput);
            ans = true;
        }

        else if (item.getItemId() == R.id.action_openmistakes) {
            Intent intent = new Intent(this, MistakesActivity.class);
            startActivity(intent);
            ans = true;
        }

        else if(item.getItemId() == R.id.action_open_one_line_commands) {
            Intent intent = new Intent(this, OneLineCommandsActivity.class);
            startActivity(intent);
            ans = true;
        }

        else if (item.getItemId() == R.id.action_full_tag_help) {
            Intent intent = new Intent(this, FullTagHelpActivity.class);
            startActivity(intent);
            ans = true;
        }

        else if (item.getItemId() == R.id.action_faq) {
            Intent intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
            ans = true;
        }
        else {
            // Every other item, including the up arrow, closes this screen before the default
            // handling runs.
            finish();
            ans = super.onOptionsItemSelected(item);
        }
        return ans;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INPUT_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            // A null uri or an unresolved path becomes an empty string, so only a trailing space
            // is inserted at the cursor.
            String str = uri != null ? UriPathResolver.getPath(this, uri) : "";
            if (str == null) {
                str = "";
            }

            // Paths with shell-special characters are wrapped in double quotes because the command
            // runs as a shell script. Example: /sdcard/My Photos/a.jpg becomes "/sdcard/My
            // Photos/a.jpg". The trailing space separates the path from the next argument.
            // Inside the quotes, ", $, ` and \ get a backslash, since they are still special there.
            boolean hasSpecSymbols = str.contains(" ") || str.contains(")") || str.contains("(")
                    || str.contains("&")  || str.contains(">") || str.contains("<")
                    || str.contains("|") || str.contains("\\")|| str.contains("'")
                    || str.contains(";") || str.contains("$") || str.contains("`")
                    || str.contains("*") || str.contains("\"");

            if(hasSpecSymbols){
                // Worked example: /sdcard/a$b.jpg contains $, so it is inserted as
                // "/sdcard/a\$b.jpg" followed by a space.
                commandInput.getText().insert(commandInput.getSelectionStart(), "\""+str.replaceAll("([\"$`\\\\])", "\\\\$1")+"\" ");
            }
            else {
                commandInput.getText().insert(commandInput.getSelectionStart(), str+" ");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array, which the platform returns when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runCommand();
                }
                else {
                    Toast.makeText(this, getString(R.string.permission_write_denined), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void savePreference(String key, String value) {
        // commit writes synchronously, so each call blocks until its value is stored.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void saveAutoCompleteCommands() {
        // Each slot is committed on its own; for example, slot 2 is stored under
        // auto_compl_sh_comm2.
        for (int i=0; i<autoCompleteCommands.length; i++) {
            savePreference("auto_compl_sh_comm"+String.valueOf(i), autoCompleteCommands[i]);
        }
    }

    private void loadAutoCompleteCommands() {
        for (int i=0; i<autoCompleteCommands.length; i++) {
            // A missing key yields an empty string, so every slot holds a string before the
            // adapter is built.
            autoCompleteCommands[i] = prefs.getString("auto_compl_sh_comm"+String.valueOf(i),"");
        }
        refreshAutoCompleteAdapter();
    }

    private void refreshAutoCompleteAdapter() {
        // A new adapter is built on each refresh so the suggestions match the current array.
        AutoCompleteAdapter adapt = new AutoCompleteAdapter(this, autoCompleteCommands);
        commandInput.setAdapter(adapt);
    }

    private void runCommand() {
        // The untrimmed text goes to autocomplete and to the task, while the history gets the
        // trimmed text.
        String terminalCommand = commandInput.getText().toString();

        // Empty input stays out of the history but still runs; the task turns it into a bare
        // exiftool call.
        if(!terminalCommand.isEmpty()) {
            // A repeated command moves to the front. For example, history [b, a] with input " a "
            // becomes [a, b].
            if (recentCommands.contains(terminalCommand.trim())) {
                recentCommands.remove(terminalCommand.trim());
            }
            recentCommands.add(0, terminalCommand.trim());
        }
        CommandStorage.saveCommandHistory(this, "commands", recentCommands);


        // Autocomplete compares the untrimmed text, so inputs that differ only by spaces take
        // separate slots.
        boolean inArray = false;
        for(int i=0; i<autoCompleteCommands.length; i++) {
            if(terminalCommand.equals(autoCompleteCommands[i]))
                inArray=true;
        }
        if(!inArray) {
            // Slots shift up by one, working from the end backwards, so no value is overwritten
            // before it is copied, and the oldest slot drops out. With slots [x, y, z] and new
            // command w, slot 2 becomes y and slot 1 becomes x. The index check skips the last
            // pass, then slot 0 becomes w, giving [w, x, y].
            for(int i=0; i<autoCompleteCommands.length; i++) {
                if(autoCompleteCommands.length-1-1-i>=0)
                    autoCompleteCommands[autoCompleteCommands.length-1-i] =
                        autoCompleteCommands[autoCompleteCommands.length-1-1-i];
            }
            autoCompleteCommands[0] = terminalCommand;
            saveAutoCompleteCommands();
            refreshAutoCompleteAdapter();
        }

        // The orientation stays fixed during the run; onPostExecute, onCancelled and
        // CancelTaskClickListener each release it.
        OrientationHelper.lockOrientation(this);

        // The command serves both as the progress dialog's label and as the task's parameter.
        new ShellCommandTask(this, terminalCommand).execute(terminalCommand);
    }

    /**
     * An inner class, so it can reach the activity's result view, trimSpaces and system services.
     * onPreExecute shows a progress dialog, doInBackground builds and runs the script, and
     * publishProgress feeds output into allResult on the UI thread. onPostExecute then shows the
     * output with the running time; cancelling goes through CancelTaskClickListener instead.
     */
    final class ShellCommandTask extends AsyncTask<String, String, Void> {

        /**
         * Must be an Activity, since it is cast to one to reset the orientation; it also supplies
         * the files directory and strings.
         */
        Context context;
        private AlertDialog progressDialog;
        private String progressString = "";
        private long startTime;
        /**
         * Progress published during doInBackground reaches onProgressUpdate on the UI thread
         * before onPostExecute reads this field.
         */
        private String allResult = "";

        public ShellCommandTask(Context context, String progressString) {
            this.context = context;
            this.progressString = progressString;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            String str = "";
            for (String s : values) {
                str += s;
            }

            allResult += str;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Non-empty parameters are joined with no separator; runCommand passes only one.
            String command = "";
            for (String s : strings) {
                if (!s.isEmpty())
                    command += s;
            }

            // A command without exiftool followed by a space gets that prefix, so -ver becomes
            // exiftool -ver.
            if (!command.contains("exiftool ")) {
                command = "exiftool " + command;
            }

            String basicPath = context.getFilesDir().getAbsolutePath();

            final String perlInCPath = basicPath + "/perl/lib/perl5/5.22.1";

            // Any script left from an earlier run is removed so that createNewFile starts an empty
            // file.
            File shell = new File(context.getFilesDir().getAbsolutePath() + "/shellcmd");
            if (shell.exists())
                shell.delete();
            String perlCommand = basicPath + "/perl/bin/perl -I"+perlInCPath+" ";

            String exifcommand = perlCommand + basicPath + "/exiftool/exiftool";


            // String.replace swaps every occurrence of exiftool, not just the first. With F as the
            // files directory, exiftool -ver becomes F/perl/bin/perl -IF/perl/lib/perl5/5.22.1
            // F/exiftool/exiftool -ver.
            String com =command.replace("exiftool", exifcommand);
            try {
                shell.createNewFile();
                PrintWriter out = new PrintWriter(shell, "UTF-8");
                // The script is the trimmed command on one line, so the shell parses any quoting
                // and redirection in it.
                out.println(com.trim());
                out.close();
                // PrintWriter keeps write errors, such as a full disk, to itself.
                if (out.checkError())
                    throw new IOException("Cannot write " + shell);
            } catch (FileNotFoundException e) {
                // Each write failure publishes the exception text and returns; onPostExecute still
                // shows that text with the running time.
                e.printStackTrace();
                publishProgress(e.toString());
                return null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                publishProgress(e.toString());
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(e.toString());
                return null;
            }

            try {
                // 0775 lets the script be run by its path; a failure here is only logged, and the
                // run is still attempted.
                ShellUtils.setFilePermissions(shell, 0775);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 2>&1 sends stderr into stdout so exiftool's error messages appear in the result.
            String sh = shell.getAbsolutePath() + " 2>&1";

            String result = "";
            try {
                // If running fails, result stays empty and only the running time is shown.
                result = ShellUtils.runShellCommands(context, new String[]{sh});
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (trimSpaces) {
                // A whitespace run before a colon becomes " : ". For example, File Name followed
                // by six spaces and ": a.jpg" becomes "File Name :  a.jpg", with two spaces after
                // the colon; colons with no whitespace before them, as in 12:30, are left alone.
                publishProgress(result.replaceAll("\\s{1,}:", " : "));
            } else {
                publishProgress(result);
            }

            if (shell.exists())
                shell.delete();

            return null;
        }


        @Override
        protected void onPreExecute() {

            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.progress_bar_simple, null, false);
            ((TextView) view.findViewById(R.id.progressLable)).setText(progressString);

            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle(R.string.progress_runnig);
            builder.setView(view);
            // The dialog cannot be closed with the back button, so its negative button is the only
            // way to stop the run.
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.negative_button),
                    new CancelTaskClickListener(this));
            progressDialog = builder.create();
            progressDialog.show();

            // Cleared before the run so that the cancel button does not destroy a process left
            // over from an earlier run.
            ShellUtils.shellProcess = null;

            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(Void arg) {

            long stopTime = System.currentTimeMillis();
            long runningTime = stopTime - startTime;

            // a duration, so read it without the local time zone offset
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(runningTime);
            // Minutes come from integer division, so runs longer than an hour still count in
            // minutes, while seconds and milliseconds come from the calendar. For example, 75250
            // ms gives 01:15.250.
            int min = (int) (runningTime / 60000);
            int sec = c.get(Calendar.SECOND);
            int millis = c.get(Calendar.MILLISECOND);

            allResult += "\n\n";
            allResult += context.getString(R.string.running_time) + '\n';
            // Minutes are padded to two digits only, so 100 minutes or more print with three.
            allResult += String.format("%02d", min) + ":"+
                    String.format("%02d", sec) + "."+
                    String.format("%03d", millis);

            if (progressDialog != null)
                progressDialog.dismiss();

            ShellUtils.shellProcess = null;

            String result = context.getString(R.string.last_comm_result) + allResult;
            lastResultView.setText(result);

            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

}
