/*
 * Static helpers that pass location events to a LocationListenerCompat. Only the batch helper
 * reaches the listener, calling onLocationChanged once per fix; the status and provider helpers
 * take their arguments and do nothing with them.
 */
package app.location;

import android.location.Location;
import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

import java.util.List;

public abstract class LocationListenerHelper {
   /**
    * Walks the raw list by index in order. An empty list makes no call, and an element that is not
    * a Location throws ClassCastException.
    */
   public static void notifyLocationsChanged(LocationListenerCompat listener, List locations) {
      int size = locations.size();

      for(int i = 0; i < size; ++i) {
         listener.onLocationChanged((Location)locations.get(i));
      }

   }

   public static void notifyStatusChanged(LocationListenerCompat listener, int code) {
   }

   public static void notifyProviderEnabled(LocationListenerCompat listener, String provider) {
   }

   public static void notifyProviderDisabled(LocationListenerCompat listener, String provider) {
   }

   public static void notifyStatusChangedWithExtras(LocationListenerCompat listener, String provider, int status, Bundle extras) {
   }
}
