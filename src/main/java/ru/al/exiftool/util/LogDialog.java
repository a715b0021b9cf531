/*
 * Shows the last 500 lines of the main logcat buffer in a full-screen dialog. readLogcat runs the
 * logcat process and gathers its output. showLogDialog puts that text in a scrolling TextView,
 * starts the delayed two-step scroll through ScrollToBottom and ScrollToEnd, and hands the same
 * text to ShareClickListener for the share button.
 */
package ru.al.exiftool.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ru.al.exiftool.R;

public final class LogDialog {
  @SuppressLint("InflateParams")
  public void showLogDialog(final Context context) {
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.log_result, null, false);

    final TextView tvTitle = (TextView) v.findViewById(R.id.log_title_textview);
    final TextView tvLog = (TextView) v.findViewById(R.id.log_result_textview);
    final ScrollView svLog = (ScrollView) v.findViewById(R.id.log_scrollView);
    final ImageButton bShare = (ImageButton) v.findViewById(R.id.btton_share);
    // readLogcat returns null if starting or reading the process throws.
    final String buflog = readLogcat("main");
    tvTitle.setText(R.string.alert_log);
    tvLog.setText(buflog);
    // About one second after this point, ScrollToBottom posts ScrollToEnd to the ScrollView, which
    // moves the view to the newest lines.
    new Handler().postDelayed(new ScrollToBottom(this, svLog), 1000L);
    // set up the share button
    bShare.setOnClickListener(new ShareClickListener(this, buflog, context));

    // create the actual dialog
    final AlertDialog dialog = new AlertDialog.Builder(context)
            .setView(v)
            .setCancelable(true)
            .create();


    // make the dialog fill the screen
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    // The dialog's current window attributes are copied, then the width and height are overridden
    // to fill the parent; they are applied only after show().
    params.copyFrom(dialog.getWindow().getAttributes());
    params.width = ViewGroup.LayoutParams.FILL_PARENT;
    params.height = ViewGroup.LayoutParams.FILL_PARENT;

    dialog.show();
    dialog.getWindow().setAttributes(params);
  }

  /**
   * logcat options: -b chooses the buffer, -vtime adds timestamps, -t500 takes the last 500 lines,
   * and -d dumps and exits instead of following. Error output is merged into the same stream, and
   * the result ends with a newline per line.
   */
  private static String readLogcat(final String buf) {
    try {
      final List<String> cmds = new ArrayList<String>();
      cmds.add("logcat");
      cmds.add("-b" + buf);
      cmds.add("-vtime");
      cmds.add("-t500");
      cmds.add("-d");
      final ProcessBuilder pb = new ProcessBuilder()
              .command(cmds).redirectErrorStream(true);
      final Process proc = pb.start();
      final BufferedReader bufferedReader = new BufferedReader(
              new InputStreamReader(proc.getInputStream()));
      final StringBuilder logcat = new StringBuilder();
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        logcat.append(line + '\n');
      }
      bufferedReader.close();
      proc.waitFor();
      return logcat.toString();
    } catch (final Exception e) {
      return null;
    }
  }
}
