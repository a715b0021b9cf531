/*
 * Shows the bundled FAQ page from the app's assets in a transparent, software-rendered WebView
 * whose FaqWebViewClient is built with this activity, and closes on any action bar item.
 */
package ru.al.exiftool;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

public class FaqActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		final WebView webView = (WebView) findViewById(R.id.webViewFaq);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new FaqWebViewClient(this));
		webView.loadUrl("file:///android_asset/ExifToolFAQ.html");
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every menu item, including the Up arrow enabled in onCreate, just finishes the activity.
		finish();
		return true;
	}	
	
}
