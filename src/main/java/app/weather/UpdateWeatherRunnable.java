/*
 * Applies one fetched WeatherData to the widget's views in two guarded phases. The first ensures
 * the update timer exists and reveals the views; the second writes the temperature and icon and,
 * if the popup is open, its rows. A failure in the first phase logs and returns before any text
 * changes.
 */
package app.weather;

import android.view.View;

import logging.ErrorLogger;
import app.prefs.Utility;

final class UpdateWeatherRunnable implements Runnable {
   final WeatherData result;
   final WeatherWidget weather;

   public final void run() {
      WeatherWidget weatherWidget;
      String skyCode;
      boolean celsius;
      weatherWidget = this.weather;
      try {
         // Schedules periodic updates only if no timer exists yet.
         if (weatherWidget.activity.weatherTimer == null) {
        	 weatherWidget.activity.scheduleWeatherUpdate();
         }
         // On the 0 to 255 alpha scale, 204 is 80 percent opaque.
         weatherWidget.iconView.setAlpha(204);
         weatherWidget.tempView.setVisibility(View.VISIBLE);
         weatherWidget.iconView.setVisibility(View.VISIBLE);
         // A value of "1", which is also the default when unset, means Celsius: a temperature of
         // 21 shows as "21°C" followed by a newline. Any other value gives Fahrenheit.
         celsius = Utility.getPreferenceString(weatherWidget.activity, "pref_weather_unit", "1").equals("1");
      } catch(Exception e) {
         ErrorLogger.logError(e, new StringBuilder("updateWeather failed"), "WeatherMSN");
         return;
      }

         WeatherData fetchResult = this.result;
         try {
	         if(celsius) {
	            weatherWidget.tempView.setText(fetchResult.temperature + "\u00B0C\n");
	         } else {
	            weatherWidget.tempView.setText(fetchResult.temperature + "\u00B0F\n");
	         }
	
	         skyCode = fetchResult.skyCode;
	         WeatherWidget.setWeatherIcon(weatherWidget.iconView, skyCode);
	         if(weatherWidget.forecastPopup.isShowing()) {
	            weatherWidget.forecastPopup.updateViews();
	         }
         } catch(Exception e) {
            ErrorLogger.logError(e, new StringBuilder("updateWeather failed"), "WeatherMSN");
         }

   }

   UpdateWeatherRunnable(WeatherWidget weatherWidget, WeatherData result) {
      this.weather = weatherWidget;
      this.result = result;
   }
}
