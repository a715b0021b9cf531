/*
 * Applies the language from the lang preference, or the device default when it is empty, to the
 * context's resources, so strings loaded from them afterwards use that locale.
 */
package ru.al.exiftool.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class LocaleHelper 
{
   public static void applyLanguage(Context context)
   {
      SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
      String lang = sharedPref.getString("lang", "");
      
      Configuration config = context.getResources().getConfiguration();
      
      if (!lang.isEmpty())
      {
         // setLocale exists from API 17 and JELLY_BEAN is 16, so older releases assign the public
         // locale field instead.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
         {
           config.setLocale(new Locale(lang));
         }
         else
           config.locale = new Locale(lang);
      }
      else
      {
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
         {
           config.setLocale(Locale.getDefault());
         }
         else
           config.locale = Locale.getDefault();
      }
      
      context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
   }
}
