/*
 * Stand-in for a host gap of Robolectric: on SDK 35, ShareActionProvider.setShareIntent registers
 * a com.android.internal.content.PackageMonitor, which throws UnsupportedOperationException there.
 * This shadow registers nothing; the host has no packages that come and go.
 * Registered in src/test/resources/robolectric.properties, for the tests and the start alike.
 */
package ru.al.exiftool.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

  @Implementation
  protected void register(Context context, Looper thread, boolean externalStorage) {}

  @Implementation
  protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {}

  @Implementation
  protected void register(Context context, UserHandle user, Handler handler) {}

  @Implementation
  protected void unregister() {}
}
