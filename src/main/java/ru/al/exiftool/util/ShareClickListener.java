/*
 * Share-button handler for LogDialog. It sends the captured logcat text as plain text through an
 * ACTION_SEND intent, started from the given context.
 */
package ru.al.exiftool.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
  final LogDialog dialog;
  private final String logText;
  private final Context context;

  ShareClickListener(LogDialog _dialog,
                     final String buflog,
                     final Context c) {
    dialog = _dialog;
    logText = buflog;
    context = c;
  }

  @Override
  public void onClick(final View v) {
    String text = logText;
    // share at most the last 1 MiB of the log
    if (text.length() > 1048576) {
      // The tail is kept, counted in chars. For example, a 1,200,000-char log drops its first
      // 151,424 chars.
      text = text.substring(text.length() - 1048576);
    }
    final Intent send = new Intent();
    send.setAction(Intent.ACTION_SEND);
    send.putExtra(Intent.EXTRA_TEXT, text);
    send.setType("text/plain");
    context.startActivity(send);
  }
}
