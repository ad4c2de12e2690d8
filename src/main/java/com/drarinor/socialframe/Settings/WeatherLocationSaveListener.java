/*
 * Save handler for the weather location dialog, branching on the auto checkbox at click time. The
 * automatic branch writes is_location_manual as 0, clears the cached GPS location, its time and
 * its city name, sets the label, closes the dialog and calls applyFrameSetting(true). The manual
 * branch clears earlier search output, checks the trimmed city name, stores it and starts a
 * CitySearchThread with the dialog and label. Any exception from either branch is reported through
 * ErrorLogger instead of propagating.
 */
package com.drarinor.socialframe.Settings;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import logging.ErrorLogger;
import app.prefs.Utility;
import app.weather.CitySearchThread;

final class WeatherLocationSaveListener implements View.OnClickListener {
    final CheckBox autoCheckBox;
    final MainActivity activity;
    final TextView cityLabel;
    final Dialog dialog;
    final EditText cityInput;

    WeatherLocationSaveListener(CheckBox autoCheckBox, MainActivity activity, TextView cityLabel, Dialog dialog, EditText cityInput) {
        super();
        this.autoCheckBox = autoCheckBox;
        this.activity = activity;
        this.cityLabel = cityLabel;
        this.dialog = dialog;
        this.cityInput = cityInput;
    }

    public final void onClick(View view) {
        try {
            boolean isAutoChecked = autoCheckBox.isChecked();
            TextView cityLabel = this.cityLabel;
            Dialog dialog = this.dialog;
            MainActivity activity = this.activity;

            if (isAutoChecked) {
                // With gps_location_city_name cleared, refreshWeatherLocationLabel shows the
                // enter-city prompt until a new city name is stored; the label set below is the
                // plain auto text without brackets.
                Utility.setPreferenceLong(activity, "is_location_manual", 0L);
                Utility.setPreferenceString(activity, "gps_location", "");
                Utility.setPreferenceLong(activity, "gps_location_time", 0L);
                Utility.setPreferenceString(activity, "gps_location_city_name", "");
                cityLabel.setText(activity.getResources().getString(R.string.preference_weather_location_auto));
                dialog.dismiss();
                // The dialog is dismissed before applyFrameSetting runs, so the frame is
                // re-applied with the dialog already closed.
                activity.applyFrameSetting(true);
            } else {
                /// hide error label
                TextView noDataLabel = (TextView) dialog.findViewById(R.id.tvCityNotFound);
                LinearLayout citiesList = (LinearLayout) dialog.findViewById(R.id.list_cities);
                // Hiding the not-found text and emptying the results list on every click keeps
                // output from an earlier search from showing alongside the new one.
                noDataLabel.setVisibility(View.GONE);
                citiesList.setVisibility(View.GONE);
                citiesList.removeAllViews();

                String location;
                try {
                    // Trimming makes whitespace-only input count as empty, and any exception while
                    // reading the field gives null, which takes the same empty path.
                    location = cityInput.getText().toString().trim();
                } catch (Exception e) {
                    location = null;
                }

                if ((location == null) || (location.equals(""))) {
                    // On empty input, nothing is stored and the dialog stays open for another try.
                    Utility.showPinkToast(activity, "City name cannot be empty", Toast.LENGTH_SHORT);
                } else {
                    /// update controls
                    Utility.setPreferenceString(activity, "pref_weather_location_actual", location);
                    // On this path the dialog stays open and is_location_manual is not written:
                    // the stored name changes and the lookup lists its matches, one to pick.
                    new CitySearchThread(activity, dialog, cityLabel, location).start();
                }
            }
        } catch (Exception e) {
            // Failures are reported rather than rethrown, leaving the dialog in whatever state it
            // reached.
            ErrorLogger.reportException(e, new StringBuilder("updateWeather failed - try entering different location again"), "SideFragmentSettingHelper");
        }
    }
}
