/*
 * Walks a file tree depth-first and adds the absolute path of every regular file to a list
 * supplied by the caller.
 */
package ru.al.exiftool.util;

import android.util.Log;

import java.io.File;
import java.util.List;

public final class FileCollector {

  /**
   * This constructor leaves paths null, so collect needs an instance built with a list.
   */
  protected FileCollector() {
  }

  public FileCollector(final List<String> paths) {
    this.paths = paths;
  }

  private List<String> paths;
  private static String TAG = "FileTreeWalker";

  /**
   * Files are added in listFiles order, which is unsorted. A directory whose listing returns null
   * is skipped. A path that is neither a file nor a directory, such as a missing one, is only
   * logged.
   */
  public final void collect(final File file) {
    if (file.isFile()) {
      paths.add(file.getAbsolutePath());

    } else if (file.isDirectory()) {
      final File[] children = file.listFiles();
      if (children != null) {
        for (final File child : children) {
          collect(child);
        }
      }
    } else {
      final String fileName = file.toString();
      Log.e(TAG, "May be file=" + fileName + " is null");
    }
  }
}
