/*
 * Tests for the clock on the main screen. setUp moves the default time zone so local time is
 * 15:xx, which makes 12-hour and 24-hour output differ ("03" against "15"). It clears ClockView's
 * cached hour setting and starts MainActivity through Started. The tests change the hour-type
 * preference or the device's 24-hour setting, force an update through ClockView.postUpdate, and
 * read the hour TextView. The cached hour setting is static, so it is nulled before each change
 * that must be read again, and again in tearDown.
 */
package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.drarinor.socialframefree.R;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.prefs.Utility;

@RunWith(RobolectricTestRunner.class)
public class ClockViewTest {
    private TimeZone zone;
    private MainActivity activity;
    private ClockView clock;

    // A time zone where it is now 15:xx, so 12 h and 24 h show different hours.
    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // For example, at 20:xx UTC, (15 - 20 + 24) % 24 = 19 gives GMT+19:00, and 20 + 19 = 39
        // wraps to 15.
        int offset = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT+%02d:00", offset)));
        // Nulls the static cache so the hour type is read from preferences again, not carried over
        // from an earlier test.
        ClockView.mPreferenceClockHour = null;
        // A device always holds the battery state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        activity = Started.setup(MainActivity.class);
        clock = activity.getAppManager().getClockView();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Ends every activity Started opened, so no timer keeps running into the next test.
        Started.endAll();
        TimeZone.setDefault(zone);
        ClockView.mPreferenceClockHour = null;
    }

    /**
     * Posts an update and runs the looper, so the hour text read afterwards reflects the current
     * settings.
     */
    private String tick() {
        ClockView.postUpdate(clock);
        ShadowLooper.idleMainLooper();
        return text(R.id.clock_hour);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clockShowsTimeAndDateInChosenSizeColoursAndModeAndTicks() throws Exception {
        // Hour type "2" gives 12-hour output ("03") and "3" gives 24-hour output ("15"), as the
        // assertions below show.
        Utility.setPreferenceString(activity, "pref_clock_hourtype", "2");
        // Size 1 renders the hour at 46 sp, as asserted further down.
        clock.setClockSize(1);
        clock.setPrimaryColor(0xFFFF0000);
        clock.setSecondaryColor(0xFF00FF00);
        ((TextView) activity.findViewById(R.id.clock_hour)).setText("");
        // The clock's own timer ticks every 2 s.
        for (int i = 0; i < 60 && text(R.id.clock_hour).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("03\n", text(R.id.clock_hour));
        assertTrue(text(R.id.clock_minute).matches("[0-5][0-9]\n"));
        String day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
        // The weekday is expected with its first letter upper-cased, whatever case the locale's
        // format uses.
        assertEquals(Character.toUpperCase(day.charAt(0)) + day.substring(1), text(R.id.clock_week));
        TextView hour = (TextView) activity.findViewById(R.id.clock_hour);
        float sp46 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 46, activity.getResources().getDisplayMetrics());
        assertEquals(sp46, hour.getTextSize(), 0.01f);
        assertEquals(0xFFFF0000, hour.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((TextView) activity.findViewById(R.id.clock_minute)).getCurrentTextColor());
        assertEquals(0xFF00FF00, ((TextView) activity.findViewById(R.id.weatherTemp)).getCurrentTextColor());
        // Clears the cache before changing the preference, or the tick would keep the 12-hour
        // setting.
        ClockView.mPreferenceClockHour = null;
        Utility.setPreferenceString(activity, "pref_clock_hourtype", "3");
        assertEquals("15\n", tick());
    }

    @Test
    public void autoHourTypeFollowsTheDeviceSetting() {
        // With no hour type stored, the clock follows the device setting that ShadowSettings
        // changes.
        ShadowSettings.set24HourTimeFormat(true);
        assertEquals("15\n", tick());
        ShadowSettings.set24HourTimeFormat(false);
        assertEquals("03\n", tick());
    }
}
