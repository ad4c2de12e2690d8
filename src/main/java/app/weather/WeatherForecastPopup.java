/*
 * Shows a five-day weather forecast in a PopupWindow placed beside an anchor view. loadForecast
 * copies days from WeatherData into the popup's own list, show rebuilds one row per day and
 * displays the window, and updateViews rewrites the existing rows in place. The showing flag is
 * raised by show and cleared by the dismiss callback, and callers read it to decide whether to
 * refresh rows.
 */
package app.weather;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.prefs.Utility;

public final class WeatherForecastPopup implements PopupWindow.OnDismissListener {
    protected MainActivity activity;
    /**
     * Holds ForecastDay copies whose date is already a weekday label; show needs five entries.
     */
    private ArrayList forecastDays;
    protected PopupWindow popupWindow;
    protected ViewGroup contentView;
    /**
     * Tracks the popup's own shown state, not PopupWindow.isShowing.
     */
    private boolean showing;

    public WeatherForecastPopup(MainActivity mainActivity) {
        this.forecastDays = new ArrayList();
        this.activity = mainActivity;
        this.popupWindow = new PopupWindow(mainActivity);
        // Dismisses on outside touches, and the dismiss listener clears the showing flag.
        this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        this.popupWindow.setOnDismissListener(this);
        mainActivity.getSystemService(Context.WINDOW_SERVICE);
        // Inflated once; show and updateViews reuse this view tree.
        this.contentView = (ViewGroup) ((LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.weather_forecast_window, null);
        this.popupWindow.setContentView(this.contentView);
    }

    /**
     * Turns a yyyy-MM-dd string into the abbreviated weekday in the default locale with its first
     * letter uppercased, so "lun." becomes "Lun.".
     */
    public static String formatDayName(String day) {
        Date date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            date = formatter.parse(day);
        } catch (Exception e) {
            date = null;
        }

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("EEE", Locale.getDefault());
            String dayString = formatter.format(date);
            char[] chars = dayString.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            return new String(chars);
        } catch (Exception e) {
            // Also covers an empty weekday string, where chars[0] throws.
            return "";
        }
    }

    /**
     * Copies high, low and sky code as they are and reformats the date.
     */
    protected final void loadForecast(WeatherData forecast) {
        try {
            int index;
            // If the forecast has fewer than five days, get throws and the catch ends the copy.
            // Days already copied stay, and later slots keep any earlier values, so three days
            // replace slots 0 to 2 only.
            for (index = 0; index < 5; ++index) {
                ForecastDay forecastDay = new ForecastDay();
                forecastDay.high = ((ForecastDay) forecast.forecastDays.get(index)).high;
                forecastDay.low = ((ForecastDay) forecast.forecastDays.get(index)).low;
                forecastDay.skyCode = ((ForecastDay) forecast.forecastDays.get(index)).skyCode;
                forecastDay.date = formatDayName(((ForecastDay) forecast.forecastDays.get(index)).date);
                // A later load replaces the days in place, so the list keeps five days.
                if (index < this.forecastDays.size()) this.forecastDays.set(index, forecastDay);
                else this.forecastDays.add(index, forecastDay);
            }
        } catch (Exception e) {
        }
    }

    public final void show(View anchor, boolean showLocationName) {
        if (this.contentView != null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout forecastList = (LinearLayout) this.contentView.findViewById(R.id.weather_forecast_window_ll);
            // Rows are rebuilt from scratch on every show, so repeated calls do not pile up rows.
            forecastList.removeAllViews();
            TextView locationView = (TextView) this.contentView.findViewById(R.id.weather_location);
            // The location label comes from the pref_weather_location_visual preference, or is
            // blanked.
            if (showLocationName) {
                locationView.setText(Utility.getPreferenceString(this.activity, "pref_weather_location_visual", ""));
            } else {
                locationView.setText("");
            }

            if (this.forecastDays == null) {
                return;
            }

            try {
                // Reading a missing day throws, and the popup is then not shown at all, though the
                // rows built so far stay in the list.
                for (int i = 0; i < 5; ++i) {
                    ViewGroup dayLayout = (ViewGroup) inflater.inflate(R.layout.weather_forecast_window_single, null);
                    ImageView imageView = dayLayout.findViewById(R.id.day_one_image);
                    TextView dayView = dayLayout.findViewById(R.id.day_one_day);
                    TextView maxTemp = dayLayout.findViewById(R.id.day_one_max_temp);
                    TextView minTemp = dayLayout.findViewById(R.id.day_one_min_temp);
                    WeatherWidget.setWeatherIcon(imageView, ((ForecastDay) this.forecastDays.get(i)).skyCode);
                    dayView.setText(((ForecastDay) this.forecastDays.get(i)).date);
                    maxTemp.setText(((ForecastDay) this.forecastDays.get(i)).high);
                    minTemp.setText(((ForecastDay) this.forecastDays.get(i)).low);
                    forecastList.addView(dayLayout);
                }
            } catch (Exception e) {
                return;
            }

            // Set before the window appears; onDismiss clears it.
            this.showing = true;
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The window sizes to its content.
            this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setContentView(this.contentView);
            int[] location = new int[]{0, 0};
            anchor.getLocationOnScreen(location);
            Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
            // Measured here so its height is known before placement.
            this.contentView.measure(-2, -2);
            int measuredHeight = this.contentView.getMeasuredHeight();
            int x = anchorRect.right;
            // Places the popup at the anchor's right edge with two thirds of its height above the
            // anchor's center. With an anchor spanning y 100 to 140 and a content height of 100,
            // integer division gives y = 120 - 66 = 54.
            int y = anchorRect.centerY() - measuredHeight * 2 / 3;
            this.popupWindow.setAnimationStyle(R.style.AnimBrightnessWindow);
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                FrameLayout rootLayout = (FrameLayout) mainActivity.findViewById(R.id.root_layout);
                // With no gravity, x and y are offsets from the top-left corner.
                this.popupWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, x, y);
            }

        }
    }

    public final void updateViews() {
        try {
            LinearLayout forecastList = (LinearLayout) this.contentView.findViewById(R.id.weather_forecast_window_ll);

            // Rewrites, index by index, the rows that show created. With no rows nothing happens,
            // and failures are swallowed.
            for (int i = 0; i < forecastList.getChildCount(); ++i) {
                ViewGroup dayLayout = (ViewGroup) forecastList.getChildAt(i);
                ImageView imageView = (ImageView) dayLayout.findViewById(R.id.day_one_image);
                TextView dayView = (TextView) dayLayout.findViewById(R.id.day_one_day);
                TextView maxTemp = (TextView) dayLayout.findViewById(R.id.day_one_max_temp);
                TextView minTemp = (TextView) dayLayout.findViewById(R.id.day_one_min_temp);
                WeatherWidget.setWeatherIcon(imageView, ((ForecastDay) this.forecastDays.get(i)).skyCode);
                dayView.setText(((ForecastDay) this.forecastDays.get(i)).date);
                maxTemp.setText(((ForecastDay) this.forecastDays.get(i)).high);
                minTemp.setText(((ForecastDay) this.forecastDays.get(i)).low);
            }

        } catch (Exception e) {
        }
    }

    public final boolean isShowing() {
        return this.showing;
    }

    public final void onDismiss() {
        this.showing = false;
    }
}
