/*
 * Checks by reflection that each public field of each public nested class of R names a resource
 * whose type and entry names equal that class's simple name and the field's name.
 */
package ru.al.exiftool;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;

public class ResourcesTest extends AppTest {

  @Test
  public void everyFieldOfRNamesTheResourceOfItsTypeAndName() throws Exception {
    Resources resources = app().getResources();
    int checked = 0;
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        assertEquals(field.toString(), type.getSimpleName(), resources.getResourceTypeName(id));
        assertEquals(field.toString(), field.getName(), resources.getResourceEntryName(id));
        checked++;
      }
    }
    // Counts every field checked, so adding or removing a resource changes this total.
    assertEquals(335, checked);
  }
}
