/*
 * Runs a weather display: it picks manual or GPS location from preferences, shows the last saved
 * weather at once, and starts a WeatherFetchThread when the data is stale or a refresh is forced.
 * Saved weather lives under per-day preference keys matching those WeatherXmlHandler.endDocument
 * writes; showCachedWeather rebuilds a WeatherData from them, and onWeatherParsed passes it to the
 * forecast popup and to the views on the UI thread. The phase and backoffLevel fields form a
 * search state: advanceStep moves them, shiftCoordinates turns them into an offset position, and
 * requestWeather stops once backoffLevel reaches 30.
 */
package app.weather;

import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.ErrorLogger;
import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Settings.SideFragmentSettingHelper;
import com.drarinor.socialframefree.R;

import java.util.ArrayList;

public final class WeatherWidget {
    MainActivity activity;
    TextView tempView;
    ImageView iconView;
    AddressXmlHandler addressHandler;
    WeatherXmlHandler weatherHandler;
    final WeatherForecastPopup forecastPopup;
    private GpsListeners locationListeners;
    /**
     * Direction index read by shiftCoordinates; advanceStep moves it from 0 up to 8 and then back
     * to 0.
     */
    private int phase;
    /**
     * Offset size in tenths of a degree; it grows in advanceStep, and requestWeather does nothing
     * at 30 or more.
     */
    int backoffLevel;

    public WeatherWidget(MainActivity mainActivity) {
        this.phase = 0;
        this.backoffLevel = 0;
        this.activity = mainActivity;
        this.tempView = (TextView) this.activity.findViewById(R.id.weatherTemp);
        this.iconView = (ImageView) this.activity.findViewById(R.id.weatherImage);
        this.weatherHandler = new WeatherXmlHandler(mainActivity);
        this.addressHandler = new AddressXmlHandler(this);
        // forecastPopup is built before the click listeners below, since openForecast reads it when
        // one fires.
        this.forecastPopup = new WeatherForecastPopup(this.activity);
        // GpsListeners gets this widget, and refreshWeather later calls requestLocation on it.
        this.locationListeners = new GpsListeners(this);
        // These lookups run once, so the activity's layout must already be inflated; a missing id
        // leaves the view null and the setOnClickListener calls below throw.
        LinearLayout layoutTempature = (LinearLayout) this.activity.findViewById(R.id.layout_tempature);
        ((TextView) this.activity.findViewById(R.id.clock_week)).setOnClickListener(new WeatherLayoutClickListener(this, layoutTempature, 0));
        layoutTempature.setOnClickListener(new WeatherLayoutClickListener(this, layoutTempature, 1));
        ((LinearLayout) this.activity.findViewById(R.id.layout_hour)).setOnClickListener(new WeatherLayoutClickListener(this, layoutTempature, 2));
        ((TextView) this.activity.findViewById(R.id.clock_minute)).setOnClickListener(new WeatherLayoutClickListener(this, layoutTempature, 3));
    }

    // Shows the forecast popup when a location is known, otherwise asks the user for one.
    static void openForecast(WeatherWidget weatherWidget, LinearLayout layout) {
        // A stored value of 1 selects manual mode; the default 0 and any other value take the GPS
        // branch.
        long manual = Utility.getPreferenceLong(weatherWidget.activity, "is_location_manual", 0L);
        WeatherForecastPopup forecastPopup = weatherWidget.forecastPopup;
        if (manual == 1L) {
            String locationId = Utility.getPreferenceString(weatherWidget.activity, "pref_weather_location_id", "");
            if (locationId != null && !locationId.equals("")) {
                // show receives true in the manual branch and false in the GPS branch.
                forecastPopup.show(layout, true);
            } else {
                // With no saved location the location dialog opens instead, given the clock
                // location label.
                TextView locationView = (TextView) weatherWidget.activity.findViewById(R.id.tv_clock_location);
                SideFragmentSettingHelper.showWeatherLocationDialog(weatherWidget.activity, locationView, true);
            }
        } else {
            String cityName = Utility.getPreferenceString(weatherWidget.activity, "gps_location_city_name", "");
            if (cityName != null && !cityName.equals("")) {
                forecastPopup.show(layout, false);
            } else {
                TextView locationView = (TextView) weatherWidget.activity.findViewById(R.id.tv_clock_location);
                SideFragmentSettingHelper.showWeatherLocationDialog(weatherWidget.activity, locationView, true);
            }
        }
    }

    /**
     * Maps a numeric sky code string to one of eight drawables. A null or non-numeric code fails
     * parseInt and becomes 0, so "abc" gives 0 and then weather_thunderstorms. Codes not listed,
     * such as 44 or -1, fall to default and get the sunny image, as 31, 32 and 36 do.
     */
    public static void setWeatherIcon(ImageView imageView, String skyCode) {
        int code;
        try {
            code = Integer.parseInt(skyCode);
        } catch (Exception e) {
            code = 0;
        }
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 17:
            case 35:
            case 47:
                imageView.setImageResource(R.drawable.weather_thunderstorms);
                return;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 41:
            case 42:
            case 43:
            case 46:
                imageView.setImageResource(R.drawable.weather_snow);
                return;
            case 10:
            case 12:
            case 18:
            case 40:
                imageView.setImageResource(R.drawable.weather_drizzle);
                return;
            case 11:
            case 37:
            case 38:
            case 39:
            case 45:
                imageView.setImageResource(R.drawable.weather_slight_drizzle);
                return;
            case 19:
            case 20:
            case 21:
            case 22:
                imageView.setImageResource(R.drawable.weather_haze);
                return;
            case 23:
            case 24:
            case 27:
            case 28:
            case 29:
            case 30:
            case 33:
            case 34:
                imageView.setImageResource(R.drawable.weather_mostly_cloudy);
                return;
            case 25:
            case 26:
                imageView.setImageResource(R.drawable.weather_cloudy);
                return;
            case 31:
            case 32:
            case 36:
                imageView.setImageResource(R.drawable.weather_sunny);
                return;
            default:
                imageView.setImageResource(R.drawable.weather_sunny);
                return;
        }
    }

    // Cycles through the eight offset directions and widens the offset after each full round.
    public final void advanceStep() {
        int currentPhase = this.phase;
        // phase takes the values 0 to 8, so a round is nine calls; at 8 shiftCoordinates matches
        // no case and leaves the position unshifted.
        if (currentPhase >= 8) {
            this.phase = 0;
            int level = this.backoffLevel;
            // From 0, backoffLevel goes 1, 2, 3, 4 by ones, then 6, 8, 10, 12 by twos, then 15, 18
            // and on to 30 by threes; it reaches 30, where requestWeather stops, after 14 full
            // rounds.
            if (level < 4) {
                this.backoffLevel = level + 1;
            } else if (level < 12) {
                this.backoffLevel = level + 2;
            } else {
                this.backoffLevel = level + 3;
            }
        } else {
            this.phase = currentPhase + 1;
        }
    }

    /**
     * Chooses, per location mode, whether to show saved weather, fetch new weather or request a
     * new GPS fix; force skips the 30-minute freshness check.
     */
    public final void refreshWeather(boolean force) {
        if (Utility.getPreferenceLong(this.activity, "is_location_manual", 0L) == 1) {
            String locationId = Utility.getPreferenceString(this.activity, "pref_weather_location_id", "");
            // In manual mode with no location id, only the view runnable with code 0 runs and no
            // timer is scheduled.
            if (locationId == null || locationId.equals("")) {
                this.activity.runOnUiThread(new WeatherViewRunnable(this, 0));
                return;
            }
            long lastFetchTime = Utility.getPreferenceLong(this.activity, "pref_location_retrieve_time", 0L);
            String cachedTemp = Utility.getMainPreferenceString(this.activity, "weather_temp");
            try {
                showCachedWeather();
                long now = System.currentTimeMillis();
                // Renew the timestamp and fetch the weather when force is set, when more than 30 minutes (1,800,000 ms)
                // have passed, or when no temperature is cached.
                if (force || now - lastFetchTime > 1800000L || cachedTemp == null || cachedTemp.equals("")) {
                    // The time is saved before the thread starts, so another refresh within the
                    // next 30 minutes does not start a second fetch unless force is set.
                    Utility.setPreferenceLong(this.activity, "pref_location_retrieve_time", now);
                    // The unit flag is true when pref_weather_unit is "1", which is also its
                    // default.
                    new WeatherFetchThread(this, Utility.getPreferenceString(this.activity, "pref_weather_unit", "1").equals("1")).start();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("onChange error:"), "WeatherMSN");
            }
            MainActivity mainActivity = this.activity;
            // scheduleWeatherUpdate runs only while weatherTimer is null, so a refresh made while
            // a timer exists leaves that timer alone.
            if (mainActivity.weatherTimer == null) {
                mainActivity.scheduleWeatherUpdate();
                return;
            }
            return;
        }
        String gpsLocation = Utility.getPreferenceString(this.activity, "gps_location", "");
        long gpsTime = Utility.getPreferenceLong(this.activity, "gps_location_time", 0L);
        long elapsedMillis = System.currentTimeMillis() - gpsTime;
        // In GPS mode, a fix that is missing, has no time, or is a day or more old (elapsed at
        // least 86,400,000 ms) is dropped: the timer is cancelled, the saved fix is cleared and a
        // new fix is requested.
        if (gpsLocation == null || gpsLocation.equals("") || gpsTime <= 0 || elapsedMillis >= DateUtils.DAY_IN_MILLIS) {
            this.activity.cancelWeatherTimer();
            Utility.setPreferenceString(this.activity, "gps_location", "");
            Utility.setPreferenceLong(this.activity, "gps_location_time", 0L);
            this.locationListeners.requestLocation();
            this.activity.runOnUiThread(new WeatherViewRunnable(this, 0));
            return;
        }
        // With a valid fix and a known city, the same cache-then-fetch path as manual mode runs.
        String cityName = Utility.getPreferenceString(this.activity, "gps_location_city_name", "");
        if (cityName != null && !cityName.equals("")) {
            long lastFetchTime = Utility.getPreferenceLong(this.activity, "pref_location_retrieve_time", 0L);
            String cachedTemp = Utility.getMainPreferenceString(this.activity, "weather_temp");
            try {
                showCachedWeather();
                long now = System.currentTimeMillis();
                if (force || now - lastFetchTime > 1800000L || cachedTemp == null || cachedTemp.equals("")) {
                    Utility.setPreferenceLong(this.activity, "pref_location_retrieve_time", now);
                    new WeatherFetchThread(this, Utility.getPreferenceString(this.activity, "pref_weather_unit", "1").equals("1")).start();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("onChange error:"), "WeatherMSN");
            }
            MainActivity mainActivity = this.activity;
            if (mainActivity.weatherTimer == null) {
                mainActivity.scheduleWeatherUpdate();
                return;
            }
            return;
        }
        // The fix is valid but there is no city yet: under an hour old, it is cleared and
        // requested again; from one hour up to one day old, it is kept and only the view runnable
        // runs. For example, a fix two hours old with no city reaches the last line.
        if (elapsedMillis < DateUtils.HOUR_IN_MILLIS) {
            this.activity.cancelWeatherTimer();
            Utility.setPreferenceString(this.activity, "gps_location", "");
            Utility.setPreferenceLong(this.activity, "gps_location_time", 0L);
            this.locationListeners.requestLocation();
            this.activity.runOnUiThread(new WeatherViewRunnable(this, 0));
            return;
        }
        this.activity.runOnUiThread(new WeatherViewRunnable(this, 0));
    }

    /**
     * Stores the coordinates on the address handler, then starts a CityNameThread for them.
     */
    public final void requestWeather(String coordinates) {
        if (this.backoffLevel >= 30) {
            return;
        }
        this.addressHandler.setCoordinates(coordinates);
        new CityNameThread(this, coordinates).start();
    }

    /**
     * Saves the city name that openForecast and refreshWeather check in GPS mode, then runs the
     * view runnable with code 1 on the UI thread.
     */
    public final void saveGpsCity(String cityName) {
        try {
            Utility.setPreferenceString(this.activity, "gps_location_city_name", cityName);
            this.activity.runOnUiThread(new WeatherViewRunnable(this, 1));
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds a WeatherData from saved values: the current temperature and sky code, plus five
     * ForecastDay entries at indexes 0 to 4 in day order.
     */
    public final void showCachedWeather() {
        try {
            WeatherData weather = new WeatherData(1);
            weather.temperature = Utility.getMainPreferenceString(this.activity, "weather_temp");
            weather.skyCode = Utility.getMainPreferenceString(this.activity, "weather_code");
            weather.forecastDays = new ArrayList<>();
            ForecastDay day1 = new ForecastDay();
            day1.high = Utility.getMainPreferenceString(this.activity, "weather_temp_max_day_one");
            day1.low = Utility.getMainPreferenceString(this.activity, "weather_temp_min_day_one");
            day1.date = Utility.getMainPreferenceString(this.activity, "weather_date_day_one");
            day1.skyCode = Utility.getMainPreferenceString(this.activity, "weather_code_day_one");
            weather.forecastDays.add(0, day1);
            ForecastDay day2 = new ForecastDay();
            day2.high = Utility.getMainPreferenceString(this.activity, "weather_temp_max_day_two");
            day2.low = Utility.getMainPreferenceString(this.activity, "weather_temp_min_day_two");
            day2.date = Utility.getMainPreferenceString(this.activity, "weather_date_day_two");
            day2.skyCode = Utility.getMainPreferenceString(this.activity, "weather_code_day_two");
            weather.forecastDays.add(1, day2);
            ForecastDay day3 = new ForecastDay();
            day3.high = Utility.getMainPreferenceString(this.activity, "weather_temp_max_day_three");
            day3.low = Utility.getMainPreferenceString(this.activity, "weather_temp_min_day_three");
            day3.date = Utility.getMainPreferenceString(this.activity, "weather_date_day_three");
            day3.skyCode = Utility.getMainPreferenceString(this.activity, "weather_code_day_three");
            weather.forecastDays.add(2, day3);
            ForecastDay day4 = new ForecastDay();
            day4.high = Utility.getMainPreferenceString(this.activity, "weather_temp_max_day_four");
            day4.low = Utility.getMainPreferenceString(this.activity, "weather_temp_min_day_four");
            day4.date = Utility.getMainPreferenceString(this.activity, "weather_date_day_four");
            day4.skyCode = Utility.getMainPreferenceString(this.activity, "weather_code_day_four");
            weather.forecastDays.add(3, day4);
            ForecastDay day5 = new ForecastDay();
            day5.high = Utility.getMainPreferenceString(this.activity, "weather_temp_max_day_five");
            day5.low = Utility.getMainPreferenceString(this.activity, "weather_temp_min_day_five");
            day5.date = Utility.getMainPreferenceString(this.activity, "weather_date_day_five");
            day5.skyCode = Utility.getMainPreferenceString(this.activity, "weather_code_day_five");
            weather.forecastDays.add(4, day5);
            // Only the current sky code gates the update; the forecast entries are passed on
            // without any check.
            if (weather.skyCode != null) {
                onWeatherParsed(weather);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("updateWeather() failed: "), "WeatherMSN");
        }
    }

    /**
     * Starts a fetch at once, without the freshness check or the timestamp update that
     * refreshWeather does.
     */
    public final void fetchWeather() {
        new WeatherFetchThread(this, Utility.getPreferenceString(this.activity, "pref_weather_unit", "1").equals("1")).start();
    }

    /**
     * Does the same as fetchWeather.
     */
    public final void fetchWeatherCopy() {
        new WeatherFetchThread(this, Utility.getPreferenceString(this.activity, "pref_weather_unit", "1").equals("1")).start();
    }

    /**
     * Receives parsed data from WeatherXmlHandler.endDocument and saved data from
     * showCachedWeather. The popup loads the forecast on the caller's thread; only the widget
     * views are updated through runOnUiThread.
     */
    protected final void onWeatherParsed(WeatherData weather) {
        this.forecastPopup.loadForecast(weather);
        this.activity.runOnUiThread(new UpdateWeatherRunnable(this, weather));
    }

    // Moves the "latitude,longitude" pair by backoffLevel * 0.1 degrees in the direction chosen by phase.
    static String shiftCoordinates(WeatherWidget weatherWidget, String coordinates) {
        // A null widget throws NullPointerException here, before any parsing.
        weatherWidget.getClass();
        double latitude;
        double longitude;
        double step;
        try {
            // The input needs at least two comma-separated numbers; a missing part, a bad number
            // or a null string makes the method return null.
            String[] split = coordinates.split(",");
            // Values are parsed as float and widened to double, so "0.1" becomes
            // 0.10000000149011612 in the result.
            latitude = Float.parseFloat(split[0]);
            longitude = Float.parseFloat(split[1]);
            step = 0.1d * weatherWidget.backoffLevel;
        } catch (Exception unused) {
            return null;
        }
        // Phases 0 to 3 move west, east, north and south; phases 4 to 7 move diagonally. Phase 8
        // matches no case, so the parsed position comes back unshifted.
        switch (weatherWidget.phase) {
            case 0:
                longitude -= step;
                // Longitude wraps around: -179.95 minus 0.1 gives -180.05, which becomes 179.95.
                if (longitude <= -180.0d) {
                    longitude += 360.0d;
                }
                break;
            case 1:
                longitude += step;
                if (longitude > 180.0d) {
                    longitude -= 360.0d;
                }
                break;
            case 2:
                latitude += step;
                // Latitude is clamped, not wrapped: 89.9 plus 0.3 gives 90.0.
                if (latitude > 90.0d) {
                    latitude = 90.0d;
                }
                break;
            case 3:
                latitude -= step;
                if (latitude < -90.0d) {
                    latitude = -90.0d;
                }
                break;
            case 4:
                longitude -= step;
                if (longitude <= -180.0d) {
                    longitude += 360.0d;
                }
                latitude += step;
                if (latitude > 90.0d) {
                    latitude = 90.0d;
                }
                break;
            case 5:
                longitude += step;
                if (longitude > 180.0d) {
                    longitude -= 360.0d;
                }
                latitude += step;
                if (latitude > 90.0d) {
                    latitude = 90.0d;
                }
                break;
            case 6:
                longitude -= step;
                if (longitude <= -180.0d) {
                    longitude += 360.0d;
                }
                latitude -= step;
                if (latitude < -90.0d) {
                    latitude = -90.0d;
                }
                break;
            case 7:
                longitude += step;
                if (longitude > 180.0d) {
                    longitude -= 360.0d;
                }
                latitude -= step;
                if (latitude < -90.0d) {
                    latitude = -90.0d;
                }
                break;
        }
        return latitude + "," + longitude;
    }
}
