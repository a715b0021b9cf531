/*
 * Pins the given activity's screen to the portrait or landscape variant it shows right now, then
 * releases it on request. The activity is fixed in the constructor, and lock and unlock both set
 * its requested orientation.
 */
package ru.al.exiftool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class LockOrientation {
	Activity activity;

	public LockOrientation(Activity act) {
		activity = act;
	}

	@SuppressLint("InlinedApi")
	public void lock() {
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// Builds older than FROYO only get plain portrait or landscape, so a reversed screen
			// is not kept on those.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				int rotation = activity.getWindowManager().getDefaultDisplay()
						.getRotation();
				// In portrait, rotation 90 or 180 maps to reverse portrait; for example, a device
				// held upside down (180) keeps that way up.
				if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_180) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				int rotation = activity.getWindowManager().getDefaultDisplay()
						.getRotation();
				// In landscape, rotation 0 or 90 keeps plain landscape, while 180 or 270 maps to
				// reverse landscape.
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_90) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			break;

		// Any other reported orientation leaves the current request untouched.
		default:
			break;
		}
	}

	public void unlock() {
		// Unspecified hands the choice back to the system, undoing any earlier lock.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

}
