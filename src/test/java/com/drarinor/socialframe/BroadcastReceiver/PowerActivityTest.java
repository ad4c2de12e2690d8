/*
 * Tests PowerActivity's countdown, which runs on a thread named PowerTimer that depends on the
 * main looper turning. Each test plugs in AC power and clears every screen's IS_RUNNING flag and
 * the screen lock. It then runs either the default five-second countdown or a three-second one
 * with a shadow accelerometer feeding samples. awaitCountdown keeps the main looper turning until
 * that thread ends, and startedApp reports whether MainActivity was launched. tearDown waits out
 * any countdown before ending activities, so no countdown thread runs on into the next test.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.FileManager.FileManagerThumbnailView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The countdown screen: it wakes the screen, counts down and starts the app unless stopped. */
@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {
    private Application app;
    /**
     * One sensor instance is added to each test's SensorManager shadow, so samples built from it
     * reach the activity's listener.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        // none of the app's screens is open (a screen another test left started would say otherwise)
        MainActivity.IS_RUNNING = FileManagerThumbnailView.IS_RUNNING = AlbumActivity.IS_RUNNING = PowerActivity.IS_RUNNING = false;
        // Releasing MainActivity's screen lock first makes the later isHeld check reflect only
        // what this test's countdown acquired.
        MainActivity.releaseScreenLock(app);
        // the first screen of a run takes seconds to set up: pay that before any countdown starts
        Robolectric.buildActivity(Activity.class).setup();
        ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("warm-up");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waiting first lets a running countdown finish before its activity is ended, so it cannot
        // act after this test.
        awaitCountdown();
        Started.endAll();
        PowerActivity.IS_RUNNING = false;
        MainActivity.releaseScreenLock(app);
    }

    private void plug(int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private static void awaitCountdown() throws InterruptedException {
        // Scans all live threads for one named PowerTimer. Each pass idles the main looper and
        // then joins for 50 ms, for up to 200 passes, so the wait is capped near 200 × 50 = 10000
        // ms.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // the countdown waits on the main thread, which is this one: keep it turning
            for (int i = 0; i < 200 && "PowerTimer".equals(thread.getName()) && thread.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                thread.join(50);
            }
        }
        // A final idle runs whatever the countdown posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedApp() {
        // getNextStartedActivity consumes the intent it returns, so each call sees only later
        // starts; an intent for anything other than MainActivity counts as none.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && MainActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
    }

    /** The countdown screen with a three-second countdown and an accelerometer. */
    private PowerActivity quickCountdown(SensorManager[] sensors) {
        ActivityController<PowerActivity> controller = Robolectric.buildActivity(PowerActivity.class);
        // Set on the instance before setup, so the value is in place when the lifecycle starts.
        controller.get().countdownStart = 2;
        // The sensor manager is passed back through the array so the test can feed samples after
        // setup returns the activity.
        sensors[0] = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors[0]).addSensor(accelerometer);
        // Handed to Started so that endAll in tearDown covers this activity too.
        Started.add(controller);
        return controller.setup().get();
    }

    private void samples(SensorManager sensorManager, int n, float z) {
        for (int i = 0; i < n; i++) {
            // Each sample carries gravity on z only: -9.81 is face down and 9.81 is face up.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, z}).build());
        }
    }

    @Test
    public void countsDownFiveSecondsWithTheScreenOnAndUnlockedThenStartsTheApp() throws InterruptedException {
        PowerActivity activity = Started.setup(PowerActivity.class);
        assertEquals(app.getString(R.string.power_dialog_text2, "5"), ((TextView) activity.findViewById(R.id.txtPower2)).getText().toString());
        assertTrue(MainActivity.mWLock.isHeld());
        assertFalse(shadowOf(activity.keyguardLock).isEnabled());
        assertNull(startedApp());

        // Running the countdown out shows 0, launches MainActivity and finishes the countdown
        // screen.
        awaitCountdown();
        assertEquals(app.getString(R.string.power_dialog_text2, "0"), ((TextView) activity.findViewById(R.id.txtPower2)).getText().toString());
        assertTrue(startedApp() != null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsStartNowOrCancel() throws InterruptedException {
        PowerActivity activity = quickCountdown(new SensorManager[1]);
        // startApp launches at once, without waiting for the countdown to reach zero.
        activity.findViewById(R.id.startApp).performClick();
        assertTrue(startedApp() != null);
        assertTrue(activity.isFinishing());
        // The first countdown's thread is awaited before the second screen is built, so a late
        // start from it cannot be taken for the second screen's.
        awaitCountdown();

        activity = quickCountdown(new SensorManager[1]);
        // powerBtn finishes the screen, and once the thread has ended no start intent exists.
        activity.findViewById(R.id.powerBtn).performClick();
        assertTrue(activity.isFinishing());
        awaitCountdown();
        assertNull(startedApp());
    }

    @Test
    public void unpluggingStopsTheCountdown() throws InterruptedException {
        // A plugged value of 0 means no power source, so the countdown ends by itself without
        // launching the app.
        plug(0);
        PowerActivity activity = quickCountdown(new SensorManager[1]);
        awaitCountdown();
        assertTrue(activity.isFinishing());
        assertNull(startedApp());
    }

    @Test
    public void turningTheDeviceFaceDownStopsTheCountdown() throws InterruptedException {
        SensorManager[] sensors = new SensorManager[1];
        PowerActivity activity = quickCountdown(sensors);
        // Ten face-down samples leave the screen open and the eleventh finishes it, so more than
        // ten are needed.
        samples(sensors[0], 10, -9.81f);
        assertFalse(activity.isFinishing());
        samples(sensors[0], 1, -9.81f);
        assertTrue(activity.isFinishing());
        awaitCountdown();
        assertNull(startedApp());
    }

    @Test
    public void lyingFlatFaceUpStopsItOnlyUnderTheStandingOption() throws InterruptedException {
        SensorManager[] sensors = new SensorManager[1];
        // Under option 2, eleven face-up samples change nothing; under option 3 the same eleven
        // end the countdown.
        app.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).edit().putString("pref_power_connected_option", "2").commit();
        PowerActivity activity = quickCountdown(sensors);
        // Eleven samples is one more than the face-down threshold seen above, so too few samples
        // cannot explain a screen that stays open.
        samples(sensors[0], 11, 9.81f);
        assertFalse(activity.isFinishing());
        awaitCountdown();

        app.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).edit().putString("pref_power_connected_option", "3").commit();
        // The same array slot is refilled with the new activity's sensor manager.
        activity = quickCountdown(sensors);
        samples(sensors[0], 11, 9.81f);
        assertTrue(activity.isFinishing());
    }
}
