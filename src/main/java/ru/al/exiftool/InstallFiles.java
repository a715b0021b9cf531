/*
 * Installs the bundled ExifTool and Perl runtime by unpacking zip archives from the app's raw
 * resources into the app's files directory, in the background. onPreExecute shows a progress
 * dialog, raises the installationRunning flags on MainActivity and EditorActivity, and clears
 * Utils.shellProcess. doInBackground runs copyFiles. onPostExecute clears the same state,
 * dismisses the dialog and unlocks orientation.
 */
package ru.al.exiftool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

public class InstallFiles extends AsyncTask<Void, Integer, Boolean> {

	static String LOG_TAG = "ExifTool";
	ProgressDialog progressDialog;

	Context context;

	public InstallFiles(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context,
				context.getString(R.string.getting),
				context.getString(R.string.insrall_files), true);
		MainActivity.installationRunning = true;
		EditorActivity.installationRunning = true;

		Utils.shellProcess = null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return copyFiles();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.shellProcess = null;
		MainActivity.installationRunning = false;
		EditorActivity.installationRunning = false;
		progressDialog.dismiss();
		// The cast requires the context passed to the constructor to be an Activity.
		new LockOrientation((Activity) context).unlock();
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	private boolean copyFiles() {

		boolean result = true;
		R.raw rawResources = new R.raw();
		// Reflection over the public fields of R.raw yields the id of every raw resource; getInt
		// reads each id through the rawResources instance.
		Field[] rawFields = R.raw.class.getFields();

		Resources r = context.getResources();

		// SUPPORTED_ABIS is only available from API 21
		String arch = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			arch = Build.SUPPORTED_ABIS[0].toLowerCase();
		} else {
			arch = Build.CPU_ABI.toLowerCase();
		}

		String filePerlArc = "";
		// The archive is chosen by ABI and API level. For example, "arm64-v8a" on API 21 or later
		// contains "arm", so perl_arm_pie.zip is used. An ABI matching neither family leaves the
		// name empty.
		if (arch.contains("arm")
				&& android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			filePerlArc = "perl_arm_pie.zip";
		} else if (arch.contains("arm")
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			filePerlArc = "perl_arm_nopie.zip";
		} else if (arch.contains("x86")
				&& android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			filePerlArc = "perl_x86_pie.zip";
		} else if (arch.contains("x86")
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			filePerlArc = "perl_x86_nopie.zip";
		}

		for (int i = 0; i < rawFields.length; i++) {
			try {
				// For a raw resource, getText returns its stored file path, so the text after the
				// last '/' is the archive file name.
				String src = r.getText(rawFields[i].getInt(rawResources))
						.toString();
				String sourceFileName = src.substring(src.lastIndexOf('/') + 1,
						src.length());
				InputStream in = context.getResources().openRawResource(
						rawFields[i].getInt(rawResources));
				in.reset();

				if (sourceFileName.endsWith("exiftool.zip")) {
					result &= Utils.unzip(
							in,
							context.getFilesDir().getAbsolutePath() + "/",
							false);
				} else if (sourceFileName.endsWith("perl_libs.zip")) {
					result &= Utils.unzip(
							in,
							context.getFilesDir().getAbsolutePath() + "/",
							false);
				} else if (!filePerlArc.isEmpty() && sourceFileName.endsWith(filePerlArc)) {
					result &= Utils.unzip(
							in,
							context.getFilesDir().getAbsolutePath() + "/",
							false);
					File f = new File(context.getFilesDir().getAbsolutePath()
							+ "/perl/bin/perl");
					// The unpacked Perl binary must be made executable before it can be run.
					Utils.chmod(f, 0755);
				}
				in.close();

			} catch (Exception e) {
				Log.e(LOG_TAG, "Failed to copyResourcesToLocal", e);
				result = false;
			}
		}

		return result;
	}

}
