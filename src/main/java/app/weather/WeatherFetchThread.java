/*
 * Runs on its own thread. It builds the data address from a unit letter and the location, then
 * streams the reply into the widget's shared weatherHandler. Any failure, from a bad address to a
 * network or parse error, is only logged. Nothing is posted back from this class.
 */
package app.weather;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import app.prefs.Utility;

import com.drarinor.socialframefree.R;

/**
 * Downloads the weather of the location the app holds (the picked location id in manual mode,
 * else the city of the last fix) in the unit asked, from the address in R.string.weather_data_url,
 * and has the widget's WeatherXmlHandler parse it.
 */
final class WeatherFetchThread extends Thread {
   final WeatherWidget weather;
   final boolean celsius;

   public final void run() {
      WeatherWidget weatherWidget = this.weather;
      try {
         String location;
         // In manual mode the id that CityPickListener stored is sent. Otherwise the city of the
         // last fix is sent. An absent preference sends an empty location.
         if (Utility.getPreferenceLong(weatherWidget.activity, "is_location_manual", 0L) == 1L) {
            location = Utility.getPreferenceString(weatherWidget.activity, "pref_weather_location_id", "");
         } else {
            location = Utility.getPreferenceString(weatherWidget.activity, "gps_location_city_name", "");
         }
         String address = weatherWidget.activity.getString(R.string.weather_data_url, this.celsius ? "C" : "F", location);
         InputStream stream = new URL(address).openStream();
         SAXParserFactory factory = SAXParserFactory.newInstance();
         factory.setNamespaceAware(true);
         factory.newSAXParser().parse(stream, weatherWidget.weatherHandler);
      } catch (Exception e) {
         Log.e("WeatherMSN", "Cannot retrieve weather information (Probably no Internet connection): " + e.toString());
      }
   }

   WeatherFetchThread(WeatherWidget weatherWidget, boolean celsius) {
      super("getWeather");
      this.weather = weatherWidget;
      this.celsius = celsius;
   }
}
