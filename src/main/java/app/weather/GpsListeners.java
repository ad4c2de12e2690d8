package app.weather;

import android.location.LocationListener;

/**
 * Two listeners, one per field, differing only in their index.
 */
public final class GpsListeners {
   LocationListener gpsListener;
   LocationListener networkListener;

   public GpsListeners(WeatherWidget weatherWidget) {
      this.gpsListener = new GpsLocationListener(this, 0);
      this.networkListener = new GpsLocationListener(this, 1);
   }
}
