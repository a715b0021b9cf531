package ru.al.exiftool.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Turns a URI handed to the app into the file path that ExifTool is run on. A file: URI gives its
 * path; a content: URI gives the file path its provider reports, the MediaStore DATA column, or
 * for an external-storage document "primary:DCIM/a.jpg" the path under the external storage
 * directory. Anything else gives null.
 */
public final class UriPathResolver {

  public static String getPath(final Context context, final Uri uri) {
    if ("file".equalsIgnoreCase(uri.getScheme())) {
      return uri.getPath();
    }
    if (!"content".equalsIgnoreCase(uri.getScheme())) {
      return null;
    }
    if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
      final String[] typeAndPath = DocumentsContract.getDocumentId(uri).split(":", 2);
      if (typeAndPath.length == 2 && "primary".equalsIgnoreCase(typeAndPath[0])) {
        return Environment.getExternalStorageDirectory() + "/" + typeAndPath[1];
      }
      return null;
    }
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        final int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (column >= 0) {
          return cursor.getString(column);
        }
      }
    } catch (final RuntimeException e) {
      Log.e("UriPathResolver", "Cannot query " + uri, e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }
}
