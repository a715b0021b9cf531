/*
 * Base class for the Robolectric tests. It builds small JPEGs in a per-test temporary folder and
 * tags them by running the exiftool command line on the host. It starts MainActivity with a VIEW
 * intent, as the system would, after granting storage permissions. Each wait helper pumps the main
 * looper through waitFor(), a polling loop with a 60-second limit.
 */
package ru.al.exiftool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Helpers shared by the tests: files to work on, starting screens as the app does, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

  /**
   * JUnit creates a fresh folder for each test and deletes it afterwards, so files never carry
   * over between tests.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** A small JPEG, with the tags that exiftool writes from the given arguments. */
  File jpeg(String name, String... exiftoolArgs) throws Exception {
    File file = new File(folder.getRoot(), name);
    // A blank 16x16 RGB image written by ImageIO is enough for exiftool to add tags to.
    ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
    if (exiftoolArgs.length > 0) {
      // -overwrite_original stops exiftool leaving a name_original backup; e.g. jpeg("a.jpg",
      // "-Artist=Ann") runs exiftool -q -overwrite_original -Artist=Ann <folder>/a.jpg.
      List<String> command = new ArrayList<>(Arrays.asList("exiftool", "-q", "-overwrite_original"));
      command.addAll(Arrays.asList(exiftoolArgs));
      command.add(file.getPath());
      // The output is discarded, so a bad tag argument only shows when a later assertion reads the
      // file.
      run(command.toArray(new String[0]));
    }
    return file;
  }

  static String run(String... command) throws IOException, InterruptedException {
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // Reading the merged output to its end before waitFor() keeps the child from blocking on a
    // full pipe; the exit status is not checked.
    String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
    process.waitFor();
    return output;
  }

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  static void grantStorage() {
    shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** Starts the main screen as a VIEW of the file, and waits for the install and its output. */
  static MainActivity openInMain(File file) {
    return viewInMain(file).get();
  }

  /**
   * Returns the controller so a test can later pause, resume or recreate the same activity.
   */
  static ActivityController<MainActivity> viewInMain(File file) {
    grantStorage();
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    waitForOutput(controller.get());
    return controller;
  }

  /**
   * The screen counts as done once its text contains the running_time string.
   */
  static void waitForOutput(MainActivity main) {
    String done = main.getString(R.string.running_time);
    waitFor(() -> output(main).contains(done));
  }

  static String output(Activity activity) {
    return ((TextView) activity.findViewById(R.id.message_view_a)).getText().toString();
  }

  /**
   * A fake item carrying only the id goes straight to onOptionsItemSelected, with no inflated menu
   * needed.
   */
  static boolean select(Activity activity, int itemId) {
    return activity.onOptionsItemSelected(new RoboMenuItem(itemId));
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper, where the tasks post their results, until the condition holds. */
  static void waitFor(BooleanSupplier condition) {
    // The 60-second deadline covers the whole wait, not each pass.
    long end = System.currentTimeMillis() + 60_000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out");
      }
      // Each pass runs what was posted to the main looper, then sleeps 10 ms so background threads
      // can progress.
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // A final idle runs whatever was posted along with the result that met the condition.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
