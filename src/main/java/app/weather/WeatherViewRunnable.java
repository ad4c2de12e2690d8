/*
 * Runnable that does one of two widget tasks chosen by index. An index of 0 hides the temperature
 * and icon views and cancels the weather timer; any other value refreshes the settings fragment's
 * clock location. Each task logs its own failure through ErrorLogger instead of throwing.
 */
package app.weather;

import android.view.View;

import com.drarinor.socialframe.Settings.SideFragmentSettings;

import logging.ErrorLogger;

final class WeatherViewRunnable implements Runnable {
   public final int index;
   final WeatherWidget weather;
   
   public void run() {
	   WeatherWidget weather = this.weather;

		switch (this.index) {
		   case 0: try {
				weather.tempView.setVisibility(View.INVISIBLE);
		        weather.iconView.setVisibility(View.INVISIBLE);
		        weather.activity.cancelWeatherTimer();
		     } catch (Exception e) {
		        ErrorLogger.logError(e, new StringBuilder("hideWeather failed"), "WeatherMSN");
		     }
		   break;
		   default: try {
				SideFragmentSettings settingsFragment = weather.activity.settingsFragment;
				// With no settings fragment there is nothing to refresh.
				if(settingsFragment != null) {
					settingsFragment.refreshClockLocation();
				}
		      } catch (Exception e) {
		    	 ErrorLogger.logError(e, new StringBuilder("updateSettingsLocationCity() failed"), "WeatherMSN");
		      }
		   break;
	   }
   }

   public WeatherViewRunnable(WeatherWidget weatherWidget, int index) {
	   this.index = index;
	   weather = weatherWidget;
   }
}
