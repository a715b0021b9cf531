/*
 * Shows ExifTool metadata for files that reach the activity through view or send intents or a
 * content picker. It runs a bundled Perl and ExifTool through shell commands on background tasks
 * and appends their output to one text view. The resolved paths are kept in filePaths so that
 * refresh, a return from the editor, a settings change and a state restore can rerun the same
 * selection. Metadata runs start in processFiles, which on API 23 and later first asks for storage
 * read permission; extractMetadata then locks the orientation and starts MetadataTask.
 * LocationTask reads the GPS coordinates of the first path for the map screen, and VersionTask
 * prints version details. All three tasks share one progress dialog and label, and each one
 * unlocks the orientation when it finishes.
 */
package ru.al.exiftool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.al.exiftool.util.ExifToolInstaller;
import ru.al.exiftool.util.FileCollector;
import ru.al.exiftool.util.OrientationHelper;
import ru.al.exiftool.util.ShellUtils;
import ru.al.exiftool.util.TypefaceCache;
import ru.al.exiftool.util.UriPathResolver;

public class MainActivity extends Activity {

  /**
   * When true, formatOutput skips column padding and runExiftool also collapses the whitespace
   * before each colon.
   */
  private boolean trimSpaces;
  /**
   * Set to true only after a single-file run whose output names a GPS tag, and it gates the map
   * menu item. Multi-file runs and the version task set it back to false.
   */
  private boolean hasGpsCoordinates;
  /**
   * Assigned when the menu is built, and tasks skip updating the share intent while it is still
   * null.
   */
  private static ShareActionProvider shareActionProvider;
  private SharedPreferences preferences;
  private ImageView thumbnailView;
  /**
   * One dialog is shared by all three tasks: each onPreExecute replaces it and each onPostExecute
   * dismisses it.
   */
  private AlertDialog progressDialog;
  private TextView messageView;
  /**
   * Label inside the current progress dialog. MetadataTask rewrites it with the names of the files
   * still to do.
   */
  private TextView progressLabel;
  /**
   * While this is true, MetadataTask spins before each ExifTool call and leaves the wait only when
   * the task is cancelled.
   */
  public static boolean installationRunning = false;
  /**
   * Current selection of resolved paths, null until a file arrives. It is rerun on refresh, after
   * the editor or a settings change, and after a permission grant, and it is saved across state
   * changes.
   */
  private String[] filePaths;
  private boolean showThumbnail;
  /**
   * Extra command-line options spliced into every metadata command. When non-empty, formatOutput
   * also stops marking lines that have no colon.
   */
  private String cliOptions;
  private String font;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (ShellUtils.installOrUpdateExifTool(this, false)) {
      new ExifToolInstaller(this).execute();
    }
    setTheme (R.style.AppTheme);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    messageView  = (TextView) findViewById(R.id.message_view_a);
    thumbnailView = (ImageView) findViewById(R.id.thumbnail);
    // preferences
    preferences = this.getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    // These keys and defaults must match the ones read in onActivityResult, which compares them
    // against these values to detect a settings change.
    trimSpaces = preferences.getBoolean("trimspaces", false);
    font = preferences.getString("font", "");
    cliOptions = preferences.getString("cli_options", "");
    showThumbnail = preferences.getBoolean("showThumbnail", false);
    hasGpsCoordinates = false;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    MenuItem item = menu.findItem(R.id.action_share);
    shareActionProvider = (ShareActionProvider) item.getActionProvider();
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // preferences
    boolean newTrimSpaces = preferences.getBoolean("trimspaces", false);
    String newFont = preferences.getString("font", "");
    String newCliOptions = preferences.getString("cli_options", "");
    // The bitwise operators evaluate all three comparisons, so the result is true when trimming,
    // font or CLI options differ. For example, if only the font changes from "" to a name, the
    // result is still true.
    boolean prefsChanged = (trimSpaces ^ newTrimSpaces)
                           | (!font.equals(newFont))
                           | (!cliOptions.equals(newCliOptions));
    trimSpaces = newTrimSpaces;
    font = newFont;
    cliOptions = newCliOptions;
    // save preferences value and reset output if changed
    if (prefsChanged && (filePaths != null && filePaths.length > 0)) {
      // Only an existing selection is rerun; before the first file arrives, a settings change does
      // nothing here.
      clearOutput();
      processFiles(filePaths);
    }
    // Request code 0 is shared by the file picker and the settings screen. Only an OK result is
    // turned into a view intent and handled like an external open.
    if (requestCode == 0) {
      if (resultCode == RESULT_OK) {
        data.setAction(Intent.ACTION_VIEW);
        handleIntent(data);
      }
    }
    // Code 1 comes from the editor: the same files are read again whatever the result, so the
    // output reflects their current metadata.
    if (requestCode == 1) {
      if (filePaths != null && filePaths.length > 0) {
        clearOutput();
        processFiles(filePaths);
      }
    }
  }

  @SuppressLint("InflateParams")
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_open_file: {
        if (messageView != null) {
          clearOutput();
        }
        // Any file type may be picked; the chosen URI comes back in onActivityResult under code 0.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 0);
        return true;
      }
      case R.id.action_refresh: {
        if (filePaths != null && filePaths.length > 0) {
          clearOutput();
          processFiles(filePaths);
        }
        return true;
      }
      case R.id.action_edit: {
        if (filePaths != null && filePaths.length > 0) {
          // The whole selection is passed under "EDIT_EXIF", and code 1 makes onActivityResult
          // reread the files on return.
          Intent editActivity = new Intent(this, EditorActivity.class);
          editActivity.putExtra("EDIT_EXIF", filePaths);
          startActivityForResult(editActivity, 1);
        } else {
          Toast.makeText(this, getString(R.string.no_files), Toast.LENGTH_SHORT).show();
        }
        return true;
      }
      case R.id.action_shell: {
        Intent shellActivity = new Intent(this, ShellActivity.class);
        startActivity(shellActivity);
        return true;
      }
      case R.id.action_copy_clipboard: {
        if (messageView != null) {
          String text = messageView.getText().toString();
          // ClipData and the content ClipboardManager need API 11, so older devices fall back to
          // the text clipboard.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
          } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied text", text);
            clipboard.setPrimaryClip(clip);
          }
          Toast.makeText(this, getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
        }
        return true;
      }
      case R.id.action_open_map: {
        if (hasGpsCoordinates) {
          if (filePaths != null) {
            // Coordinates are always read from the first path of the selection.
            String filePath = filePaths[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                  Toast.makeText(this, getString(R.string.permission_read_denined), Toast.LENGTH_SHORT).show();
                } else {
                  // Code 2 makes onRequestPermissionsResult read the coordinates after a grant.
                  // When a rationale is due, only a toast is shown and nothing is read.
                  requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
              } else {
                readGpsCoordinates(filePath);
              }
            } else {
              readGpsCoordinates(filePath);
            }
          }
        } else {
          Toast.makeText(this, getString(R.string.no_gps_coordinates), Toast.LENGTH_SHORT).show();
        }
        return true;
      }
      case R.id.action_license:
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.license, null, false);
        WebView myWebView = (WebView) layout.findViewById(R.id.license_webview);
        myWebView.setBackgroundColor(Color.TRANSPARENT);
        // The license text is a bundled asset shown in a WebView inside the dialog.
        myWebView.loadUrl("file:///android_asset/License.html");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle(R.string.open_source_licenses)
        .setPositiveButton("OK", new MainDialogCancelListener(this))
        .show();
        return true;
      case R.id.action_detailed_info:
        if (messageView != null) {
          clearOutput();
        }
        // The orientation stays locked while VersionTask runs; its onPostExecute unlocks it.
        OrientationHelper.lockOrientation(this);
        new VersionTask(this).execute("");
        return true;
      case R.id.action_settings:
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        // Settings share code 0 with the picker; on return, onActivityResult compares the
        // preferences and reruns the files if they changed.
        startActivityForResult(settingsIntent, 0);
        return true;
      case R.id.action_app_exit:
        // stops the main thread
        moveTaskToBack(true);
        // The task is moved to the back first, then the process itself is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The text is captured first and set again after a typeface change, so the existing output is
    // redrawn in the new font.
    CharSequence text = messageView.getText();
    Typeface newFont = TypefaceCache.loadTypeface(font);
    // Typefaces are compared by reference, so the view is touched only when a different Typeface
    // object comes back.
    if (newFont != messageView.getTypeface()) {
      messageView.setTypeface(newFont);
      messageView.setText(text);
    }
    // update the file
    Intent intent = getIntent();
    if (intent != null) {
      String action = intent.getAction();
      // handleIntent rewrites a handled intent's action to ACTION_MAIN, so later resumes do not
      // process the same intent again.
      if (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_SEND_MULTIPLE)) {
        clearOutput();
        handleIntent(intent);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 1: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Code 1 comes from processFiles, which stores the paths in filePaths before asking, so
          // they are available here.
          if (filePaths != null) {
            extractMetadata(filePaths);
          }
        } else {
          Toast.makeText(this, getString(R.string.permission_read_denined), Toast.LENGTH_SHORT).show();
        }
        return;
      }
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (filePaths != null) {
            // Code 2 comes from the map menu item; coordinates again come from the first path.
            readGpsCoordinates(filePaths[0]);
          }
        } else {
          Toast.makeText(this, getString(R.string.permission_read_denined), Toast.LENGTH_SHORT).show();
        }
        return;
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // The output text and the paths are saved so a recreated activity shows the same result
    // without rerunning ExifTool.
    savedInstanceState.putString("mMessageView", messageView.getText().toString());
    savedInstanceState.putStringArray("filePaths", filePaths);
    // call superclass to save any view hierarchy
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    // call superclass to restore the view hierarchy
    super.onRestoreInstanceState(savedInstanceState);
    // Restore member's value
    messageView.setText(savedInstanceState.getString("mMessageView"));
    // Restoring filePaths keeps refresh, edit and map working on the same selection after
    // recreation.
    filePaths = savedInstanceState.getStringArray("filePaths");
  }

  /**
   * Returns "" rather than null when the URI is null or cannot be resolved, so callers always get
   * a string; ExifTool then receives an empty path.
   */
  private String resolveFilePath(Uri fileUri) {
    if (fileUri != null) {
      String result = UriPathResolver.getPath(this, fileUri);
      if (result != null) {
        return result;
      }
    }
    return "";
  }

  /**
   * Each handled branch builds a new filePaths, processes it and rewrites the action to
   * ACTION_MAIN. Returns true for view, send and send-multiple, and false with no change for any
   * other action.
   */
  private boolean handleIntent(Intent intent) {
    boolean result = false;
    String action = intent.getAction();
    if (action.equals(Intent.ACTION_VIEW)) {
      Uri data = intent.getData();
      clearOutput();
      filePaths = new String[1];
      filePaths[0] = resolveFilePath(data);
      processFiles(filePaths);
      // Changing the action keeps onResume from handling this intent a second time.
      intent.setAction(Intent.ACTION_MAIN);
      result = true;
    } else if (action.equals(Intent.ACTION_SEND)) {
      Uri data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      clearOutput();
      filePaths = new String[1];
      filePaths[0] = resolveFilePath(data);
      processFiles(filePaths);
      intent.setAction(Intent.ACTION_MAIN);
      result = true;
    } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
      // Each URI is resolved on its own; unresolvable ones stay in the array as "" entries.
      ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
      if (uris != null) {
        filePaths = new String[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
          filePaths[i] = resolveFilePath(uris.get(i));
        }
        if (filePaths != null) {
          clearOutput();
          processFiles(filePaths);
        }
      }
      intent.setAction(Intent.ACTION_MAIN);
      result = true;
    }
    return result;
  }

  private void clearOutput() {
    messageView.setText("");
    thumbnailView.setImageBitmap(null);
    thumbnailView.destroyDrawingCache();
  }

  /**
   * Returns the last '/'-separated segment: "/sdcard/DCIM/a.jpg" gives "a.jpg". Because split
   * drops trailing empty strings, "/" yields no segments and "???" is returned.
   */
  private static String fileNameOf(String fileName) {
    String result = "???";
    String[] segments = fileName.split("/");
    int length = segments.length;
    if (length > 0) {
      result = segments[length - 1];
    }
    return result;
  }

  /**
   * Reads GPS latitude and longitude of one file in the background, then parses the result on the
   * UI thread and opens LocationPickerActivity with them.
   */
  final class LocationTask extends AsyncTask {

    Context context;

    public LocationTask(Context context) {
      this.context = context;
    }

    /**
     * Writes a one-line script that runs the bundled Perl with ExifTool on the file, executes it
     * by path, deletes it and publishes the raw output.
     */
    private Void readCoordinates(String... arguments) {

      String filesRoot = context.getFilesDir().getAbsolutePath();
      String perlLibRoot = filesRoot + "/perl/lib/perl5/5.22.1";
      String line;
      String[] commands = null;
      String result = "";

      // The command goes into a script file that is run by its path; any earlier copy is deleted
      // so the file always holds only this call.
      File shellCMDFile = new File(context.getFilesDir().getAbsolutePath() + "/shellgmpscmd");
      if (shellCMDFile.exists()) {
        shellCMDFile.delete();
      }
      try {
        shellCMDFile.createNewFile();
        PrintWriter out = new PrintWriter(shellCMDFile, "UTF-8");
        // escape characters that stay special inside double quotes of the shell
        String escapedPath = String.valueOf(arguments[0]).replace("\\", "\\\\").replace("\"", "\\\"")
            .replace("$", "\\$").replace("`", "\\`");
        // Perl gets the bundled library directory through -I so ExifTool's modules are found.
        line = filesRoot + "/perl/bin/perl -I" + perlLibRoot + " ";
        // -c "%.8f" prints decimal degrees with eight digits and -s prints short tag names, giving
        // lines like "GPSLatitude : 55.75000000 N", which onProgressUpdate expects.
        line = line + filesRoot + "/exiftool/exiftool -c \"%.8f\" -s -GPSLatitude -GPSLongitude " + "\"" + escapedPath + "\"";
        out.println(line);
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        // Mode 0775 makes the script executable, so its path can be run as a command.
        ShellUtils.setFilePermissions(shellCMDFile, 0775);
      } catch (Exception e) {
        e.printStackTrace();
      }

      commands = new String[1];
      commands[0] = shellCMDFile.getAbsolutePath();
      try {
        // If the run fails, result stays "", and the map is later opened with empty coordinates.
        result  = ShellUtils.runShellCommands(context, commands);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      if (shellCMDFile.exists()) {
        shellCMDFile.delete();
      }

      // The output is handed to onProgressUpdate, so the parsing and the map launch happen on the
      // UI thread before onPostExecute dismisses the dialog.
      publishProgress(new String[]{result});
      return null;
    }

    @Override
    protected final void onPreExecute() {
      LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      View layout = layoutInflater.inflate(R.layout.progress_bar_simple, null, false);
      progressLabel = (TextView) layout.findViewById(R.id.progressLable);
      progressLabel.setText(getString(R.string.get_coordinates));
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
      alertDialogBuilder.setTitle(R.string.getting);
      alertDialogBuilder.setView(layout);
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setNegativeButton(getString(R.string.negative_button), new SecondaryTaskCancelListener(this));
      progressDialog = alertDialogBuilder.create();
      progressDialog.show();
      // The shared shell process reference is cleared before the work starts; onPostExecute clears
      // it again.
      ShellUtils.shellProcess = null;
    }

    @Override
    protected final void onProgressUpdate(Object... params) {
      String line;
      String[] results = (String[]) params;
      BufferedReader br = new BufferedReader(new StringReader(results[0]));
      String lat = "";
      String lng = "";
      try {
        while ((line = br.readLine()) != null) {
          if (line.contains(":")) {
            // Takes the text up to and including the first colon, then removes the whitespace and
            // colon: "GPSLatitude     :" becomes "GPSLatitude".
            String param = line.substring(0, line.indexOf(":") + 1).replaceAll("\\s{1,}:", "");
            // The value starts two characters after the colon, skipping ": ".
            String value = line.substring(line.indexOf(":") + 2, line.length());
            if (param.equals("GPSLatitude")) {
              // The hemisphere letter becomes a sign: "33.86000000 S" gives "-33.86000000", and
              // "151.20000000 E" gives "151.20000000".
              if (value.trim().endsWith("S")) {
                lat = "-" + value.replaceAll(" S","");
              } else {
                lat = value.replaceAll(" N","");
              }
            } else if (param.equals("GPSLongitude")) {
              if (value.trim().endsWith("W")) {
                lng = "-" + value.replaceAll(" W","");
              } else {
                lng = value.replaceAll(" E","");
              }
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      //
      // Create an intent for the location
      //
      Intent placePickerIntent = new Intent(context, LocationPickerActivity.class);
      // Add extras to the bundle
      placePickerIntent.putExtra("LNG", lng);
      // Both extras are strings, and each stays "" when its tag was absent from the output.
      placePickerIntent.putExtra("LAT", lat);
      // Start the Intent
      MainActivity.this.startActivity(placePickerIntent);
    }

    @Override
    protected final void onPostExecute(Object params) {
      // Clears the shared process reference, dismisses the dialog and unlocks the orientation that
      // readGpsCoordinates locked.
      ShellUtils.shellProcess = null;
      // dismiss progress dialog
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected final Object doInBackground(Object... arguments) {
      return readCoordinates((String[]) arguments);
    }

  }

  private void readGpsCoordinates(String filePath) {
    OrientationHelper.lockOrientation(this);
    // The orientation is locked until LocationTask's onPostExecute releases it.
    new LocationTask(this).execute(new String[]{filePath});
  }

  /**
   * Runs ExifTool on every file gathered from the given paths, streams formatted output and
   * optional thumbnails to the views, and reports the running time when done.
   */
  final class MetadataTask extends AsyncTask {

    Context context;
    private Bitmap thumbnail;
    private long startTime;
    /**
     * Set after each file, so the next progress update rewrites the label exactly once.
     */
    private boolean labelPending = false;
    private String[] filePaths;
    /**
     * Bullet list for the progress label. The constructor lists every input; after each file it
     * shrinks to the files not yet done.
     */
    private String fileNames = "";

    public MetadataTask(Context context, String... arguments) {
      for (String value : arguments) {
        fileNames = fileNames + "- " + fileNameOf(value) + '\n';
      }
      this.context = context;
      filePaths = arguments;
    }

    private Void runExiftool(String... arguments) {

      String filesRoot = context.getFilesDir().getAbsolutePath();
      String perlLibRoot = filesRoot + "/perl/lib/perl5/5.22.1";
      String line;
      String[] commands = null;

      List<String> fileList = new ArrayList<String>();
      if (arguments != null) {
        for (String filePath : arguments) {
          // Each input is expanded by FileCollector into fileList, and only the entries there are
          // processed.
          new FileCollector(fileList).collect(new File(filePath));
        }
      }
      // With nothing collected, only the error message is published, the loop does no work, and
      // the output ends with the timing.
      if (fileList.isEmpty()) {
        publishProgress(new String[]{getString(R.string.cannot_get_file)});
      }

      String result = "";
      int currentFile = 1;
      int i = 1;
      // The label lets the installation wait below leave the whole loop on cancel, not just the
      // inner wait.
      fileLoop:
      for (String filePath : fileList) {
        // Cancellation is checked once per file; an ExifTool call that has already started is not
        // interrupted here.
        if (isCancelled()) {
          break;
        }

        //
        // create file with argument name
        //

        File argFile = new File(context.getFilesDir().getAbsolutePath() + "/arg");
        // One "arg" file in the app's files directory is reused for every file and recreated each
        // time.
        if (argFile.exists()) {
          argFile.delete();
        }
        try {
          argFile.createNewFile();
          PrintWriter out = new PrintWriter(argFile, "UTF-8");
          // The path sits on its own line so ExifTool's -@ option reads it as a single argument,
          // and spaces or shell characters in the name never reach the shell.
          out.println(filePath);
          out.close();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }

        //
        // extract metadata
        //

        line = filesRoot + "/perl/bin/perl -I" + perlLibRoot + " ";
        // cliOptions and the localized language string are inserted unquoted, so each of their
        // words acts as a separate ExifTool option.
        line = line + filesRoot + "/exiftool/exiftool " + cliOptions + " " + getString(R.string.result_lang) + " -@ " + argFile.getAbsolutePath();
        commands = new String[1];
        commands[0] = line;
        // hold while ExifTool is being installed; stop when the task gets cancelled
        while (installationRunning) {
          if (isCancelled()) {
            break fileLoop;
          }
        }
        try {
          result  = ShellUtils.runShellCommands(context, commands);
        } catch (IOException e) {
          e.printStackTrace();
          // On failure the result is "", which formats to nothing and fails the thumbnail
          // condition.
          result = "";
        } catch (InterruptedException e) {
          e.printStackTrace();
          result = "";
        }

        //
        // extract thumbnail
        //

        if (showThumbnail && fileList.size() < 2 && !result.substring(0, Math.min(result.length(), 6)).equals("Error:") && result.contains("use -b option to extract")
           ) {
          // Reached only for a single collected file with showThumbnail on, output not starting
          // with "Error:" and containing ExifTool's "use -b option to extract" hint. Math.min
          // keeps substring valid for output shorter than six characters.
          File thumbPath = new File(context.getFilesDir().getAbsolutePath() + "/thumbnail");
          line = filesRoot + "/perl/bin/perl -I" + perlLibRoot + " ";
          // -b writes the raw bytes of the thumbnail, picture or cover-art tags to a file through
          // shell redirection; the file is decoded and then deleted.
          line = line + filesRoot + "/exiftool/exiftool" + " -b -ThumbnailImage -Picture -CoverArt" + " -@ " + argFile.getAbsolutePath() + " > " + thumbPath.getAbsolutePath();
          commands = new String[1];
          commands[0] = line;
          try {
            ShellUtils.runShellCommands(context, commands);
            if (thumbPath.exists()) {
              // If decoding fails, thumbnail stays null and no image is shown.
              thumbnail = BitmapFactory.decodeFile(thumbPath.getAbsolutePath());
              thumbPath.delete();
            }
          } catch (IOException e) {
            e.printStackTrace();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        // Multi-file runs number their sections 1, 2, 3 and so on, each followed by three blank
        // lines.
        if (fileList.size() > 1) {
          publishProgress(new String[]{String.valueOf(i) + ". ---------------\n\n"});
          i++;
        }
        if (trimSpaces) {
          // After formatOutput, whitespace before each colon is collapsed, so a line like "Make :
          // Canon" becomes "Make: Canon".
          publishProgress(new String[]{formatOutput(result).replaceAll("\\s{1,}:", ":")});
        } else {
          publishProgress(new String[]{formatOutput(result)});
        }
        if (fileList.size() > 1) {
          publishProgress(new String[]{"\n\n\n"});
          // With several files, the map stays disabled because coordinates would only be read from
          // the first path.
          hasGpsCoordinates = false;
        } else {
          // Both ExifTool's long and short tag spellings are checked, plus the two localized
          // labels, so the map is enabled whichever output form the options produce.
          if (result.contains("GPS Position") || result.contains("GPS Latitude") || result.contains("GPS Longitude") || result.contains("GPSPosition") || result.contains("GPSLatitude") || result.contains("GPSLongitude") || result.contains("Долгота") || result.contains("Широта")) {
            hasGpsCoordinates = true;
          } else {
            hasGpsCoordinates = false;
          }
        }

        //
        // delete file
        //

        if (argFile.exists()) {
          // The argument file is removed after each file; the next iteration creates it again.
          argFile.delete();
        }

        fileNames = "";
        // The list is rebuilt from index currentFile: after the first of three files it names
        // files 2 and 3, and after the last one it is empty.
        for (int j = currentFile; j <= fileList.size() - 1; j++) {
          fileNames = fileNames + "- " + fileNameOf(fileList.get(j)) + '\n';
        }
        labelPending = true;
        currentFile++;
      }
      return null;
    }

    /**
     * Aligns each "name: value" line into a column nameWidth wide, unless trimming is on or the
     * name is already that long, and marks non-empty lines without a colon when no CLI options are
     * set.
     */
    private String formatOutput(String paramInput) {
      String line;
      String param;
      String value;
      String paramOutput = "";

      int nameWidth;
      try {
        BufferedReader br = new BufferedReader(new StringReader(paramInput));
        // The column width comes from an integer resource, so the layout can differ between
        // configurations.
        nameWidth = context.getResources().getInteger(R.integer.parametr_lenght);
        while ((line = br.readLine()) != null) {
          if (line.contains(":")) {
            // Splitting at the first colon keeps values that contain colons, such as times, whole.
            param = line.substring(0, line.indexOf(":"));
            value = line.substring(line.indexOf(":") + 1, line.length());
            if ((trimSpaces) || (param.length() >= nameWidth)) {
              paramOutput = paramOutput + param + " : " + value + "\n";
            } else {
              // With nameWidth 10, name "ISO" and value " 100" give "ISO" followed by eight
              // spaces, a colon, two spaces and "100", because the value keeps its own leading
              // space.
              paramOutput = paramOutput + String.format(("%-" + String.valueOf(nameWidth) + "s : %s\n"), param, value);
            }
          } else if ((!line.isEmpty()) && (cliOptions.isEmpty())) {
            // mark lines that are not tag values
            paramOutput = paramOutput + "*** " + line + "\n";
          } else {
            // Empty lines, and every line without a colon when CLI options are set, pass through
            // unchanged.
            paramOutput = paramOutput + line + "\n";
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return paramOutput;
    }

    /**
     * The cast holds because extractMetadata passes the String varargs array straight to execute.
     */
    protected final Object doInBackground(Object... arguments) {
      return runExiftool((String[]) arguments);
    }

    protected final void onProgressUpdate(Object... params) {
      String[] results = (String[]) params;
      // Runs on the UI thread; the label is rewritten only once per finished file.
      if (labelPending) {
        progressLabel.setText(getString(R.string.et_of) + fileNames);
        labelPending = false;
      }
      // Once decoded, the thumbnail is set again on every later update.
      if (thumbnail != null) {
        thumbnailView.setImageBitmap(thumbnail);
      }
      for (String message : results) {
        messageView.append(message);
      }
    }

    protected final void onPostExecute(Object result) {

      // Seconds and milliseconds are read back through Calendar fields, minutes are counted
      // whole, so no zone offset or hour is lost. For example, 75250 ms shows as 01:15.250.
      long endTime = System.currentTimeMillis() - startTime;
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(endTime);

      // Minutes come from the elapsed milliseconds directly, so runs longer than an hour show more
      // than 59 minutes.
      int minute = (int) (endTime / 60000);
      int second = cal.get(Calendar.SECOND);
      int millis = cal.get(Calendar.MILLISECOND);
      messageView.append("\n\n");
      messageView.append(context.getString(R.string.running_time) + '\n');
      messageView.append(String.format("%02d", minute) + ":" + String.format("%02d", second) + "." + String.format("%03d", millis));

      // Scroll preference: "0" never scrolls, "1" scrolls only for a single path, and "2" always
      // scrolls.
      String scroll = preferences.getString("scroll", "0");

      // filePaths here is the task's own argument array, not the activity field.
      if (((scroll.equals("1")) && (filePaths.length == 1)) || (scroll.equals("2"))) {
        final ScrollView scroller = (ScrollView) ((Activity) context).findViewById(R.id.scrollView);
        Handler handler = new Handler();
        // Scrolling is posted 100 ms later instead of running inside this callback.
        handler.postDelayed(new ScrollPostRunnable(this, scroller), 100);
      }
      ShellUtils.shellProcess = null;
      // dismiss progress dialog
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if ((shareActionProvider != null) && (messageView != null)) {
        // The share intent carries the whole output text as it stands now.
        shareActionProvider.setShareIntent(getDefaultIntent());
      }
      ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected final void onPreExecute() {
      LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      View layout = layoutInflater.inflate(R.layout.progress_bar_simple, null, false);
      progressLabel = (TextView) layout.findViewById(R.id.progressLable);
      progressLabel.setText(getString(R.string.et_of) + fileNames);
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
      alertDialogBuilder.setTitle(R.string.getting);
      alertDialogBuilder.setView(layout);
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setNegativeButton(getString(R.string.negative_button), new MainTaskCancelListener(this));
      progressDialog = alertDialogBuilder.create();
      progressDialog.show();
      ShellUtils.shellProcess = null;
      // The start time is taken last, so the measured time covers only the work after the dialog
      // is shown.
      startTime = System.currentTimeMillis();
    }

  }

  /**
   * Prints the app version, ExifTool's verbose version output and contact text into the message
   * view.
   */
  private final class VersionTask extends AsyncTask {

    private String versionOutput = "";
    private Context context;

    public VersionTask(Context context) {
      this.context = context;
    }

    private Void queryVersion() {

      String filesRoot = context.getFilesDir().getAbsolutePath();
      String perlLibRoot = filesRoot + "/perl/lib/perl5/5.22.1";
      String line;
      String[] commands = null;

      // Three commands: a header echo, an empty echo for a blank line, and ExifTool with -v -ver.
      commands = new String[3];
      commands[0] = "echo \"*** ExifTool version \"";
      commands[1] = "echo ";
      line = filesRoot + "/perl/bin/perl -I" + perlLibRoot + " ";
      line = line + filesRoot + "/exiftool/exiftool" + " -v -ver";
      commands[2] = line;
      try {
        versionOutput = ShellUtils.runShellCommands(context, commands);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      try {
        String appVersion = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionName;
        // The app version is published before the ExifTool output, so it appears first even though
        // it is read second.
        publishProgress(new String[]{"*** Exiftool app version" + '\n' + '\n' + appVersion + '\n' + '\n'+ '\n'});
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      publishProgress(new String[]{versionOutput});
      publishProgress(new String[]{"\n\n\n" + "*** Contacts" + '\n'+ '\n' + context.getString(R.string.emailme)});
      return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
      ShellUtils.shellProcess = null;
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if ((shareActionProvider != null) && (messageView != null)) {
        shareActionProvider.setShareIntent(getDefaultIntent());
      }
      // This output is not file metadata, so the map item is disabled.
      hasGpsCoordinates = false;
      ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected final void onPreExecute() {
      ShellUtils.shellProcess = null;
      LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      View layout = layoutInflater.inflate(R.layout.progress_bar_simple, null, false);
      progressLabel = (TextView) layout.findViewById(R.id.progressLable);
      progressLabel.setText(getString(R.string.et_ver));
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
      alertDialogBuilder.setTitle(R.string.getting);
      alertDialogBuilder.setView(layout);
      alertDialogBuilder.setCancelable(false);
      // The version dialog has no cancel button and cannot be dismissed until the task ends.
      progressDialog = alertDialogBuilder.create();
      progressDialog.show();
    }

    protected final void onProgressUpdate(Object... params) {
      for (String message : (String[]) params) {
        messageView.append(message);
      }
    }

    @Override
    protected final Object doInBackground(Object... arguments) {
      return queryVersion();
    }
  }

  /**
   * Starts a metadata run when storage reading is allowed; below API 23 the permission needs no
   * runtime check.
   */
  private void processFiles(String... paramFilePaths) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
          Toast.makeText(this, getString(R.string.permission_read_denined), Toast.LENGTH_SHORT).show();
        } else {
          // The paths are stored before asking, so the grant callback for code 1 can run them.
          // When a rationale is due, only a toast is shown and nothing runs.
          filePaths = paramFilePaths;
          requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
      } else {
        extractMetadata(paramFilePaths);
      }
    } else {
      extractMetadata(paramFilePaths);
    }
  }

  private void extractMetadata(String... paramFilePaths) {
    OrientationHelper.lockOrientation(this);
    // The paths are passed twice: to the constructor for the progress label, and to execute for
    // the work itself.
    new MetadataTask(this, paramFilePaths).execute(paramFilePaths);
  }

  /**
   * Plain-text send intent holding the current output; tasks push it to the share provider when
   * they finish.
   */
  private Intent getDefaultIntent() {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, messageView.getText().toString());
    intent.setType("text/plain");
    return intent;
  }

}
