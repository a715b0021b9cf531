/*
 * Applies the app language through LocaleHelper at startup and again on every configuration
 * change, each time before the base Application handler runs.
 */
package ru.al.exiftool;

import android.app.Application;
import android.content.res.Configuration;
import ru.al.exiftool.util.LocaleHelper;

public class App extends Application {
	
	@Override
	public void onCreate() {
		
		LocaleHelper.applyLanguage(this);

		super.onCreate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LocaleHelper.applyLanguage(this);

		super.onConfigurationChanged(newConfig);
	}
	
	
}
