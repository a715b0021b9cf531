/*
 * Lets the user pick a point on a local JavaScript map page and passes it to EditorActivity's
 * static latitude and longitude fields. Starting values come from saved state, else the LAT and
 * LNG extras, else built-in defaults, and reach the page through activityInitialize. The page
 * reports its point through the AndroidFunction bridge into two volatile fields. An optional
 * static GpsLocator listener supplies the current-position item.
 */
package ru.al.exiftool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;
import ru.al.exiftool.util.GpsLocator;

@SuppressLint("SetJavaScriptEnabled")
public class LocationPickerActivity extends Activity {
	
	// volatile: the page's bridge writes them on its own thread
	private volatile float _latitude;
	private volatile float _longitude;
	WebView webView;
	
	/**
	 * Must be a GpsLocator when set, since the current-location branch casts it; null hides that
	 * menu item.
	 */
	public static LocationListener locationListener;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_picker);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//set defaults
		_latitude = 1.29578280f;
		_longitude = 103.84965000f;

		final Intent intent = getIntent();
		// Saved state wins over the intent, so a rotation keeps the user's point rather than the
		// caller's original one.
		if (savedInstanceState != null) { 
			_latitude = savedInstanceState.getFloat("latitude");
			_longitude = savedInstanceState.getFloat("longitude");
			
		} else if (intent != null) { 
			final Bundle extras = intent.getExtras();
			if (extras != null && !extras.getString("LNG").isEmpty() && !extras.getString("LAT").isEmpty()) {
				try {
					// Latitude is assigned before longitude is parsed, so if only LNG is malformed
					// the new latitude stays beside the default longitude.
					_latitude = Float.parseFloat(extras.getString("LAT"));
					_longitude = Float.parseFloat(extras.getString("LNG"));
				} 
				catch (Exception e) {
		        	Toast.makeText(this, getString(R.string.cannot_get_location) + "\n" +
		        	"lat:" + extras.getString("LAT") + "\n" +
		        	"lnt:" + extras.getString("LNG"), Toast.LENGTH_SHORT).show();
				}
			} 
		}		
		
		webView = (WebView)findViewById(R.id.locationPickerView);
		webView.setScrollContainer(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		final LocationJsBridge jsBridge = new LocationJsBridge();
		webView.addJavascriptInterface(jsBridge, "AndroidFunction");
		webView.loadUrl("file:///android_asset/locationPickerPage/index.html");
		// Float concatenation always uses a dot, e.g. 1.2957828, so the JavaScript call gets valid
		// number literals whatever the device locale.
		webView.loadUrl("javascript:activityInitialize(" + _latitude + "," + _longitude + ")");
		webView.setWebChromeClient(new LocationWebChromeClient(this));
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		savedInstanceState.putFloat("latitude", _latitude);
		savedInstanceState.putFloat("longitude", _longitude);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_map, menu);
		
		if (locationListener == null) {
			final MenuItem item = menu.findItem(R.id.action_get_current_location);
			item.setVisible(false);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		int id = item.getItemId();
		if (id == R.id.action_query) {
			// The page answers through getValues on the bridge thread, so the fields are read only
			// after a 200 ms pause.
			webView.loadUrl("javascript:sendDataBackToAndroid()");
			
			//wait for the data to load back from js
			try {Thread.sleep(200);} 
			catch (final Exception ignored) {}
			
			showCoordinates();
			
			// The result travels through static fields; the returned Intent carries no extras.
			EditorActivity.latitude = _latitude;
			EditorActivity.longitude = _longitude;
			
			final Intent returnAndroid = new Intent();
			setResult(RESULT_OK, returnAndroid);
			finish();
			return true;
			
		} else if (id == R.id.action_get_current_location && locationListener != null) {
			
			final double[] coordinates = ((GpsLocator)locationListener).getCoordinates();
			final float latitude = (float)coordinates[0];
			final float longitude = (float)coordinates[1];
			
			// Both zero counts as no fix yet: (0, 0) is skipped, while (0, 5.2) still moves the
			// map.
			if (latitude != 0f || longitude != 0f) {
				webView.loadUrl("javascript:activityInitialize(" + latitude + "," + longitude + ")");
			
				//give the page time to handle the call
				try {Thread.sleep(200);} 
				catch (final Exception ignored) {}
				
				showCoordinates();
			}
		} else {
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		webView.clearCache(true);
		super.onDestroy();
	}
	
	private final class LocationJsBridge {
		
		@JavascriptInterface
		public final void getValues(final String latitude, final String longitude) {
			// A non-numeric latitude leaves both fields unchanged; a bad longitude leaves the new
			// latitude with the old longitude.
			setLatitude(Float.parseFloat(latitude));
			setLongitude(Float.parseFloat(longitude));
		}
	}
	
	private void showCoordinates() {
		// Eight decimals, with a locale's comma turned into a dot, e.g. 1,29578280 becomes
		// 1.29578280.
		final String lat = String.format("%1$.8f", _latitude).replaceAll(",", ".");
		final String lng = String.format("%1$.8f", _longitude).replaceAll(",", ".");
		Toast.makeText(this, "lat=" + lat + "\n" + "lng=" + lng, Toast.LENGTH_LONG).show();
	}

	public final void setLatitude(final float latitude) {
		_latitude = latitude;
	}

	public final void setLongitude(final float longitude) {
		_longitude = longitude;
	}
	
	public final float getLatitude() {
		return _latitude;
	}

	public final float getLongitude() {
		return _longitude;
	}
}
