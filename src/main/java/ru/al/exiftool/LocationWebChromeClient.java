/*
 * Web view progress callback that, once loading reports 100 percent, calls the page's
 * activityInitialize script with the activity's latitude and longitude.
 */
package ru.al.exiftool;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LocationWebChromeClient extends WebChromeClient {
	
	final LocationPickerActivity activity;
	
	LocationWebChromeClient(LocationPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			System.out.println("Update location");
			// For example, 10.5 and -20.25 give javascript:activityInitialize(10.5,-20.25).
			activity.webView.loadUrl("javascript:activityInitialize(" + activity.getLatitude() + "," + activity.getLongitude() + ")");  
		}
	}
}
