/*
 * Exercises the weather overlay end to end against a local StubServer started once for the class.
 * Each test starts MainActivity with location permissions and a battery broadcast in place. It
 * then drives the activity through a simulated GPS fix, the location dialog, the settings unit
 * picker or a hand-built XML feed, and waits for views and preferences to change. Expected city
 * names, temperatures and icons come from the server's fixtures, and Started.endAll after each
 * test finishes the activities that were started.
 */
package app.weather;

import static com.drarinor.socialframe.Started.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframe.UpdateCheckTimerTask;
import com.drarinor.socialframefree.R;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xml.sax.InputSource;

import app.prefs.Utility;
import stub.StubServer;

/** The weather overlay against the stand-in geocoder and weather service (stubs/server/weather.txt). */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before any test, so the first geocoder and weather requests already have a server
        // to reach.
        StubServer.start();
    }

    private static MainActivity start() {
        // Both location permissions are granted before setup so the app's location path is open
        // from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A device always holds the battery state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        return Started.setup(MainActivity.class);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // Reads the resource id the current drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void fix(MainActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to the app's registered listeners as if it came from GPS; it
        // is stamped with the current time.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @After
    public void end() throws InterruptedException {
        // Finishes every activity registered with Started so the next test begins without screens
        // left over from this one.
        Started.endAll();
    }

    @Test
    public void locationFixShowsCityAndWeatherAndRefreshesOnTimer() throws Exception {
        MainActivity activity = start();
        // The fix goes through the geocoder to a city and then to that city's weather. The city is
        // stored URL-encoded, with %20 for each space.
        fix(activity, 37.40, -122.10);
        // The lookup completes asynchronously, so the test waits for the text rather than
        // asserting at once.
        waitFor(() -> text(activity, R.id.weatherTemp).startsWith("18"));
        assertEquals("Mountain%20View,%20CA,%20USA", Utility.getPreferenceString(activity, "gps_location_city_name", ""));
        assertEquals("18\u00B0C\n", text(activity, R.id.weatherTemp));
        assertEquals(R.drawable.weather_sunny, icon((ImageView) activity.findViewById(R.id.weatherImage)));
        assertNotNull(activity.weatherTimer);

        // Half an hour later the weather timer fetches again over a stale value.
        Utility.setPreferenceString(activity, "weather_temp", "99");
        // 1900000 ms is about 31.7 minutes before now, past the half hour, so the stored data
        // counts as stale.
        Utility.setPreferenceLong(activity, "pref_location_retrieve_time", System.currentTimeMillis() - 1900000L);
        // Kind 6 is the weather timer's task, run once on the test thread.
        new UpdateCheckTimerTask(activity, 6).run();
        // The stored temperature goes from the planted 99 back to 18 only if a new fetch happened;
        // the view is checked separately because it updates after the preference.
        waitFor(() -> "18".equals(Utility.getPreferenceString(activity, "weather_temp", "")));
        waitFor(() -> text(activity, R.id.weatherTemp).startsWith("18"));
    }

    @Test
    public void typedCityIsLookedUpAndThePickedOneShowsItsWeather() throws Exception {
        MainActivity activity = start();
        // No location yet: tapping the temperature opens the location dialog.
        activity.findViewById(R.id.layout_tempature).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.ch_auto)).setChecked(false);
        EditText city = dialog.findViewById(R.id.location);
        View notFound = dialog.findViewById(R.id.tvCityNotFound);
        // A name with no match in the fixtures makes the not-found label visible.
        city.setText("Atlantis");
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);

        // A partial name that matches fills the list asynchronously and hides the not-found label
        // again; the test picks the child at index 1.
        city.setText("spring");
        dialog.findViewById(R.id.dialog_ok).performClick();
        LinearLayout list = dialog.findViewById(R.id.list_cities);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, notFound.getVisibility());
        assertEquals("Springfield, MO, USA", ((TextView) list.getChildAt(1)).getText().toString());
        // Picking an entry closes the dialog, stores its id as the weather location and triggers a
        // fetch whose result is 22°C with the mostly-cloudy icon.
        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("wc:4", Utility.getPreferenceString(activity, "pref_weather_location_id", ""));
        waitFor(() -> text(activity, R.id.weatherTemp).equals("22\u00B0C\n"));
        assertEquals(R.drawable.weather_mostly_cloudy, icon((ImageView) activity.findViewById(R.id.weatherImage)));
    }

    /**
     * Skips geolocation: it marks the location as manual, stores a fixture id and display name,
     * calls refreshWeather(true) and waits until any temperature text appears.
     */
    private static MainActivity manual(String id, String name) throws Exception {
        MainActivity activity = start();
        Utility.setPreferenceLong(activity, "is_location_manual", 1L);
        Utility.setPreferenceString(activity, "pref_weather_location_id", id);
        Utility.setPreferenceString(activity, "pref_weather_location_visual", name);
        activity.getAppManager().getWeatherWidget().refreshWeather(true);
        waitFor(() -> !text(activity, R.id.weatherTemp).isEmpty());
        return activity;
    }

    @Test
    public void tappingTheClockOpensTheFiveDayForecast() throws Exception {
        MainActivity activity = manual("wc:2", "Oslo, Norway");
        activity.findViewById(R.id.clock_week).performClick();
        WeatherForecastPopup popup = activity.getAppManager().getWeatherWidget().forecastPopup;
        assertTrue(popup.popupWindow.isShowing());
        assertEquals("Oslo, Norway", ((TextView) popup.contentView.findViewById(R.id.weather_location)).getText().toString());
        LinearLayout days = popup.contentView.findViewById(R.id.weather_forecast_window_ll);
        // The popup lists five rows. The first row shows today's short weekday in the default
        // locale, so the check holds on whatever day the test runs.
        assertEquals(5, days.getChildCount());
        ViewGroup today = (ViewGroup) days.getChildAt(0);
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                ((TextView) today.findViewById(R.id.day_one_day)).getText().toString());
        assertEquals("0", ((TextView) today.findViewById(R.id.day_one_max_temp)).getText().toString());
        assertEquals("-8", ((TextView) today.findViewById(R.id.day_one_min_temp)).getText().toString());
        assertEquals(R.drawable.weather_snow, icon((ImageView) today.findViewById(R.id.day_one_image)));
        // Row 3, the fourth day, is checked for a different icon than the first, so rows are not
        // all filled from one day.
        assertEquals(R.drawable.weather_mostly_cloudy, icon((ImageView) days.getChildAt(3).findViewById(R.id.day_one_image)));
    }

    @Test
    public void changingTheUnitChangesWhatIsShown() throws Exception {
        MainActivity activity = manual("wc:1", "Mountain View, CA, USA");
        assertEquals("18\u00B0C\n", text(activity, R.id.weatherTemp));
        // The degree-type row opens a list dialog, and clicking position 1 picks Fahrenheit: 18°C
        // is 64.4°F, shown as 64. The stored day-one high changes as well, to 70.
        activity.settingsFragment.getView().findViewById(R.id.ll_clock_degree_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> text(activity, R.id.weatherTemp).equals("64\u00B0F\n"));
        assertEquals("70", Utility.getMainPreferenceString(activity, "weather_temp_max_day_one"));
    }

    @Test
    public void geocoderRetriesShiftTheCoordinates() throws Exception {
        MainActivity activity = start();
        WeatherWidget widget = activity.getAppManager().getWeatherWidget();
        // 0.35 degrees west of the nearest city: found once a retry moves 0.1 degrees east.
        fix(activity, 37.386, -122.434);
        waitFor(() -> !Utility.getPreferenceString(activity, "gps_location_city_name", "").isEmpty());
        assertEquals("Mountain%20View,%20CA,%20USA", Utility.getPreferenceString(activity, "gps_location_city_name", ""));
        // backoffLevel 1 records that exactly one shifted retry was needed before the geocoder
        // found a city.
        assertEquals(1, widget.backoffLevel);
        // Phase 1 moves east and wraps at 180; phase 2 moves north and stops at 90.
        String[] east = WeatherWidget.shiftCoordinates(widget, "10,179.95").split(",");
        assertEquals(-179.95, Double.parseDouble(east[1]), 1e-4);
        widget.advanceStep();
        // After advanceStep the shift moves latitude. 89.95 moved north would pass 90, so the
        // result is held at 90.0.
        assertEquals(90.0, Double.parseDouble(WeatherWidget.shiftCoordinates(widget, "89.95,0").split(",")[0]), 0);
    }

    @Test
    public void skyCodesMapToIcons() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The two arrays pair by index; null and "99" are included, so setWeatherIcon must set an
        // icon for them too.
        String[] codes = {null, "47", "5", "10", "11", "19", "27", "26", "32", "99"};
        int[] icons = {R.drawable.weather_thunderstorms, R.drawable.weather_thunderstorms,
                R.drawable.weather_snow, R.drawable.weather_drizzle, R.drawable.weather_slight_drizzle, R.drawable.weather_haze,
                R.drawable.weather_mostly_cloudy, R.drawable.weather_cloudy, R.drawable.weather_sunny, R.drawable.weather_sunny};
        for (int i = 0; i < codes.length; i++) {
            WeatherWidget.setWeatherIcon(view, codes[i]);
            assertEquals("sky code " + codes[i], icons[i], icon(view));
        }
    }

    private static void parse(MainActivity activity, int days, String tag) throws Exception {
        // Builds a minimal weatherdata document with one current element and one forecast per day.
        // Each high is tagged with a letter and day number, so results show which parse wrote each
        // day.
        StringBuilder xml = new StringBuilder("<weatherdata><weather><current temperature=\"1\" skycode=\"32\"/>");
        for (int i = 1; i <= days; i++) {
            xml.append("<forecast low=\"0\" high=\"").append(tag).append(i).append("\" skycodeday=\"32\" date=\"2030-01-0").append(i).append("\"/>");
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml.append("</weather></weatherdata>").toString())), new WeatherXmlHandler(activity));
        // Idling the main looper runs anything the handler posted before the test reads
        // preferences or views.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void forecastKeepsFiveDays() throws Exception {
        MainActivity activity = start();
        // Seven forecast days arrive but only five are kept, so day five holds a5.
        parse(activity, 7, "a");
        assertEquals("a5", Utility.getMainPreferenceString(activity, "weather_temp_max_day_five"));
        // A shorter forecast replaces its days and keeps the rest.
        parse(activity, 3, "b");
        WeatherForecastPopup popup = activity.getAppManager().getWeatherWidget().forecastPopup;
        popup.show(activity.findViewById(R.id.layout_tempature), false);
        LinearLayout days = popup.contentView.findViewById(R.id.weather_forecast_window_ll);
        StringBuilder highs = new StringBuilder();
        for (int i = 0; i < days.getChildCount(); i++) {
            highs.append(((TextView) days.getChildAt(i).findViewById(R.id.day_one_max_temp)).getText()).append(' ');
        }
        assertEquals("b1 b2 b3 a4 a5 ", highs.toString());
    }
}
