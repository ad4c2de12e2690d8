/*
 * Runs the search off the UI thread. It puts the city into the search address, streams the reply
 * into a new CityListHandler, then posts that handler to the UI thread. The post comes after the
 * try block, so the dialog is updated whether the request succeeds, fails part way or never
 * starts.
 */
package app.weather;

import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

/**
 * Looks the city typed in the location dialog up at the weather service
 * (R.string.weather_search_url). A failed lookup lists nothing, like a city with no match.
 */
public final class CitySearchThread extends Thread {
   final CityListHandler matches;
   final String city;

   public final void run() {
      try {
         // The city is URL-encoded as UTF-8 before it goes into the address, so spaces and other
         // characters stay part of the query value.
         String address = this.matches.activity.getString(R.string.weather_search_url, URLEncoder.encode(this.city, "UTF-8"));
         InputStream stream = new URL(address).openStream();
         SAXParserFactory factory = SAXParserFactory.newInstance();
         factory.setNamespaceAware(true);
         factory.newSAXParser().parse(stream, this.matches);
      } catch (Exception e) {
         Log.e("WeatherMSN", "Cannot search for the city (Probably no Internet connection): " + e.toString());
      }
      this.matches.activity.runOnUiThread(this.matches);
   }

   public CitySearchThread(MainActivity activity, Dialog dialog, TextView label, String city) {
      super("searchCity");
      this.matches = new CityListHandler(activity, dialog, label);
      this.city = city;
   }
}
