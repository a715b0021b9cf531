/*
 * Robolectric tests of the main screen, which runs the bundled ExifTool on files and shows its
 * listing. They cover the first start's install of Perl and ExifTool and its removal when another
 * version is found. They read files that come by VIEW, SEND, SEND_MULTIPLE, the file picker,
 * content providers and folders. They check how preferences change the listing and what the copy,
 * share, map, license, info and exit items do. Preferences are written straight into the default
 * preferences file, and returns from other screens are driven through the activity controller so
 * that onResume runs.
 */
package ru.al.exiftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import ru.al.exiftool.util.ShellUtils;
import ru.al.exiftool.util.TypefaceCache;

public class MainActivityTest extends AppTest {

  /**
   * Writes to the file the app's default preferences use; Booleans are stored as booleans and any
   * other value as a string.
   */
  static void setPreference(String key, Object value) {
    android.content.SharedPreferences.Editor editor =
        app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else {
      editor.putString(key, (String) value);
    }
    // commit() writes synchronously, so the next activity start already sees the value.
    editor.commit();
  }

  @Test
  public void firstStartInstallsThenLaterStartsKeepTheInstall() throws Exception {
    MainActivity main = openInMain(jpeg("a.jpg"));
    // The install puts an executable perl under perl/bin and the exiftool script under exiftool in
    // the app's files directory.
    File perl = new File(main.getFilesDir(), "perl/bin/perl");
    assertTrue(perl.canExecute());
    assertTrue(new File(main.getFilesDir(), "exiftool/exiftool").exists());
    AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(main.getString(R.string.change_log_title), shadowOf(changelog).getTitle().toString());
    // The first start shows the change log, which names the bundled ExifTool version.
    assertTrue(shadowOf(changelog).getMessage().toString().contains("Version 12.57"));

    // A second call finds the same version installed, returns false and leaves the files in place.
    assertFalse(ShellUtils.installOrUpdateExifTool(main, false));
    assertTrue(perl.exists());
  }

  @Test
  public void anotherInstalledVersionIsRemovedForReinstall() throws Exception {
    MainActivity main = openInMain(jpeg("a.jpg"));
    File exiftool = new File(main.getFilesDir(), "exiftool/exiftool");
    // The script now prints 11.11, so the installed version differs from the bundled one.
    Files.write(exiftool.toPath(), "print \"11.11\\n\";\n".getBytes());
    // The call then returns true and removes both the exiftool script and the perl directory, so
    // that the next install starts fresh.
    assertTrue(ShellUtils.installOrUpdateExifTool(main, false));
    assertFalse(exiftool.exists());
    assertFalse(new File(main.getFilesDir(), "perl").exists());
  }

  @Test
  public void openFileShowsAlignedTagsAndRunningTime() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann");
    MainActivity main = openInMain(jpeg("first.jpg"));
    assertTrue(select(main, R.id.action_open_file));
    ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    // The picker uses ACTION_GET_CONTENT and request code 0, and the result below is delivered for
    // it.
    assertEquals(0, picker.requestCode);

    // The picked file's URI comes back as the result data, and the screen reads that file in place
    // of the first one.
    shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    waitForOutput(main);
    String text = output(main);
    // Tag names are padded so each colon sits in the same column, followed by two spaces.
    assertTrue(text, text.contains("File Name                        :  photo.jpg\n"));
    assertTrue(text, text.contains("Artist                           :  Ann\n"));
    // The listing ends with Running time: and a duration in mm:ss.SSS form.
    assertTrue(text, text.matches("(?s).*Running time:\n\\d\\d:\\d\\d\\.\\d\\d\\d$"));
  }

  @Test
  public void thumbnailIsShownWhenTurnedOn() throws Exception {
    File thumb = jpeg("thumb.jpg");
    // The <= form makes exiftool store thumb.jpg's bytes as the embedded thumbnail.
    File photo = jpeg("photo.jpg", "-ThumbnailImage<=" + thumb.getPath());
    setPreference("showThumbnail", true);
    MainActivity main = openInMain(photo);
    // With showThumbnail on, the embedded thumbnail is decoded into the image view.
    assertNotNull(((ImageView) main.findViewById(R.id.thumbnail)).getDrawable());
  }

  @Test
  public void shortTagNamesArePaddedToTheColumn() throws Exception {
    // -S gives short tag names, and the screen still pads them to a 32-character column before the
    // colon.
    setPreference("cli_options", "-S -Artist");
    MainActivity main = openInMain(jpeg("photo.jpg", "-Artist=Ann"));
    assertTrue(output(main).startsWith(String.format("%-32s :  Ann\n", "Artist")));
  }

  @Test
  public void pathThatNamesNoFileShowsCannotGetFile() throws Exception {
    // A path that names no file puts the cannot_get_file message at the start of the output.
    MainActivity main = openInMain(new File(folder.getRoot(), "missing.jpg"));
    assertTrue(output(main).startsWith(main.getString(R.string.cannot_get_file)));
  }

  /** A media provider that reports the file path of its one entry in the DATA column. */
  public static class MediaProvider extends ContentProvider {
    /**
     * The field is static so the test can set the path before Robolectric creates the provider.
     */
    static String path;

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Every query returns one row holding path in the MediaStore DATA column, whatever URI or
      // projection is asked for.
      MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
      cursor.addRow(new Object[]{path});
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Test
  public void contentUrisShowTheFilesTheirProvidersName() throws Exception {
    MediaProvider.path = jpeg("shared.jpg", "-Artist=Ann").getPath();
    Robolectric.setupContentProvider(MediaProvider.class, "media.test");
    grantStorage();
    // A SEND intent carries its URI in EXTRA_STREAM, and the listing names the file the provider
    // reports.
    Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media.test/images/1"));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
    waitForOutput(main);
    assertTrue(output(main).contains("shared.jpg"));

    File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
    dcim.mkdirs();
    // The copy goes into DCIM under the external storage directory, where the primary: document id
    // below points.
    Files.copy(new File(MediaProvider.path).toPath(), new File(dcim, "doc.jpg").toPath());
    // An external-storage document whose id, after primary:, names a path under external storage.
    Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/doc.jpg");
    MainActivity view = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, document)).setup().get();
    waitForOutput(view);
    assertTrue(output(view).contains("doc.jpg"));
  }

  @Test
  public void severalFilesAndFoldersShowNumberedSections() throws Exception {
    File a = jpeg("a.jpg", "-Artist=Ann");
    File b = jpeg("b.jpg", "-Artist=Bob");
    grantStorage();
    Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b))));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
    waitForOutput(main);
    String text = output(main);
    // Each file gets a numbered section header, starting with 1.
    assertTrue(text, text.startsWith("1. ---------------\n\n"));
    assertTrue(text, text.indexOf("Ann") < text.indexOf("2. ---------------") && text.contains("Bob"));

    // The folder holds a.jpg and b.jpg, so opening it lists them in sections too and a second
    // header appears.
    MainActivity folderView = openInMain(folder.getRoot());
    assertTrue(output(folderView).contains("2. ---------------"));
  }

  @Test
  public void refreshAndChangedSettingsReadTheFilesAgainInTheChosenFontAndScroll() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann");
    ActivityController<MainActivity> controller = viewInMain(photo);
    MainActivity main = controller.get();
    // The file changes behind the screen, and refresh must read it again.
    run("exiftool", "-q", "-overwrite_original", "-Artist=Bob", photo.getPath());
    select(main, R.id.action_refresh);
    waitForOutput(main);
    assertTrue(output(main).contains("Artist                           :  Bob"));

    // back from the editor
    select(main, R.id.action_edit);
    Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
    run("exiftool", "-q", "-overwrite_original", "-Artist=Eve", photo.getPath());
    // Pausing before the result and resuming after it follows the real order, in which
    // onActivityResult runs before onResume.
    controller.pause();
    shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
    controller.resume();
    waitForOutput(main);
    assertTrue(output(main).contains("Artist                           :  Eve"));

    // back from the settings with trim, a font and scrolling to the top
    select(main, R.id.action_settings);
    Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    String font = "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf";
    // trimspaces drops the padding, so the listing shows Artist:  Eve; the font is a host font
    // file, and scroll value 2 asks for scrolling to the top.
    setPreference("trimspaces", true);
    setPreference("font", font);
    setPreference("scroll", "2");
    ScrollView scroll = (ScrollView) main.findViewById(R.id.scrollView);
    scroll.scrollTo(0, 200);
    assertTrue(scroll.getScrollY() > 0);
    controller.pause();
    // The settings screen returns RESULT_CANCELED, yet the changed preferences still take effect.
    shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
    controller.resume();
    waitForOutput(main);
    waitFor(() -> scroll.getScrollY() == 0);
    assertTrue(output(main).contains("Artist:  Eve"));
    TextView messages = (TextView) main.findViewById(R.id.message_view_a);
    assertNotSame(Typeface.MONOSPACE, messages.getTypeface());
    // Sameness with the cached Typeface object shows the font came through TypefaceCache.
    assertSame(TypefaceCache.loadTypeface(font), messages.getTypeface());
  }

  @Test
  public void outputIsCopiedAndShared() throws Exception {
    MainActivity main = openInMain(jpeg("photo.jpg", "-Artist=Ann"));
    select(main, R.id.action_copy_clipboard);
    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clipboard gets the whole text of the output view, and a toast confirms it.
    assertEquals(output(main), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals(main.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());

    // The share history's intent is the one the ShareActionProvider would send, with the output as
    // EXTRA_TEXT.
    Intent share = ActivityChooserModel.get(main, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(output(main), share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void mapOpensAtTheFilesCoordinatesSouthAndWestNegative() throws Exception {
    // S and W references must turn into negative latitude and longitude in the map's extras.
    MainActivity main = openInMain(jpeg("gps.jpg", "-GPSLatitude=33.5", "-GPSLatitudeRef=S",
        "-GPSLongitude=70.25", "-GPSLongitudeRef=W"));
    select(main, R.id.action_open_map);
    // The map may start only after background work, so the test polls for the started activity.
    waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
    Intent map = shadowOf(main).getNextStartedActivity();
    assertEquals(LocationPickerActivity.class.getName(), map.getComponent().getClassName());
    assertEquals(-33.5, Double.parseDouble(map.getStringExtra("LAT")), 1e-9);
    assertEquals(-70.25, Double.parseDouble(map.getStringExtra("LNG")), 1e-9);

    MainActivity noGps = openInMain(jpeg("plain.jpg"));
    select(noGps, R.id.action_open_map);
    // A file without GPS gives a toast and starts no activity.
    assertEquals(noGps.getString(R.string.no_gps_coordinates), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(noGps).getNextStartedActivity());
  }

  @Test
  public void licensesAndDetailedInfo() throws Exception {
    MainActivity main = openInMain(jpeg("a.jpg"));
    select(main, R.id.action_license);
    AlertDialog licenses = ShadowAlertDialog.getLatestAlertDialog();
    WebView page = (WebView) licenses.findViewById(R.id.license_webview);
    // The license dialog loads License.html from the app's assets into a WebView.
    assertEquals("file:///android_asset/License.html", shadowOf(page).getLastLoadedUrl());

    select(main, R.id.action_detailed_info);
    // Detailed info is built in the background, so the test waits until the Contacts section
    // appears.
    waitFor(() -> output(main).contains("*** Contacts"));
    String text = output(main);
    // The info starts with the app version and ends with the emailme string.
    assertTrue(text, text.startsWith("*** Exiftool app version\n\n1.0\n"));
    assertTrue(text, text.contains("ExifTool version 12.57"));
    assertTrue(text, text.endsWith(main.getString(R.string.emailme)));
  }

  @Test
  public void exitEndsTheProcess() throws Exception {
    MainActivity main = openInMain(jpeg("a.jpg"));
    SecurityManager before = System.getSecurityManager();
    // A security manager that allows everything except exit turns System.exit into a catchable
    // exception, so the JVM running the tests survives.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission permission) {}

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      select(main, R.id.action_app_exit);
      fail("no exit");
    } catch (SecurityException e) {
      // The exit item calls System.exit with status 1.
      assertEquals("exit 1", e.getMessage());
    } finally {
      System.setSecurityManager(before);
    }
    // Before exiting, the task is moved to the back and the process is killed.
    assertTrue(shadowOf(main).isTaskMovedToBack());
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }
}
