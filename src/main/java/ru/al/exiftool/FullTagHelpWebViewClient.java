package ru.al.exiftool;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FullTagHelpWebViewClient extends WebViewClient {
	
	final FullTagHelpActivity activity;
	
	FullTagHelpWebViewClient(FullTagHelpActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Tells the WebView to open the URL inside the WebView
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the link handled, so navigation stays in this WebView.
		return true;
	}
}
