package ru.al.exiftool;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FaqWebViewClient extends WebViewClient {
	
	final FaqActivity activity;
	
	FaqWebViewClient(FaqActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Tells the WebView to open URL inside the WebView
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the link as handled, so only this WebView loads it.
		return true;
	}
}
