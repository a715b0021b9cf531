package ru.al.exiftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class MainActivityTest extends AppTest {

  @Test
  public void firstStartInstallsAndShowsTheFile() throws Exception {
    File photo = jpeg("photo.jpg", "-Artist=Ann");
    MainActivity main = openInMain(photo);
    String text = output(main);
    System.out.println(text);
    assertTrue(text, text.contains("Ann"));
  }
}
