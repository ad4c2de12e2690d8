/*
 * Runs UpdateCheckTimerTask with kind 4 directly against a Robolectric MainActivity and judges it
 * only by what it leaves behind: the stored check and report times, the dialogs shown and the
 * activity started. StubServer is started once, before any test of the class, and each test builds
 * its own activity. Before reading dialogs the tests idle the main looper, so whatever the task
 * has posted to the main thread has run by then.
 */
package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.Utility;
import stub.StubServer;

/** Timer kind 4: the daily update check against the service (its stand-in) and the weekly settings report. */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS talks to the stand-in
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateCheckTest {
    /**
     * Milliseconds in 24 hours; the daily check and the weekly report are measured against
     * multiples of it.
     */
    private static final long DAY = 86400000L;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Only get() is called, so no lifecycle step such as create() is driven and onCreate does
        // not run here.
        activity = Robolectric.buildActivity(MainActivity.class).get();
    }

    private long lastCheck() {
        // Reads 0 when no check time has been stored, which is what noCheckWithTheOptionOff
        // asserts.
        return Utility.getPreferenceLong(activity, "pref_general_newupdate_last", 0L);
    }

    @Test
    public void checkReachesTheServiceAtMostOnceADayAndTellsOfANewerRelease() {
        // Taken before the run, so any time the run stores is at least this value.
        long before = System.currentTimeMillis();
        new UpdateCheckTimerTask(activity, 4).run();
        long checked = lastCheck();
        // written once the service has answered
        assertTrue(checked >= before);
        // the stand-in lists 1.1 above this build's version code 1
        ShadowLooper.idleMainLooper();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("1.1"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the positive button must start an activity whose data is the first entry of
        // MARKET_URL.
        assertEquals(MainActivity.MARKET_URL[0], shadowOf(activity).getNextStartedActivity().getDataString());

        // A second run on the same day must leave the stored time exactly as the first run wrote
        // it.
        new UpdateCheckTimerTask(activity, 4).run();
        assertEquals(checked, lastCheck());

        // the next day, with this build the newest: nothing to tell
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        // Back-dating the last check to checked - 86400001 puts it one millisecond past a full
        // day, so this run is due to check again.
        Utility.setPreferenceLong(activity, "pref_general_newupdate_last", checked - DAY - 1);
        new UpdateCheckTimerTask(activity, 4).run();
        assertTrue(lastCheck() >= before);
        ShadowLooper.idleMainLooper();
        // Still only the dialog from the first check, so the second check showed nothing new.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noCheckWithTheOptionOff() {
        // The option is stored as a string; "0" must stop the check before any time is stored or
        // any dialog is shown.
        Utility.setPreferenceString(activity, "pref_general_newupdate", "0");
        new UpdateCheckTimerTask(activity, 4).run();
        assertEquals(0L, lastCheck());
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void settingsAreReportedAtMostOnceAWeek() {
        long now = System.currentTimeMillis();
        // Six days back is inside the week, so the run must leave the stored report time
        // untouched.
        Utility.setPreferenceLong(activity, "pref_general_ga", now - 6 * DAY);
        new UpdateCheckTimerTask(activity, 4).run();
        assertEquals(now - 6 * DAY, Utility.getPreferenceLong(activity, "pref_general_ga", 0L));

        // A week and one millisecond back is past it, so the run must store a new time no earlier
        // than now.
        Utility.setPreferenceLong(activity, "pref_general_ga", now - 7 * DAY - 1);
        new UpdateCheckTimerTask(activity, 4).run();
        assertTrue(Utility.getPreferenceLong(activity, "pref_general_ga", 0L) >= now);
    }
}
