/*
 * Robolectric tests of the metadata editor, run against real files. Each test builds tagged JPEGs
 * and opens them through the main screen or a SEND intent. It then waits for the editor's
 * background task, whose end is marked by a progress dialog that is no longer showing, changes
 * fields or menu items, and checks the file with the exiftool command line. Saves and deletes go
 * through a confirmation dialog that confirm() accepts before waiting again. Location tests report
 * fixes through the shadow LocationManager and hand LocationPickerActivity's result back to the
 * editor.
 */
package ru.al.exiftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class EditorActivityTest extends AppTest {

  @After
  public void noLocator() {
    // LocationPickerActivity.locationListener is static, so a listener set in one test would
    // otherwise remain set in the next.
    LocationPickerActivity.locationListener = null;
  }

  /** Opens the files on the main screen, then its Edit item, and waits for the editor's read. */
  static EditorActivity edit(File... files) {
    // The first file is always opened on the main screen first, so the install has finished before
    // any editor starts.
    MainActivity main = openInMain(files[0]);
    Intent edit;
    // One file takes the intent the main screen's Edit item really starts; several files get the
    // SEND_MULTIPLE intent a share would send, so both ways into the editor are covered.
    if (files.length == 1) {
      select(main, R.id.action_edit);
      edit = shadowOf(main).getNextStartedActivityForResult().intent;
    } else {
      ArrayList<Uri> uris = new ArrayList<>();
      for (File file : files) {
        uris.add(Uri.fromFile(file));
      }
      edit = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }
    EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
    waitForTask();
    return editor;
  }

  static void waitForTask() {
    // The task has ended when the latest dialog is a ProgressDialog that is no longer showing, so
    // this relies on the task's progress dialog being the last one created.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
  }

  static String tag(File file, String tag) throws Exception {
    // -s3 makes exiftool print the bare value without the tag name; a missing tag gives empty
    // output, which is why several assertions compare with an empty string.
    return run("exiftool", "-s3", "-" + tag, file.getPath()).trim();
  }

  static void confirm() {
    // The latest dialog must be the confirmation AlertDialog; its positive button starts the task,
    // which is then waited for.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitForTask();
  }

  static String text(Activity activity, int id) {
    return ((EditText) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void readsOneFileAndListsDifferingValuesOfSeveral() throws Exception {
    File a = jpeg("a.jpg", "-Artist=Ann", "-Make=Canon", "-Software=Cam 1", "-OwnerName=Olga",
        "-ModifyDate=2020:01:02 03:04:05", "-DateTimeOriginal=2019:01:01 00:00:00", "-Orientation=Rotate 90 CW");
    EditorActivity editor = edit(a);
    assertEquals("Ann", editor.artistField.getText().toString());
    assertEquals("Canon", editor.cameraMakerField.getText().toString());
    assertEquals("Cam 1", editor.softwareField.getText().toString());
    assertEquals("Olga", editor.ownerNameField.getText().toString());
    assertEquals("2020:01:02 03:04:05", editor.modifyDateField.getText().toString());
    assertEquals("2019:01:01 00:00:00", editor.originDateField.getText().toString());
    // Rotate 90 CW is expected at spinner position 5, counting from zero.
    assertEquals(5, editor.orientationSpinner.getSelectedItemPosition());

    File b = jpeg("b.jpg", "-Artist=Bob", "-Make=Canon");
    EditorActivity both = edit(a, b);
    assertEquals("Canon", both.cameraMakerField.getText().toString());
    // Artist differs between a and b, so the field stays empty and shows the multiple-values hint,
    // while Make, equal in both, is filled in.
    assertEquals("", both.artistField.getText().toString());
    assertEquals(both.getString(R.string.editor_multiple_values), both.artistField.getHint().toString());

    both.findViewById(R.id.artist_dd).performClick();
    // The drop-down button's click listener holds the distinct values found across the files and
    // the popup that offers them.
    EditorActivity.ValuePopupListener dropDown =
        (EditorActivity.ValuePopupListener) shadowOf((android.view.View) both.findViewById(R.id.artist_dd)).getOnClickListener();
    assertEquals(Arrays.asList("Ann", "Bob"), Arrays.asList(dropDown.values));
    // Picking item 1 copies Bob into the field and closes the popup.
    dropDown.popup.performItemClick(1);
    assertEquals("Bob", both.artistField.getText().toString());
    assertFalse(dropDown.popup.isShowing());
  }

  @Test
  public void saveWritesTheFieldsQuotedAndReadsBack() throws Exception {
    File photo = jpeg("photo.jpg");
    EditorActivity editor = edit(photo);
    // An apostrophe, quotes and an ampersand check that each value reaches exiftool as one
    // argument and comes back unchanged.
    editor.artistField.setText("O'Brien \"& Co\"");
    editor.cameraMakerField.setText("Nikon");
    editor.softwareField.setText("Soft");
    editor.ownerNameField.setText("Olga");
    editor.createDateField.setText("2021:05:06 07:08:00");
    select(editor, R.id.action_save);
    assertEquals(editor.getString(R.string.msg_save), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    confirm();
    assertEquals("O'Brien \"& Co\"", tag(photo, "Artist"));
    assertEquals("Nikon", tag(photo, "Make"));
    assertEquals("Olga", tag(photo, "OwnerName"));
    assertEquals("2021:05:06 07:08:00", tag(photo, "CreateDate"));
    // No name_original copy is left, because the keep-original box was not ticked.
    assertFalse(new File(photo.getPath() + "_original").exists());

    editor.softwareField.setText("unsaved");
    // Cancel reads the file again, so the unsaved text is replaced by the stored Soft.
    select(editor, R.id.action_cancel);
    waitForTask();
    assertEquals("Soft", editor.softwareField.getText().toString());
  }

  @Test
  public void savingSeveralFilesKeepsWhatDiffersAndWritesWhatIsSet() throws Exception {
    File a = jpeg("a.jpg", "-Artist=Ann", "-Make=Canon", "-Software=S1", "-GPSLongitude=20", "-Orientation=Rotate 180");
    File b = jpeg("b.jpg", "-Artist=Bob", "-Make=Canon", "-Software=S2", "-GPSLongitude=30", "-Orientation=Rotate 90 CW");
    EditorActivity editor = edit(a, b);
    // The two orientations differ, so the spinner shows position 8, the empty ninth option, and
    // the save leaves each file's own orientation in place.
    assertEquals(8, editor.orientationSpinner.getSelectedItemPosition());
    editor.artistField.setText("Cy");
    // A field that started equal in both files and is emptied removes Make from both, while the
    // untouched Software and GPS values, which differ, stay per file.
    editor.cameraMakerField.setText("");
    select(editor, R.id.action_save);
    confirm();
    assertEquals("Cy|Cy", tag(a, "Artist") + "|" + tag(b, "Artist"));
    assertEquals("|", tag(a, "Make") + "|" + tag(b, "Make"));
    assertEquals("S1|S2", tag(a, "Software") + "|" + tag(b, "Software"));
    // exiftool prints longitude as degrees, minutes and seconds by default.
    assertEquals("20 deg 0' 0.00\"|30 deg 0' 0.00\"", tag(a, "GPSLongitude") + "|" + tag(b, "GPSLongitude"));
    assertEquals("Rotate 180|Rotate 90 CW", tag(a, "Orientation") + "|" + tag(b, "Orientation"));
  }

  @Test
  public void positionsSouthAndWestKeepTheirSign() throws Exception {
    // The file starts with northern and eastern references, and the negative values must still
    // come back negative from a fresh read, shown with six decimals.
    File photo = jpeg("photo.jpg", "-GPSLatitude=10", "-GPSLatitudeRef=N", "-GPSLongitude=20", "-GPSLongitudeRef=E");
    EditorActivity editor = edit(photo);
    editor.latitudeField.setText("-33.5");
    editor.longitudeField.setText("-70.25");
    select(editor, R.id.action_save);
    confirm();
    EditorActivity again = edit(photo);
    assertEquals("-33.500000", again.latitudeField.getText().toString());
    assertEquals("-70.250000", again.longitudeField.getText().toString());
  }

  @Test
  public void cancelStopsASaveOverSeveralFiles() throws Exception {
    File[] files = new File[4];
    for (int i = 0; i < files.length; i++) {
      files[i] = jpeg(i + ".jpg");
    }
    // All files start with the same size, so a changed length marks a file the save has already
    // rewritten.
    long size = files[0].length();
    EditorActivity editor = edit(files);
    editor.artistField.setText("Ann");
    select(editor, R.id.action_save);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Running the looper lets the save start and show its progress dialog, which is then the
    // latest dialog.
    idle();
    ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
    // Waiting until the first file has been rewritten makes the cancel arrive in the middle of the
    // save.
    waitFor(() -> files[0].length() != size);
    progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    // the editor's task runs on the serial executor: this runs once it has ended
    CountDownLatch ended = new CountDownLatch(1);
    // The serial executor runs its tasks one at a time in order, so this countDown cannot run
    // before the editor's task has returned.
    AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
    assertTrue(ended.await(60, TimeUnit.SECONDS));
    // Files 2 and 3 must be untouched; file 1 is not checked, since the cancel may land during or
    // after it.
    assertEquals(size, files[2].length());
    assertEquals(size, files[3].length());
  }

  @Test
  public void aSharedFileIsReadAgainAndSavedAfterTheEditorIsRecreated() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Old");
    openInMain(photo);
    ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
        new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))).setup();
    waitForTask();
    // The file changes on disk while the editor is open, and the recreated editor must read it
    // again instead of keeping the old value.
    run("exiftool", "-overwrite_original", "-Artist=New", photo.getPath());
    EditorActivity editor = controller.recreate().get();
    // Polling the field itself avoids depending on which progress dialog is the latest after the
    // recreation.
    waitFor(() -> editor.artistField.getText().toString().equals("New"));
    editor.artistField.setText("Ann");
    select(editor, R.id.action_save);
    // The save must still reach the shared file after the recreation.
    confirm();
    assertEquals("Ann", tag(photo, "Artist"));
  }

  @Test
  public void keepOriginalLeavesExifToolsCopy() throws Exception {
    File photo = jpeg("photo.jpg");
    EditorActivity editor = edit(photo);
    // Ticking keep-original lets exiftool leave its name_original copy next to the edited file.
    editor.findViewById(R.id.checkBoxKeepOrigin).performClick();
    editor.artistField.setText("Ann");
    select(editor, R.id.action_save);
    confirm();
    assertEquals("Ann", tag(photo, "Artist"));
    assertTrue(new File(photo.getPath() + "_original").exists());
  }

  @Test
  public void orientationResetToTheEmptyNinthOptionRemovesIt() throws Exception {
    File photo = jpeg("photo.jpg", "-Orientation=Rotate 180");
    EditorActivity editor = edit(photo);
    // orientationLabel holds the orientation text read from the file.
    assertEquals("Rotate 180", editor.orientationLabel);
    // The orientation clear button moves the spinner to the empty option at position 8 and empties
    // the label, so the save removes the tag.
    editor.findViewById(R.id.btton_orientation).performClick();
    assertEquals(8, editor.orientationSpinner.getSelectedItemPosition());
    assertEquals("", editor.orientationLabel);
    select(editor, R.id.action_save);
    confirm();
    assertEquals("", tag(photo, "Orientation"));
  }

  @Test
  public void deleteClearsTheFormAndTheFilesExif() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann", "-Comment=Hello");
    EditorActivity editor = edit(photo);
    assertEquals("Hello", editor.commentField.getText().toString());
    // The clear item first asks with msg_delete; nothing is removed until confirm() accepts.
    select(editor, R.id.action_clear);
    assertEquals(editor.getString(R.string.msg_delete), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    confirm();
    assertEquals("", editor.artistField.getText().toString());
    assertEquals("", editor.commentField.getText().toString());
    assertEquals("", tag(photo, "Artist"));
    assertEquals("", tag(photo, "Comment"));
  }

  @Test
  public void datePickersFillTheirFieldAndClearButtonsEmptyThem() throws Exception {
    EditorActivity editor = edit(jpeg("photo.jpg", "-Artist=Ann", "-Model=M1"));
    // Each pair is a date button and the field it fills.
    int[][] buttons = {{R.id.btton_date, R.id.create_datetime}, {R.id.btton_date_modify, R.id.modify_datetime},
        {R.id.btton_date_origin, R.id.origin_datetime}};
    for (int[] pair : buttons) {
      editor.findViewById(pair[0]).performClick();
      DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
      // The button shows a time picker and then a date picker, so the date dialog is the latest
      // and the time dialog is the one before it.
      TimePickerDialog time = (TimePickerDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
      // Months count from zero, so 0 is January, giving 2020:01:02 in the field.
      date.updateDate(2020, 0, 2);
      date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      time.updateTime(13, 45);
      time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      // The seconds come out as 00, since the time picker sets only hours and minutes.
      assertEquals("2020:01:02 13:45:00", text(editor, pair[1]));
    }
    // The clear buttons beside Artist and Model empty their fields.
    editor.findViewById(R.id.btton_artist).performClick();
    editor.findViewById(R.id.btton_camera_model).performClick();
    assertEquals("", editor.artistField.getText().toString());
    assertEquals("", editor.cameraModelField.getText().toString());
  }

  /** Opens the editor with the location allowed, and the providers report this fix. */
  EditorActivity editAt(double latitude, double longitude) throws Exception {
    // Fine location is granted before the editor starts, so the editor can register for updates.
    shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    EditorActivity editor = edit(jpeg("photo.jpg"));
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    // simulateLocation hands the fix to the registered listeners; idle runs what they post.
    shadowOf((LocationManager) editor.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
    idle();
    return editor;
  }

  @Test
  public void locationButtonFillsTheCurrentFixAndTheMapReturnsTheChosenPlace() throws Exception {
    EditorActivity editor = editAt(55.75, 37.5);
    // The location button copies the last fix into both fields with eight decimals.
    editor.findViewById(R.id.btton_location_longitude).performClick();
    assertEquals("55.75000000", editor.latitudeField.getText().toString());
    assertEquals("37.50000000", editor.longitudeField.getText().toString());

    editor.findViewById(R.id.btton_map_lat).performClick();
    Intent map = shadowOf(editor).getNextStartedActivityForResult().intent;
    // The map picker receives the current latitude as a string extra named LAT.
    assertEquals("55.75000000", map.getStringExtra("LAT"));
    // The editor places its own listener in LocationPickerActivity's static field, which is why
    // noLocator clears it after each test.
    assertTrue(LocationPickerActivity.locationListener == editor.locationListener);
    LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, map).setup().get();
    idle();
    WebView page = (WebView) picker.findViewById(R.id.locationPickerView);
    // The picker loads a javascript: URL that calls the page's activityInitialize with the
    // coordinates it was given.
    assertEquals("javascript:activityInitialize(55.75,37.5)", shadowOf(page).getLastLoadedUrl());

    // the page reports a point, as its sendDataBackToAndroid() would
    Object bridge = shadowOf(page).getJavascriptInterface("AndroidFunction");
    // getValues is called by reflection, with latitude and longitude as strings.
    bridge.getClass().getMethod("getValues", String.class, String.class).invoke(bridge, "10.5", "-20.25");
    // The query item ends the picker with RESULT_OK and the chosen point, which the test delivers
    // to the editor as the map request's result.
    select(picker, R.id.action_query);
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    shadowOf(editor).receiveResult(map, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    // Values from the picker are shown with six decimals, while values from a live fix use eight.
    assertEquals("10.500000", editor.latitudeField.getText().toString());
    assertEquals("-20.250000", editor.longitudeField.getText().toString());
  }

  @Test
  public void firstFixOfAProviderShowsItsNoticeAndVibrates() throws Exception {
    // vibrateOnGPS goes into the default preferences file, named after the package, before the
    // editor starts.
    app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
        .putBoolean("vibrateOnGPS", true).commit();
    EditorActivity editor = editAt(55.75, 37.5);
    assertEquals(editor.getString(R.string.location_status_gps), ShadowToast.getTextOfLatestToast());
    // The first GPS fix gives the gps notice toast and a 200 ms vibration.
    assertEquals(200, shadowOf((Vibrator) editor.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
  }

  @Test
  public void locationUpdatesEndWithTheEditor() throws Exception {
    shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class,
        new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpeg("photo.jpg")))).setup();
    waitForTask();
    ShadowLocationManager locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    // The editor's listener is registered once set up, and after destroy no listener remains, so
    // updates end with the editor.
    assertTrue(locations.getLocationUpdateListeners().contains(controller.get().locationListener));
    controller.pause().stop().destroy();
    assertTrue(locations.getLocationUpdateListeners().isEmpty());
  }

  @Test
  public void pickerOpensAtItsDefaultPlaceAndMovesToTheCurrentLocation() throws Exception {
    EditorActivity editor = editAt(1.5, 2.5);
    editor.findViewById(R.id.btton_map_lat).performClick();
    Intent map = shadowOf(editor).getNextStartedActivityForResult().intent;
    LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, map).setup().get();
    idle();
    WebView page = (WebView) picker.findViewById(R.id.locationPickerView);
    // The picker starts at its default coordinates, not at the fix, and the current-location item
    // is visible and moves the page to the last fix.
    assertEquals("javascript:activityInitialize(1.2957828,103.84965)", shadowOf(page).getLastLoadedUrl());
    RoboMenu menu = new RoboMenu(picker);
    picker.onCreateOptionsMenu(menu);
    assertTrue(menu.findItem(R.id.action_get_current_location).isVisible());
    select(picker, R.id.action_get_current_location);
    assertEquals("javascript:activityInitialize(1.5,2.5)", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void refusedLocationPermissionShowsAToast() throws Exception {
    EditorActivity editor = edit(jpeg("photo.jpg"));
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
    // Request code 2 with -1, PERMISSION_DENIED, mimics a refusal; the editor answers with a
    // toast.
    editor.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
    assertEquals(editor.getString(R.string.permission_locat_denined), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void cancelStopsARunningRead() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann");
    EditorActivity editor = edit(photo);
    // With installationRunning set, the read that cancel starts is still pending, so its progress
    // dialog is showing and its own cancel button can be pressed.
    EditorActivity.installationRunning = true;
    try {
      select(editor, R.id.action_cancel);
      ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
      assertTrue(progress.isShowing());
      progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      idle();
      assertFalse(progress.isShowing());
    } finally {
      // The flag is static, so it is reset in finally to keep it from affecting later tests.
      EditorActivity.installationRunning = false;
    }
    // After the pause, an empty Artist field and an unspecified orientation show that the
    // cancelled read filled nothing and released the rotation lock.
    Thread.sleep(300);
    idle();
    assertEquals("", editor.artistField.getText().toString());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, editor.getRequestedOrientation());
  }
}
