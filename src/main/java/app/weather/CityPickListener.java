/*
 * Handles a tap on one row that CityListHandler built, and reaches the activity, dialog and label
 * through that handler.
 */
package app.weather;

import android.view.View;

import app.prefs.Utility;

import com.drarinor.socialframe.Settings.SideFragmentSettingHelper;

/**
 * A picked city of the location dialog becomes the manual location: its code and name are stored,
 * the label shows it, the dialog closes and its weather is fetched.
 */
final class CityPickListener implements View.OnClickListener {
   final CityListHandler list;
   final String code;
   final String name;

   public final void onClick(View view) {
      // All three preferences are written before the label, the dialog or the widget is touched.
      // Value 1 makes WeatherFetchThread send the stored location id instead of the last fix's
      // city.
      Utility.setPreferenceLong(this.list.activity, "is_location_manual", 1L);
      Utility.setPreferenceString(this.list.activity, "pref_weather_location_id", this.code);
      Utility.setPreferenceString(this.list.activity, "pref_weather_location_visual", this.name);
      SideFragmentSettingHelper.refreshWeatherLocationLabel(this.list.activity, this.list.label);
      this.list.dialog.dismiss();
      this.list.activity.getAppManager().getWeatherWidget().refreshWeather(true);
   }

   CityPickListener(CityListHandler cityList, String locationCode, String locationName) {
      this.list = cityList;
      this.code = locationCode;
      this.name = locationName;
   }
}
