/*
 * Shows the bundled tag-name index page from assets in a transparent, software-rendered WebView
 * handled by a FullTagHelpWebViewClient that receives this activity; any action bar item closes
 * the screen.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

public class FullTagHelpActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_tag_help);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		final WebView webView = (WebView) findViewById(R.id.webViewFullHelp);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new FullTagHelpWebViewClient(this));
		webView.loadUrl("file:///android_asset/TagNames/index.html");
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The Up arrow and any other menu item all close this screen.
		finish();
		return true;
	}

}
