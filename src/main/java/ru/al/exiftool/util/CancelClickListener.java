/*
 * Button listener that closes the dialog it is attached to; the installer uses it for the
 * changelog dialog's positive button.
 */
package ru.al.exiftool.util;

import android.content.DialogInterface;

/**
 * The installer reference is kept as given; onClick acts only on the dialog passed in.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
  final ExifToolInstaller installer;

  CancelClickListener(final ExifToolInstaller _installer) {
    installer = _installer;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
    dialog.cancel();
  }
}
