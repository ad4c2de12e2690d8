package app.weather;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Index 0 is created for GPS and 1 for network updates. Provider and status callbacks do nothing.
 */
final class GpsLocationListener implements LocationListener {
   public final int index;
   final GpsListeners owner;
   
   final public void onLocationChanged(Location location) {
	   int i = index;
	   // GpsListeners has no update handling, so every update ends in a NullPointerException.
	   switch (i) {
	   case 0:
		   owner.getClass();
		   throw null;
	   default:
		   owner.getClass();
		   throw null;
	   }
   }
   
   public final void onProviderDisabled(String provider) {
   }

   public final void onProviderEnabled(String provider) {
   }

   public final void onStatusChanged(String provider, int status, Bundle extras) {
   }

   public GpsLocationListener(GpsListeners listeners, int listenerIndex) {
      this.index = listenerIndex;
      this.owner = listeners;
   }
}
