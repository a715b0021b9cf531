/*
 * Tracks the device position for the app, caching the latest latitude and longitude. These come
 * from location updates or from the last known fix when a provider is enabled. The getters return
 * the cached pair and first show a toast while no fix is held, saying either that location is
 * disabled or that it is being fetched. Status changes show a toast once per provider. They also
 * vibrate when the vibrateOnGPS preference, read once in the constructor, is on.
 */
package ru.al.exiftool;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

public class MyLocationListener implements LocationListener {

	private Context context;

	private LocationManager locationManager;
	private double lat;
	private double lng;	
	private boolean statusMsgGPSShown;
	private boolean statusMsgNetShown;
	private boolean vibrateOnGpsConnected;

	public MyLocationListener(Context context, LocationManager locationManager) {
		this.context = context;
		this.locationManager = locationManager;
		this.statusMsgGPSShown = false;
		this.statusMsgNetShown = false;

		// Reads the app's default preferences file, named package name plus "_preferences". A
		// changed setting applies only to listeners created afterwards.
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		this.vibrateOnGpsConnected = sharedPref.getBoolean("vibrateOnGPS",
				false);
	}
	
	public String[] getLocationString() {
		showToast();
		// The replaceAll turns a locale's comma decimal separator into a dot. For example, 55.75
		// formats as "55,75000000" in such a locale and becomes "55.75000000".
		String[] latLng = { 
				String.format("%1$.8f", this.lat).replaceAll(",", "."),
				String.format("%1$.8f", this.lng).replaceAll(",", ".") 
		};
		return latLng;
	}
	
	public double[] getLocationDouble() {
		showToast();
		double[] latLng = { 
				this.lat, 
				this.lng 
		};
		return latLng;
	}
	
	private void showToast(){
		// Both fields start at 0, so a zero coordinate is taken to mean no fix yet. A real
		// position on the equator or prime meridian triggers the toast too.
		if (this.lat == 0 || this.lng == 0) {
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {				
				Toast.makeText(context, context.getString(R.string.location_disabled),
						Toast.LENGTH_SHORT).show();		
			} else {				
				Toast.makeText(context,	context.getString(R.string.getting_current_location), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void vibrate() {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(context.getResources().getInteger(R.integer.vibrato_duration));
	}
	
	/**
	 * If the location changes, update the location
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			this.lat = location.getLatitude();
			this.lng = location.getLongitude();
		}
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		if (provider != null) {
			// The shown flags make each provider's toast and vibration happen only once per
			// listener. The network branch also vibrates under the same GPS preference.
			if (provider.equals(LocationManager.GPS_PROVIDER)
					&& !statusMsgGPSShown) {
				Toast.makeText(context, context.getString(R.string.location_status_gps),
						Toast.LENGTH_SHORT).show();
				statusMsgGPSShown = true;
				if (vibrateOnGpsConnected) {
					vibrate();
				}
			} else if (provider.equals(LocationManager.NETWORK_PROVIDER)
					&& !statusMsgNetShown) {
				Toast.makeText(context, context.getString(R.string.location_status_network),
						Toast.LENGTH_SHORT).show();
				statusMsgNetShown = true;
				if (vibrateOnGpsConnected) {
					vibrate();
				}
			}
		}

	}

	@Override
	public void onProviderEnabled(String provider) {

		if (provider != null) {
			// Seeding from the last known fix lets the getters return a position before the first
			// update arrives.
			Location lastLocation = locationManager.getLastKnownLocation(provider);
			if (lastLocation != null) {
				this.lat = lastLocation.getLatitude();
				this.lng = lastLocation.getLongitude();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	
}
