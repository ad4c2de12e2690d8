/*
 * Background thread that looks up an address for a latitude,longitude string and feeds the reply
 * to the widget's address handler. Under backoff the widget first adjusts the coordinates. A
 * geocode URL is then opened and parsed with SAX, and errors go to ErrorLogger or the log.
 */
package app.weather;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import logging.ErrorLogger;

final class CityNameThread extends Thread {
   final String latLng;
   final WeatherWidget weather;

   public final void run() {
      WeatherWidget weatherWidget;
      String coordinates;
      String tag;
      String message;
      Exception error;
      // Breaking out of this labeled block falls through to the ErrorLogger call after it; the
      // success path returns inside the block.
      failed: {
         weatherWidget = this.weather;
         coordinates = this.latLng;

         try {
            if(weatherWidget.backoffLevel != 0) {
               coordinates = WeatherWidget.shiftCoordinates(weatherWidget, coordinates);
            }
         } catch (Exception e) {
            tag = "WeatherMSN";
            message = "Cannot retrieve weather information: ";
            error = e;
            break failed;
         }

         try {
            // Null or empty coordinates make no request, so no handler callback runs and the
            // widget is not notified.
            if(coordinates != null && !coordinates.equals("")) {
               String address = "http://maps.googleapis.com/maps/api/geocode/xml?latlng=" + coordinates;
               URL url = new URL(address);

               try (InputStream stream = url.openStream()) {
                  // Results reach the widget only through the address handler's callbacks. Network
                  // and parse failures go to the log, not to ErrorLogger.
                  SAXParserFactory factory = SAXParserFactory.newInstance();
                  // The handler ignores elements whose local name is null, and namespace awareness
                  // makes the parser fill local names in.
                  factory.setNamespaceAware(true);
                  factory.newSAXParser().parse(stream, weatherWidget.addressHandler);
               } catch (Exception e) {
                  Log.e("WeatherMSN", "Cannot retrieve weather information (Probably no Internet connection): " + e.toString());
               }
            }

            return;
         } catch (Exception e) {
            tag = "WeatherMSN";
            message = "Cannot retrieve weather information: ";
            error = e;
         }
      }

      ErrorLogger.logError(error, new StringBuilder(message), tag);
   }

   CityNameThread(WeatherWidget weatherWidget, String coordinates) {
      super("getCityNameFromGPS");
      this.weather = weatherWidget;
      this.latLng = coordinates;
   }
}
