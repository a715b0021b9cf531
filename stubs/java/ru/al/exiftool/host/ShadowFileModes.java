/*
 * Stand-in for a host gap of Robolectric: its android.os.FileUtils.setPermissions returns 0 and
 * changes nothing, so the unpacked perl and the shell scripts would never become executable. This
 * shadow sets the mode on this machine's file for real (owner and group, -1 here, are left alone).
 * Registered in src/test/resources/robolectric.properties, for the tests and the start alike.
 */
package ru.al.exiftool.host;

import android.os.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileUtils;

@Implements(FileUtils.class)
public class ShadowFileModes extends ShadowFileUtils {

  // the bit of each permission in a mode such as 0755, from 0400 (owner read) down to 0001
  private static final PosixFilePermission[] BITS = {
      PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
      PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
      PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE};

  @Implementation
  protected static int setPermissions(String path, int mode, int uid, int gid) {
    Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
    for (int i = 0; i < BITS.length; i++) {
      if ((mode & (0400 >> i)) != 0) {
        permissions.add(BITS[i]);
      }
    }
    try {
      Files.setPosixFilePermissions(new File(path).toPath(), permissions);
      return 0;
    } catch (IOException e) {
      return -1;
    }
  }
}
