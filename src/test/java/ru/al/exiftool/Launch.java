package ru.al.exiftool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the host's part and no more. It grants the storage permission as the
 * user's tap would, starts MainActivity with ACTION_VIEW on the file named by -Dlaunch.file, runs
 * the main looper until the install and the metadata task are done, prints the main screen's text
 * and writes a picture of the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

  @Test
  public void start() throws Exception {
    MainActivity main = openInMain(new File(System.getProperty("launch.file")));
    System.out.println(output(main));
    View screen = main.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
