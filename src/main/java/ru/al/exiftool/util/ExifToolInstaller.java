/*
 * Unpacks the bundled ExifTool and Perl archives from the raw resources into the app's private
 * files directory, then shows the ExifTool changelog. It runs as an AsyncTask. onPreExecute shows
 * a non-cancelable progress dialog and raises the installationRunning flags on MainActivity and
 * EditorActivity. doInBackground extracts each matching archive and reports every entry name
 * through publishProgress, which onProgressUpdate shows in the dialog label. onPostExecute clears
 * those flags and ShellUtils.shellProcess, closes the progress dialog, lets the screen rotate
 * again, and shows the changelog text that loadChangelog collected on the worker thread.
 */
package ru.al.exiftool.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import org.tukaani.xz.XZInputStream;

import ru.al.exiftool.EditorActivity;
import ru.al.exiftool.MainActivity;
import ru.al.exiftool.R;

public final class ExifToolInstaller extends AsyncTask<Object, Object, Object> {

  private String TAG = "ExifTool";
  private Context context;
  private AlertDialog progressDialog;
  private TextView progressLabel;
  /**
   * Built up line by line in loadChangelog; if the Changes file cannot be read, it stays empty and
   * the dialog shows no message.
   */
  private String changelog = "";

  /**
   * The context must be an Activity, because onPostExecute casts it to change the requested
   * orientation.
   */
  public ExifToolInstaller(final Context _context) {
    context = _context;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    return copyResources();
  }

  @Override
  protected final void onPostExecute(final Object result) {
    // Undoes the shared state that onPreExecute set, so the other screens see that the
    // installation has ended.
    ShellUtils.shellProcess = null;
    MainActivity.installationRunning = false;
    EditorActivity.installationRunning = false;
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    // Shown even when some archives failed: copyResources only logs those failures and always
    // returns true, and the result is not checked.
    new AlertDialog.Builder(context)
            .setTitle(R.string.change_log_title)
            .setMessage(changelog)
            .setPositiveButton(context.getString(R.string.positive_button),
                    new CancelClickListener(this))
            .show();
  }

  @Override
  protected final void onProgressUpdate(final Object... values) {
    // The cast works because copyResources passes a String[] to publishProgress, and Java hands
    // that array straight through as the varargs Object[].
    final String[] parts = (String[]) values;
    // progressLabel is created together with the dialog in onPreExecute, so checking the dialog
    // also covers the label.
    if (progressDialog != null) {
      progressLabel.setText(parts[0]);
    }
    super.onProgressUpdate(parts);
  }

  @Override
  protected final void onPreExecute() {
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View layout = inflater.inflate(R.layout.progress_bar_simple, null, false);
    progressLabel = (TextView) layout.findViewById(R.id.progressLable);
    progressLabel.setText(context.getString(R.string.insrall_files));
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.installing);
    builder.setView(layout);
    // The user cannot dismiss the progress dialog while files are still being written.
    builder.setCancelable(false);
    progressDialog = builder.create();
    progressDialog.show();
    // These flags are set on the UI thread before doInBackground starts.
    MainActivity.installationRunning = true;
    EditorActivity.installationRunning = true;
    ShellUtils.shellProcess = null;
  }

  /**
   * Reflection lists every public field of R.raw, and getInt reads each field as a resource id.
   * Only three archives are unpacked: exiftool.tar.xz, perl_libs.tar.xz and the Perl archive for
   * this ABI. An exception on one resource is logged and the loop moves on to the next.
   */
  private Boolean copyResources() {
    final R.raw res = new R.raw();
    final Field[] fields = res.getClass().getFields();
    final Resources resources = context.getResources();
    // This is the device's primary ABI, in lower case.
    final String arch;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      arch = (Build.SUPPORTED_ABIS[0]).toLowerCase();
    } else {
      arch = (Build.CPU_ABI).toLowerCase();
    }
    // Picks the Perl archive by ABI, with PIE builds from Lollipop on. For example, "arm64-v8a"
    // contains "arm", and "x86_64" contains "x86".
    String perlArch = "";
    if (arch.contains("arm")) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        perlArch = "perl_arm_pie.tar.xz";
      } else {
        perlArch = "perl_arm_nopie.tar.xz";
      }
    } else if (arch.contains("x86")) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        perlArch = "perl_x86_pie.tar.xz";
      } else {
        perlArch = "perl_x86_nopie.tar.xz";
      }
    }

    for (int i = 0; i < fields.length; i++) {
      try {
        // For a raw resource, getText returns its packaged path. For example,
        // "res/raw/perl_libs.tar.xz" gives resFileName "perl_libs.tar.xz" after the last '/'.
        final String resName = resources.getText(fields[i].getInt(res)).toString();
        final String resFileName = resName.substring(resName.lastIndexOf('/') + 1, resName.length());
        final InputStream is = context.getResources().openRawResource(fields[i].getInt(res));
        is.reset();
        if (resFileName.endsWith("exiftool.tar.xz") || resFileName.endsWith("perl_libs.tar.xz") || resFileName.endsWith(perlArch)) {
          final String localPath = context.getFilesDir().getAbsolutePath();
          // Data flows from the raw stream through the xz decoder and a buffer into a tar reader,
          // which yields one entry at a time.
          final XZInputStream in = new XZInputStream(is);
          final TarInputStream tin = new TarInputStream(new BufferedInputStream(in));

          for (TarEntry entry = tin.getNextEntry(); entry != null; entry = tin.getNextEntry()) {
            // Directory entries are skipped; the directories come from mkdirs on each file's
            // parent.
            if (!entry.getName().endsWith("/")) {
              final File f = new File(localPath + "/" + entry.getName());
              if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
              }
              // Sends the entry name to the progress label before the file is written.
              publishProgress(new String[]{entry.getName()});
              // Opening a FileOutputStream truncates any existing file, so running again
              // overwrites earlier copies.
              final FileOutputStream fout = new FileOutputStream(localPath + "/" + entry.getName());
              final BufferedOutputStream ds = new BufferedOutputStream(fout);
              try {
                // The buffer is sized to the entry. tin.read returns -1 at the end of the current
                // entry, so the loop copies only this entry's bytes.
                final int len = (int) entry.getSize();
                final byte[] buffer = new byte[len];
                int c = -1;
                while ((c = tin.read(buffer)) != -1) {
                  ds.write(buffer, 0, c);
                }
              } finally {
                ds.flush();
                ds.close();
                fout.close();
              }
            }
          }
          tin.close();
          in.close();
          // Only after the Perl archive is unpacked is the perl binary set to 0755 (rwxr-xr-x), so
          // that it can run.
          if (resFileName.endsWith(perlArch)) {
            final File perlFile = new File(context.getFilesDir().getAbsolutePath() + "/perl/bin/perl");
            // chmod 755
            ShellUtils.setFilePermissions(perlFile, 0755);
          }
        }
        // Non-matching resources are opened and closed here without being read.
        is.close();
      } catch (final Exception ex) {
        Log.e(TAG, "Failed to copyResourcesToLocal", ex);
      }
    }
    // Runs after extraction, because exiftool/Changes comes from the exiftool archive.
    loadChangelog();
    return true;
  }

  @SuppressLint("DefaultLocale")
  private void loadChangelog() {
    final String filesPath = context.getFilesDir().getAbsolutePath() + "/exiftool";
    final String fileName = filesPath + "/Changes";
    final int firstNumLines = context.getResources().getInteger(R.integer.first_num_lines_changelog);

    FileReader fileReader = null;
    BufferedReader reader = null;
    int i = 0;
    String lastLine = "";
    String line;
    try {
      fileReader = new FileReader(fileName);
      reader = new BufferedReader(fileReader);
      while ((line = reader.readLine()) != null) {
        i++;
        if (i >= 3) {
          if (i > firstNumLines && line.isEmpty() && !lastLine.toLowerCase().contains("version")) {
            break;
          }
          changelog += line + '\n';
          lastLine = line;
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
        if (fileReader != null) {
          fileReader.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }
}
