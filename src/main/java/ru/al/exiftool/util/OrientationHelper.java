/*
 * Locks an activity to its current screen orientation, including the reverse variants. It maps the
 * configuration's orientation and the display rotation to a fixed requested orientation.
 * ExifToolInstaller releases the lock by setting SCREEN_ORIENTATION_UNSPECIFIED.
 */
package ru.al.exiftool.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

public final class OrientationHelper {

  @SuppressLint("InlinedApi")
  public static void lockOrientation(final Activity act) {
    final int orientation = act.getResources().getConfiguration().orientation;
    int requested;
    // Any orientation other than landscape or portrait leaves the requested orientation unchanged.
    switch (orientation) {
    case Configuration.ORIENTATION_LANDSCAPE:
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
        // Rotation 0 or 90 maps to landscape, and 180 or 270 to reverse landscape. For example, a
        // rotation of 270 locks reverse landscape.
        switch (act.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_90:
          requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        default:
          requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        }
        act.setRequestedOrientation(requested);
      } else {
        // Below Froyo the display rotation is not read, so only plain landscape is locked.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      break;
    case Configuration.ORIENTATION_PORTRAIT:
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
        // Rotation 90 or 180 maps to reverse portrait, and any other rotation, such as 0 or 270,
        // to portrait.
        switch (act.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
          requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        case Surface.ROTATION_180:
          requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        default:
          requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        }
        act.setRequestedOrientation(requested);
      } else {
        // Below Froyo only plain portrait is locked.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      break;
    }
  }

}
