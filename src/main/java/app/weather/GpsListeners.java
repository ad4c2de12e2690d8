package app.weather;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import app.prefs.Utility;

/**
 * Two listeners, one per field, differing only in their index.
 */
public final class GpsListeners {
   LocationListener gpsListener;
   LocationListener networkListener;
   final WeatherWidget weather;

   public GpsListeners(WeatherWidget weatherWidget) {
      this.weather = weatherWidget;
      this.gpsListener = new GpsLocationListener(this, 0);
      this.networkListener = new GpsLocationListener(this, 1);
   }

   /**
    * Asks both providers for a fix. Without the location permission it is requested instead
    * (request code 7), and a provider the device lacks is skipped.
    */
   final void requestLocation() {
      LocationManager manager = (LocationManager) this.weather.activity.getSystemService(Context.LOCATION_SERVICE);
      String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
      LocationListener[] listeners = {this.gpsListener, this.networkListener};
      for (int i = 0; i < 2; ++i) {
         try {
            manager.requestLocationUpdates(providers[i], 0L, 0f, listeners[i], Looper.getMainLooper());
         } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this.weather.activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 7);
            return;
         } catch (Exception e) {
         }
      }
   }

   /**
    * The first fix from either provider stops both, is stored as "latitude,longitude" with its
    * time, and is turned into a city name.
    */
   final void onLocation(Location location) {
      LocationManager manager = (LocationManager) this.weather.activity.getSystemService(Context.LOCATION_SERVICE);
      manager.removeUpdates(this.gpsListener);
      manager.removeUpdates(this.networkListener);
      String latLng = location.getLatitude() + "," + location.getLongitude();
      Utility.setPreferenceString(this.weather.activity, "gps_location", latLng);
      Utility.setPreferenceLong(this.weather.activity, "gps_location_time", System.currentTimeMillis());
      this.weather.requestWeather(latLng);
   }
}
