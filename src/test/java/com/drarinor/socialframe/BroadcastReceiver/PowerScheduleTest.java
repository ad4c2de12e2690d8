/*
 * Tests for the power schedule: turn-on alarms that open the countdown, and the turn-off minute
 * that drops the screen lock. setTime writes the schedule the way the picker stores it, as
 * separate hour and minute digits with an AM/PM flag. Utility.setPowerSchedule turns those digits
 * into AlarmManager alarms, and the test reads them back through the shadow alarm manager. The
 * turn-off checks run one clock tick (UpdateCheckTimerTask on a ClockView) and expect
 * MainActivity's screen lock to be released. One test changes the default time zone, so the zone
 * is saved at construction and restored in tearDown.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarinor.socialframe.ClockView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.UpdateCheckTimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.prefs.Utility;

/** The power schedule: turn-on alarms that open the countdown, and the turn-off minute. */
@RunWith(RobolectricTestRunner.class)
public class PowerScheduleTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow records every alarm the code under test sets. It can also fire an alarm by
        // sending its PendingIntent.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        MainActivity.releaseScreenLock(app);
        // Restores the zone that the after-midnight test replaces, because the default zone is
        // global to the JVM.
        TimeZone.setDefault(zone);
    }

    /** Stores the picker digits of the time as the schedule dialog does ("true" = turn on, "false" = turn off). */
    private void setTime(boolean on, Calendar time) {
        // Converts to the 12-hour picker form. For example, 14:05 gives hour 2, stored as digits 0
        // and 2, minute digits 0 and 5, and np_am_pm 1. Midnight and noon both become 12.
        // Appending the boolean to each key yields names such as "np_hour_1true".
        int hour = time.get(Calendar.HOUR_OF_DAY) % 12;
        hour = hour == 0 ? 12 : hour;
        int minute = time.get(Calendar.MINUTE);
        app.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).edit()
                .putString(on ? "pref_schedule_on" : "pref_schedule_off", "1")
                .putLong("np_hour_1" + on, hour / 10).putLong("np_hour_2" + on, hour % 10)
                .putLong("np_min_1" + on, minute / 10).putLong("np_min_2" + on, minute % 10)
                .putLong("np_am_pm" + on, time.get(Calendar.HOUR_OF_DAY) >= 12 ? 1 : 0).commit();
    }

    /**
     * Seconds and milliseconds are zeroed because the picker holds only hour and minute, so the
     * scheduled trigger can equal this time exactly.
     */
    private static Calendar inHours(int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, hours);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms.getScheduledAlarms();
        // Sorted in ScheduledAlarm's natural order, so the assertions can index the earlier
        // trigger as 0.
        list.sort(null);
        return list;
    }

    @Test
    public void turnOnAlarmOpensTheCountdownAtItsTime() {
        Calendar at = inHours(2);
        setTime(true, at);
        Utility.setPowerSchedule(app);
        List<ShadowAlarmManager.ScheduledAlarm> set = scheduled();
        // The code sets two alarms: one at the chosen minute and one 10000 ms later.
        assertEquals(2, set.size());
        assertEquals(AlarmManager.RTC_WAKEUP, set.get(0).type);
        assertEquals(at.getTimeInMillis(), set.get(0).triggerAtTime);
        assertEquals(at.getTimeInMillis() + 10000, set.get(1).triggerAtTime);
        // with targetSdk 31 and later, a device refuses a PendingIntent that is not marked immutable or mutable
        assertTrue(shadowOf(set.get(0).operation).isImmutable());

        // Firing sends the alarm's PendingIntent, which is expected to start the countdown
        // activity.
        alarms.fireAlarm(set.get(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerActivity.class.getName(), started.getComponent().getClassName());
        // opened by the alarm, the countdown sets the next day's alarms
        assertEquals(1, started.getIntExtra("type", 0));
    }

    @Test
    public void nextAlarmIsTomorrowOncePassedAndNoneWhenOff() {
        // The turn-on time is one hour ago, so it has already passed today and the schedule must
        // move it to the same time tomorrow.
        Calendar at = inHours(-1);
        setTime(true, at);
        Utility.setPowerSchedule(app);
        at.add(Calendar.DATE, 1);
        assertEquals(at.getTimeInMillis(), scheduled().get(0).triggerAtTime);

        // "0" switches turn-on off, and setPowerSchedule must then leave no alarm scheduled,
        // including the one set just above.
        app.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).edit().putString("pref_schedule_on", "0").commit();
        Utility.setPowerSchedule(app);
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void clockMinuteTickAtTheTurnOffTimeReleasesTheScreenLock() {
        Calendar now = Calendar.getInstance();
        // The 2-second margin keeps the stored minute and the minute the tick reads the same.
        if (now.get(Calendar.SECOND) >= 58) {
            now.add(Calendar.MINUTE, 1); // the tick below would fall into the next minute
        }
        setTime(false, now);
        MainActivity.acquireScreenLock(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Spins until the wall clock reaches the stored minute. This matters when the minute was
        // pushed forward above.
        while (Calendar.getInstance().get(Calendar.MINUTE) != now.get(Calendar.MINUTE)) {
            Thread.yield();
        }
        new UpdateCheckTimerTask(new ClockView(activity), 7).run();
        // Runs whatever the tick posted to the main thread, including the lock release.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainActivity.mWLock);
    }

    @Test
    public void clockMinuteTickAfterMidnightInsideTheOffWindowReleasesTheScreenLock() {
        // off from 22:00 to 6:00, in a time zone where it is now 2:xx
        int offset = (2 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT+%02d:00", offset)));
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 22);
        time.set(Calendar.MINUTE, 0);
        setTime(false, time);
        time.set(Calendar.HOUR_OF_DAY, 6);
        // The turn-on time is stored as 6:00 in the same digits, so 2:xx falls inside a window
        // that spans midnight.
        setTime(true, time);
        MainActivity.acquireScreenLock(app);
        new UpdateCheckTimerTask(new ClockView(Robolectric.buildActivity(MainActivity.class).get()), 7).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainActivity.mWLock);
    }
}
