/*
 * First step of LogDialog's delayed scroll: when the handler runs it, it queues ScrollToEnd on the
 * log ScrollView.
 */
package ru.al.exiftool.util;

import android.widget.ScrollView;

final class ScrollToBottom implements Runnable {
  final LogDialog dialog;
  private final ScrollView scrollView;

  ScrollToBottom(LogDialog _dialog, final ScrollView svLog) {
    dialog = _dialog;
    scrollView = svLog;
  }

  @Override
  public void run() {
    // scroll on the view's next UI pass
    scrollView.post(new ScrollToEnd(this, scrollView));
  }
}
