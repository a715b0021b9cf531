/*
 * Exercises the shell screen end to end: typing and running commands, the recent and favorite
 * command lists, inserting picked files and common tags, clearing words, help pages and the stored
 * history. Each UI test opens the shell from the main screen's menu. runCommand empties the result
 * view, triggers the run item and polls until the running-time label appears. pickRows ticks rows
 * of the latest list dialog and then presses one of its buttons. The last tests call
 * CommandStorage directly to check its size limit, ordering and round trip.
 */
package ru.al.exiftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.al.exiftool.util.CommandStorage;
import ru.al.exiftool.util.TagItem;

public class ShellActivityTest extends AppTest {

  /** Installs through the main screen, then opens the shell from its menu. */
  ActivityController<ShellActivity> openShell() throws Exception {
    MainActivity main = openInMain(jpeg("start.jpg"));
    select(main, R.id.action_shell);
    // The main screen starts the shell without asking for a result, so this reads the plain
    // started-activity queue.
    Intent shell = shadowOf(main).getNextStartedActivity();
    return Robolectric.buildActivity(ShellActivity.class, shell).setup();
  }

  static AutoCompleteTextView input(ShellActivity shell) {
    return (AutoCompleteTextView) shell.findViewById(R.id.shellCommand);
  }

  static String runCommand(ShellActivity shell, String command) {
    input(shell).setText(command);
    TextView result = (TextView) shell.findViewById(R.id.lastResult);
    // Emptying the view first matters: otherwise the running-time label from the previous run
    // would end the wait at once and return stale output.
    result.setText("");
    select(shell, R.id.action_run);
    String done = shell.getString(R.string.running_time);
    // Polls the view until the running-time label is in it; the result text ends with that label
    // and the time, as the check in the first test shows.
    waitFor(() -> result.getText().toString().contains(done));
    return result.getText().toString();
  }

  /** Checks the rows at the given positions of the list dialog, then presses its button. */
  static void pickRows(int button, int... positions) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = (ListView) dialog.findViewById(R.id.customList);
    ListAdapter adapter = list.getAdapter();
    for (int position : positions) {
      // getView with no recycled view builds the row for a position; clicking its check box marks
      // that row, and positions are visited in the order given.
      View row = adapter.getView(position, null, list);
      ((CheckBox) row.findViewById(R.id.itemCheckBox)).performClick();
    }
    // The positive button inserts the ticked commands into the input and the negative one deletes
    // them, as the tests below show.
    dialog.getButton(button).performClick();
    idle();
  }

  @Test
  public void runsTypedCommandsWithErrorsAndTimeAndKeepsTheLast() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann");
    ActivityController<ShellActivity> controller = openShell();
    ShellActivity shell = controller.get();
    String result = runCommand(shell, "-Artist " + photo.getPath());
    // The result opens with the last-command label and then the tag line padded to 32 columns; it
    // ends with the running time as minutes, seconds and milliseconds, for example 00:01.234.
    assertTrue(result, result.startsWith(shell.getString(R.string.last_comm_result) + "Artist                          : Ann\n"));
    assertTrue(result, result.matches("(?s).*Running time:\n00:\\d\\d\\.\\d\\d\\d$"));

    // A command typed with its own exiftool prefix is accepted too, and a missing file shows the
    // tool's error in the result.
    result = runCommand(shell, "exiftool " + new File(folder.getRoot(), "none.jpg").getPath());
    assertTrue(result, result.contains("Error: File not found"));

    // After the screen is destroyed, a fresh one must restore the last command into the input and
    // offer the history newest first.
    controller.pause().stop().destroy();
    ShellActivity again = Robolectric.buildActivity(ShellActivity.class).setup().get();
    assertEquals("exiftool " + new File(folder.getRoot(), "none.jpg").getPath(), input(again).getText().toString());
    ListAdapter offered = input(again).getAdapter();
    assertEquals("exiftool " + new File(folder.getRoot(), "none.jpg").getPath(), offered.getItem(0));
    assertEquals("-Artist " + photo.getPath(), offered.getItem(1));
  }

  @Test
  public void outputLargerThanThePipeComesBack() throws Exception {
    ShellActivity shell = openShell().get();
    String result = runCommand(shell, "-list");
    // -list prints more than 65536 characters, beyond a typical 64 KiB pipe buffer; the full text
    // and the final timing line must still arrive.
    assertTrue(result.length() > 65536);
    assertTrue(result.contains("Available tags:") && result.contains(shell.getString(R.string.running_time)));
  }

  @Test
  public void recentCommandsAreInsertedJoinedAndDeleted() throws Exception {
    ShellActivity shell = openShell().get();
    runCommand(shell, "-ver");
    runCommand(shell, "-s3 -ver");
    select(shell, R.id.action_recent);
    // History is newest first, so row 0 is -s3 -ver and row 1 is -ver; each pick gets an exiftool
    // prefix, the picks are joined with && and a space ends the text.
    pickRows(DialogInterface.BUTTON_POSITIVE, 1, 0);
    assertEquals("exiftool -ver && exiftool -s3 -ver ", input(shell).getText().toString());

    select(shell, R.id.action_recent);
    // Deleting row 0, the newer -s3 -ver, leaves only -ver in the stored history.
    pickRows(DialogInterface.BUTTON_NEGATIVE, 0);
    assertEquals(Arrays.asList("-ver"), CommandStorage.loadCommandHistory(shell, "commands"));
  }

  @Test
  public void favoritesAreAddedInsertedAndDeleted() throws Exception {
    ShellActivity shell = openShell().get();
    input(shell).setText("-Artist a.jpg");
    select(shell, R.id.action_favorites_add);
    AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) add.findViewById(R.id.editText_add_fav_name)).setText("artist");
    // The add dialog comes prefilled with the current input as its command; only the name is
    // typed.
    assertEquals("-Artist a.jpg", ((EditText) add.findViewById(R.id.editText_add_fav_command)).getText().toString());
    add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    input(shell).setText("");
    select(shell, R.id.action_favorites);
    pickRows(DialogInterface.BUTTON_POSITIVE, 0);
    // Inserting a favorite appends its command followed by a space.
    assertEquals("-Artist a.jpg ", input(shell).getText().toString());

    select(shell, R.id.action_favorites);
    pickRows(DialogInterface.BUTTON_NEGATIVE, 0);
    assertTrue(CommandStorage.loadFavorites(shell).isEmpty());
  }

  @Test
  public void pickedPathsCommonTagsAndClearing() throws Exception {
    ShellActivity shell = openShell().get();
    input(shell).setText("");
    select(shell, R.id.action_add_file);
    Intent picker = shadowOf(shell).getNextStartedActivityForResult().intent;
    File spaced = new File(folder.getRoot(), "my photo.jpg");
    shadowOf(shell).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(spaced)));
    // A picked path that contains a space is wrapped in double quotes and followed by a space.
    assertEquals("\"" + spaced.getPath() + "\" ", input(shell).getText().toString());

    input(shell).setText("");
    select(shell, R.id.action_opencommons_tags);
    AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
    // The first two rows of the common-tags dialog give Make and Model; each is inserted as a dash
    // option followed by a space.
    shadowOf(tags).clickOnItem(0);
    shadowOf(tags).clickOnItem(1);
    tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("-Make -Model ", input(shell).getText().toString());

    input(shell).setText("exiftool -Make -Artist a.jpg");
    // The cursor goes to the end because clear works on the word before it: each click drops the
    // last word and its space, and a long click then empties the field.
    input(shell).setSelection(input(shell).length());
    View clear = shell.findViewById(R.id.btton_clear);
    for (String left : new String[]{"exiftool -Make -Artist", "exiftool -Make", "exiftool"}) {
      clear.performClick();
      assertEquals(left, input(shell).getText().toString());
    }
    clear.performLongClick();
    assertEquals("", input(shell).getText().toString());
  }

  @Test
  public void helpItemsOpenTheirPages() throws Exception {
    ShellActivity shell = openShell().get();
    // Each row gives a menu item, the help activity it must start, that activity's WebView id and
    // the asset page it must load.
    Object[][] pages = {
        {R.id.action_help, OptionsAndTagsActivity.class, R.id.webView, "CLI.html"},
        {R.id.action_openmistakes, MistakesActivity.class, R.id.webViewMistakes, "Mistakes.html"},
        {R.id.action_open_one_line_commands, OneLineCommandsActivity.class, R.id.webViewOneLineCommands, "Exiftool1line.html"},
        {R.id.action_full_tag_help, FullTagHelpActivity.class, R.id.webViewFullHelp, "TagNames/index.html"},
        {R.id.action_faq, FaqActivity.class, R.id.webViewFaq, "ExifToolFAQ.html"}};
    for (Object[] page : pages) {
      select(shell, (Integer) page[0]);
      Intent intent = shadowOf(shell).getNextStartedActivity();
      assertEquals(((Class<?>) page[1]).getName(), intent.getComponent().getClassName());
      Activity help = Robolectric.buildActivity(((Class<? extends Activity>) page[1]), intent).setup().get();
      WebView view = (WebView) help.findViewById((Integer) page[2]);
      assertEquals("file:///android_asset/" + page[3], shadowOf(view).getLastLoadedUrl());
      // read returns -1 at the end of a file, so a positive first byte shows the asset exists and
      // is not empty.
      assertTrue(help.getAssets().open((String) page[3]).read() > 0);
    }
  }

  @Test
  public void historyKeepsItsLimitAndMultiLineCommands() {
    ArrayList<String> commands = new ArrayList<>();
    commands.add("exiftool -a\n-G1 a.jpg");
    // One multi-line entry plus 29 single ones makes 30, more than the history keeps.
    for (int i = 1; i < 30; i++) {
      commands.add("-ver" + i);
    }
    CommandStorage.saveCommandHistory(app(), "commands", commands);
    ArrayList<String> loaded = CommandStorage.loadCommandHistory(app(), "commands");
    // Loading returns one more entry than the value_num_of_last_shell_comm resource, and the first
    // entry keeps its line break.
    assertEquals(app().getResources().getInteger(R.integer.value_num_of_last_shell_comm) + 1, loaded.size());
    assertEquals("exiftool -a\n-G1 a.jpg", loaded.get(0));
  }

  @Test
  public void favoritesAreSortedByNameAndKeepTheirWholeCommand() {
    ArrayList<TagItem> favorites = new ArrayList<>();
    for (String name : new String[]{"b", "c", "a"}) {
      TagItem item = new TagItem();
      item.name = name;
      // The || inside each command must survive saving and loading unchanged.
      item.command = "-" + name + " || true";
      favorites.add(item);
    }
    CommandStorage.saveFavorites(app(), favorites);
    ArrayList<TagItem> loaded = CommandStorage.loadFavorites(app());
    // Saved as b, c, a, the favorites load sorted by name, so index 0 is a and index 2 holds the
    // command of c.
    assertEquals("a", loaded.get(0).name);
    assertEquals("-c || true", loaded.get(2).command);
  }

  @Test
  public void autocompleteShiftsItsOldestEntryOut() throws Exception {
    int size = app().getResources().getInteger(R.integer.value_num_of_last_shell_comm);
    android.content.SharedPreferences.Editor editor =
        app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
    // Fills every autocomplete slot, keys auto_compl_sh_comm0 up to size minus one, with -old0
    // onward before the shell opens.
    for (int i = 0; i < size; i++) {
      editor.putString("auto_compl_sh_comm" + i, "-old" + i);
    }
    editor.commit();
    ShellActivity shell = openShell().get();
    runCommand(shell, "-ver");
    ListAdapter offered = input(shell).getAdapter();
    // After one run the list still holds size entries: -ver goes first, the old ones shift down by
    // one and the last old entry falls off; with size 10 the final entry is -old8.
    assertEquals(size, offered.getCount());
    assertEquals("-ver", offered.getItem(0));
    assertEquals("-old0", offered.getItem(1));
    assertEquals("-old" + (size - 2), offered.getItem(size - 1));
  }
}
