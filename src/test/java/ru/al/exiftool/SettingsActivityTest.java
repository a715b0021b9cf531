/*
 * Drives the settings screen through its own preference listeners, then checks the stored
 * preferences, the summaries shown and the effect on other screens. Each test reaches settings
 * from a main screen opened on a test photo. openSettings takes the intent that the main menu
 * started for a result and builds the settings activity from it. change and click call a
 * preference's listener directly instead of going through its widget. After each test the language
 * preference is reset, so a later test does not start in the language an earlier one chose.
 */
package ru.al.exiftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.al.exiftool.util.LocaleHelper;
import ru.al.exiftool.util.TypefaceCache;

public class SettingsActivityTest extends AppTest {

  static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf";

  /**
   * Runs after every test: it writes lang back to an empty string and reapplies the language, so
   * the language a test picked does not carry into the next test.
   */
  @After
  public void deviceLanguage() {
    preferences().edit().putString("lang", "").commit();
    LocaleHelper.applyLanguage(app());
  }

  /**
   * Opens the file name the framework uses for default shared preferences, the package name plus
   * _preferences, which is where the assertions below find the settings screen's values.
   */
  static android.content.SharedPreferences preferences() {
    return app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE);
  }

  /** Opens the settings from the main screen's menu. */
  static SettingsActivity openSettings(MainActivity main) {
    select(main, R.id.action_settings);
    // The menu starts settings for a result, so the intent comes from the for-result queue; setup
    // then takes the built activity through create, start and resume.
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
  }

  static boolean change(SettingsActivity settings, String key, String value) {
    Preference preference = settings.findPreference(key);
    // Calling the listener skips the preference widget, so any saved value or summary seen
    // afterwards came from this listener; the return value says whether the change was accepted. A
    // key without a listener throws a NullPointerException here.
    return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
  }

  static void click(SettingsActivity settings, String key) {
    Preference preference = settings.findPreference(key);
    // Fires only the click listener; a key without one throws a NullPointerException.
    preference.getOnPreferenceClickListener().onPreferenceClick(preference);
  }

  @Test
  public void scrollChoiceIsKeptWithItsTitleAndUsedByTheMainScreen() throws Exception {
    ActivityController<MainActivity> controller = viewInMain(jpeg("photo.jpg"));
    MainActivity main = controller.get();
    SettingsActivity settings = openSettings(main);
    // Value 1 is the entry whose title, Single file, becomes the summary, as the next lines check.
    change(settings, "scroll", "1");
    assertEquals("1", preferences().getString("scroll", ""));
    assertEquals("Single file", settings.findPreference("scroll").getSummary().toString());
    // The trim-spaces summary must still show its default text after the scroll change.
    assertEquals(settings.getString(R.string.pref_summary_trim_spaces), settings.findPreference("trimspaces").getSummary().toString());

    ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollView);
    // Scrolls down first so the refresh below has a position to reset; the test then waits for the
    // output and for the scroll to return to the top.
    scroll.scrollTo(0, 200);
    assertTrue(scroll.getScrollY() > 0);
    select(main, R.id.action_refresh);
    waitForOutput(main);
    waitFor(() -> scroll.getScrollY() == 0);
  }

  @Test
  public void pickedFontIsSavedAndDrawnOnTheMainAndShellScreens() throws Exception {
    ActivityController<MainActivity> controller = viewInMain(jpeg("photo.jpg"));
    MainActivity main = controller.get();
    SettingsActivity settings = openSettings(main);
    click(settings, "font");
    Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    // Answers the picker with a file URI; the preference keeps that file's plain path, not the
    // URI, both as the stored value and as the summary.
    shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(FONT))));
    assertEquals(FONT, preferences().getString("font", ""));
    assertEquals(FONT, settings.findPreference("font").getSummary().toString());

    // back on the main screen
    controller.pause();
    // Pausing, delivering the settings result and resuming reproduces a return from settings,
    // which is when the main screen takes up the new font.
    shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
    controller.resume();
    Typeface font = TypefaceCache.loadTypeface(FONT);
    // Guards against a fallback: the file must load into a typeface distinct from MONOSPACE, and
    // both screens must hold the very instance the cache returns.
    assertNotSame(Typeface.MONOSPACE, font);
    assertSame(font, ((TextView) main.findViewById(R.id.message_view_a)).getTypeface());
    ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
    assertSame(font, ((TextView) shell.findViewById(R.id.lastResult)).getTypeface());
  }

  @Test
  public void cancelledFontPickClearsTheFont() throws Exception {
    // A font is stored first so the test can see a cancelled pick clear it to an empty value and
    // restore the default summary.
    preferences().edit().putString("font", FONT).commit();
    SettingsActivity settings = openSettings(openInMain(jpeg("photo.jpg")));
    click(settings, "font");
    Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
    shadowOf(settings).receiveResult(picker, Activity.RESULT_CANCELED, null);
    assertEquals("", preferences().getString("font", null));
    assertEquals(settings.getString(R.string.pref_summary_font), settings.findPreference("font").getSummary().toString());
  }

  @Test
  public void russianAfterTheRestartInMenusAndExifToolOutput() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann");
    SettingsActivity settings = openSettings(openInMain(photo));
    change(settings, "lang", "ru");
    assertEquals("Русский", settings.findPreference("lang").getSummary().toString());
    // Choosing a language opens a restart dialog; its positive button starts the main screen with
    // FLAG_ACTIVITY_CLEAR_TASK set.
    AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
    restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    Intent intent = shadowOf(settings).getNextStartedActivity();
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    idle();
    // A PopupMenu supplies a Menu object to pass to onCreateOptionsMenu, so the translated menu
    // title can be read.
    android.view.Menu menu = new android.widget.PopupMenu(main, main.findViewById(R.id.message_view_a)).getMenu();
    main.onCreateOptionsMenu(menu);
    assertEquals("Открыть файл", menu.findItem(R.id.action_open_file).getTitle().toString());
    select(main, R.id.action_open_file);
    Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
    shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    waitForOutput(main);
    // The expected line pads the Russian tag label to 32 columns, which checks that the tool's
    // output, not just the menus, comes out in Russian.
    assertTrue(output(main), output(main).contains(String.format("%-32s :  Ann\n", "Исполнитель")));
  }

  @Test
  public void logDialogShowsTheAppsLogAndSharesIt() throws Exception {
    SettingsActivity settings = openSettings(openInMain(jpeg("photo.jpg")));
    click(settings, "logcat");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    String log = ((TextView) dialog.findViewById(R.id.log_result_textview)).getText().toString();
    // The log must already hold a debug line under the ExifTool log tag, written while the main
    // screen ran its shell process; sharing then sends that exact text as an ACTION_SEND extra.
    assertTrue(log, log.contains("D/ExifTool: shellProcess"));
    dialog.findViewById(R.id.btton_share).performClick();
    Intent share = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(log, share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void helpLinksOpenTheirScreens() throws Exception {
    SettingsActivity settings = openSettings(openInMain(jpeg("photo.jpg")));
    click(settings, "read_cli_options");
    // Each help preference must start the activity named here; only the component class name is
    // compared.
    assertEquals(OptionsAndTagsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    click(settings, "read_cli_tags");
    assertEquals(FullTagHelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void unknownStoredValueIsShownAsItIs() throws Exception {
    // A stored value that matches no list entry, here 7, is shown in the summary unchanged.
    preferences().edit().putString("scroll", "7").commit();
    SettingsActivity settings = openSettings(openInMain(jpeg("photo.jpg")));
    assertEquals("7", settings.findPreference("scroll").getSummary().toString());
  }
}
