/*
 * Final step of LogDialog's delayed scroll: moves the log ScrollView to its bottom edge, so the
 * newest logcat lines show.
 */
package ru.al.exiftool.util;

import android.widget.ScrollView;

final class ScrollToEnd implements Runnable {
  final ScrollToBottom parent;
  private final ScrollView scrollView;

  ScrollToEnd(ScrollToBottom _parent, final ScrollView svLog) {
    parent = _parent;
    scrollView = svLog;
  }

  @Override
  public void run() {
    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
  }
}
