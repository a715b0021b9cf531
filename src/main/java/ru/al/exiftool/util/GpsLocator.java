/*
 * Keeps the latest latitude and longitude reported by Android location providers and hands them
 * out as numbers or as strings with a dot separator. The LocationManager delivers fixes through
 * onLocationChanged and onProviderEnabled, and both overwrite the two fields. The getters read
 * those fields and, while either is still zero, first show a toast saying whether a fix is being
 * sought or location is off. The first fix from each provider shows a one-time toast for it, with
 * an optional vibration, through onStatusChanged, which Android 10 and later no longer call.
 */
package ru.al.exiftool.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import ru.al.exiftool.R;

public final class GpsLocator implements LocationListener
{
   private double latitude;
   private double longitude;
   /**
    * Set once the GPS status toast has been shown and never cleared, so GPS is announced at most
    * once per instance; networkNotified does the same for the network provider.
    */
   private boolean gpsNotified;
   private boolean networkNotified;
   private Context context;
   private LocationManager locationManager;
   /**
    * Read only in the constructor, so a later change to the preference affects new instances only;
    * it controls vibration for both providers, not just GPS.
    */
   private boolean vibrateOnGps;
   
   public GpsLocator(Context context, LocationManager locationManager) 
   {         
      this.context = context;

      this.locationManager = locationManager;

      gpsNotified = false;
      networkNotified = false;

      // The package name plus _preferences is the file Android's default shared preferences use,
      // so this reads the same values as the settings screen.
      SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
      vibrateOnGps = sharedPref.getBoolean("vibrateOnGPS", false);
   }
  
   public final String[] getCoordinateStrings()
   {
      notifyProviderState();
      
      // %.8f formats with the default locale, which may use a comma, so replacing commas gives a
      // dot in every locale; 55.75 becomes "55,75000000" and then "55.75000000".
      return new String[]{String.format("%1$.8f", latitude).replaceAll(",", "."), 
                          String.format("%1$.8f", longitude).replaceAll(",", ".")};
   }
   
   public final double[] getCoordinates()
   {
      notifyProviderState();
      
      // Before any fix both values are still 0.0, since only the callbacks below assign them.
      return new double[]{latitude, longitude};
   }
   
   // Shows a hint while no position is known yet.
   private void notifyProviderState()
   {  
      // Zero in either coordinate counts as no fix yet; the toast reports a search if GPS or
      // network is enabled, and disabled location otherwise.
      if (latitude == 0 || longitude == 0)
      {     
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
         {
            Toast.makeText(context, context.getString(R.string.getting_current_location),
                                    Toast.LENGTH_SHORT).show();
         }
         else
         {           
            Toast.makeText(context, context.getString(R.string.location_disabled),
                           Toast.LENGTH_SHORT).show();
         }
      }
   }
   
   @SuppressLint("InlinedApi")
   private void vibrate()
   {
      Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
     
      // VibrationEffect exists from API 26; older releases use the millisecond overload, and both
      // take the same duration resource.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         v.vibrate(VibrationEffect.createOneShot(context.getResources().getInteger(R.integer.vibrato_duration), VibrationEffect.DEFAULT_AMPLITUDE));
      }
      else
      {
         v.vibrate(context.getResources().getInteger(R.integer.vibrato_duration));
      }
   }
   
   @Override
   public final void onLocationChanged(Location location) 
   {
      // A null location leaves the previous coordinates in place.
      if (location != null)
      {
         latitude = location.getLatitude();
         longitude = location.getLongitude();
         onStatusChanged(location.getProvider(), LocationProvider.AVAILABLE, null);
      }
   }
      
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{	
      // A null provider is ignored; otherwise status and extras play no part, and only the first
      // callback per provider has an effect.
      if (provider == null)  
        return;
        
		if (provider.equals(LocationManager.GPS_PROVIDER) && !gpsNotified)
      {
         Toast.makeText(context, context.getString(R.string.location_status_gps),
                        Toast.LENGTH_SHORT).show();
         
         gpsNotified = true;
         
         if (vibrateOnGps)
            vibrate();
      }
		else
		if (provider.equals(LocationManager.NETWORK_PROVIDER) && !networkNotified)
      {
         Toast.makeText(context, context.getString(R.string.location_status_network),
                                 Toast.LENGTH_SHORT).show();
         
         networkNotified = true;
         
         if (vibrateOnGps)
            vibrate();
      }
	}
	
	@Override
	public final void onProviderEnabled(String provider)
	{
      if (provider != null)
      {
         // Seeds the coordinates from the provider's cached fix, if it has one, so a position can
         // exist before the first onLocationChanged.
         Location location = locationManager.getLastKnownLocation(provider);
         if (location != null)
         {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
         }
      }
	}
	
	/**
	 * Disabling a provider keeps the last coordinates.
	 */
	@Override
	public final void onProviderDisabled(String provider){}
}
