/*
 * Builds the app's preference screen from R.xml.pref and attaches click or change listeners to the
 * "font", "logcat", "read_cli_options", "read_cli_tags", "lang" and "scroll" entries. The chosen
 * font path comes back through onActivityResult, is saved under "font", and its summary is
 * refreshed. updateSummary reads values from the same shared preferences file the screen stores
 * into and turns stored codes into readable titles.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import java.util.Arrays;

import ru.al.exiftool.util.CommandStorage;
import ru.al.exiftool.util.UriPathResolver;

public class SettingsActivity extends PreferenceActivity {

	SharedPreferences preferences;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// This name matches Android's default preferences file, so updateSummary sees the values
		// this screen writes.
		preferences = getSharedPreferences(getPackageName() +"_preferences", MODE_PRIVATE);
		Preference prefFont = findPreference("font"); 
		prefFont.setOnPreferenceClickListener(new FileChooserClickListener(this));

		Preference prefLogcat = findPreference("logcat");
	    prefLogcat.setOnPreferenceClickListener(new PreferenceDialogClickListener(this));

	    Preference prefCliOptions = findPreference("read_cli_options");
	    prefCliOptions.setOnPreferenceClickListener(new OptionsAndTagsClickListener(this));
	    
	    Preference prefCliTags = findPreference("read_cli_tags");
	    prefCliTags.setOnPreferenceClickListener(new FullTagHelpClickListener(this));

		Preference langPref = findPreference("lang");
		langPref.setOnPreferenceChangeListener(new SettingsRestartListener(this));

		Preference scroll = findPreference("scroll");
		scroll.setOnPreferenceChangeListener(new SettingsChangeListener(this));

		updateSummary(langPref);
		updateSummary(prefFont);
		updateSummary(scroll);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the Up arrow enabled in onCreate, just closes the screen.
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A cancelled pick or any other request code stores an empty font path, so the font
	    // summary falls back to its placeholder text.
	    if (requestCode == 0 && resultCode== Activity.RESULT_OK) {
			Uri uri = data.getData();
			// A null URI or an unresolvable path both become "", which updateSummary treats as
			// unset.
			String path = uri==null ? "" : UriPathResolver.getPath(this, uri);
			path = path==null ? "" : path;
			CommandStorage.saveStringPreference(this, "font", path);
		} else {
			CommandStorage.saveStringPreference(this, "font", "");
	    }
		updateSummary(findPreference("font"));
	}

	public final void updateSummary(Preference pref){
		String summary = preferences.getString(pref.getKey(), "");
		if(!summary.isEmpty()) {
			if(pref.getKey().equals("lang")){
				String[] langList = getResources().getStringArray(R.array.lang_values_titles);
				// Titles are matched by position: a value at index 2 of lang_values shows the
				// title at index 2. An unknown value gives index -1 and is shown as stored.
				int index = Arrays.asList(getResources().getStringArray(R.array.lang_values)).indexOf(summary);
				summary = (index==-1) ? summary : langList[index];
			}
			if(pref.getKey().equals("scroll")){
				String[] scrollTitles = getResources().getStringArray(R.array.scroll_values_titles);
				int index = Arrays.asList(getResources().getStringArray(R.array.scroll_values)).indexOf(summary);
				summary = (index==-1) ? summary : scrollTitles[index];
			}
			pref.setSummary(summary);
		}else if(pref.getKey().equals("font")){
			pref.setSummary(getString(R.string.pref_summary_font));
		}
	}

}
