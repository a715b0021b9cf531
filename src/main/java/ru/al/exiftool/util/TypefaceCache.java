/*
 * Loads a typeface from a font file path and caches it by that path in a static, synchronized
 * Hashtable, so each file is read once.
 */
package ru.al.exiftool.util;

import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {
  private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

  public static Typeface loadTypeface(final String fontName) {
    Typeface typeface = null;
    // Only a value containing '/' is treated as a path. For example, "/sdcard/font.ttf" is loaded
    // and cached, while "mono" or null gives MONOSPACE.
    if (fontName != null && !fontName.isEmpty() && fontName.contains("/")) {
      typeface = cache.get(fontName);
      if (typeface == null) {
        try {
          typeface = Typeface.createFromFile(fontName);
        } catch (final Exception e) {
          // a font that fails to load is not cached
          return Typeface.MONOSPACE;
        }
        cache.put(fontName, typeface);
      }
    } else {
      typeface = Typeface.MONOSPACE;
    }
    return typeface;
  }
}
