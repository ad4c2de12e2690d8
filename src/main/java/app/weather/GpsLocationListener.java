/*
 * Adapts location callbacks for GpsListeners. Each fix, whether single or batched, goes to the
 * owner's onLocation, while provider and status events are ignored.
 */
package app.weather;

import android.location.Location;
import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

import java.util.List;

import app.location.LocationListenerHelper;

final class GpsLocationListener implements LocationListenerCompat {
   public final int index;
   final GpsListeners owner;
   
   final public void onLocationChanged(Location location) {
	   // Both index values take the same path, so the gps and network listeners behave alike.
	   switch (this.index) {
	   case 0:
		   owner.onLocation(location);
		   break;
	   default:
		   owner.onLocation(location);
		   break;
	   }
   }

   // A batch of fixes is delivered one by one.
   public final void onLocationChanged(List<Location> locations) {
	   // Every fix in the batch reaches the owner, even after the first fix has removed the
	   // updates.
	   LocationListenerHelper.notifyLocationsChanged(this, locations);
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
