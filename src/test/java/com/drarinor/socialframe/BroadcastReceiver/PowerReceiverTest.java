/*
 * Tests that drive the power receiver with charger plug-in and unplug broadcasts. Each test stores
 * its options in the "PreferenceManager" shared preferences, then checks which activity
 * Robolectric recorded as started and whether MainActivity's screen lock is held. The options that
 * depend on the device's position are fed through a shadow accelerometer: the plug-in broadcast
 * must come after the sensor is added, and tilt then pushes samples to whatever listener the
 * receiver registered. Every screen's IS_RUNNING flag and the screen lock are static, so setUp and
 * tearDown reset them to keep one test's state out of the next.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.FileManager.FileManagerThumbnailView;
import com.drarinor.socialframe.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Plugging and unplugging the charger, as the manifest receivers get it. */
@RunWith(RobolectricTestRunner.class)
public class PowerReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // none of the app's screens is open (a screen another test left started would say otherwise)
        MainActivity.IS_RUNNING = FileManagerThumbnailView.IS_RUNNING = AlbumActivity.IS_RUNNING = PowerActivity.IS_RUNNING = false;
        // Releasing here makes the lock assertions start from no lock, whatever an earlier test
        // took.
        MainActivity.releaseScreenLock(app);
    }

    @After
    public void tearDown() {
        MainActivity.IS_RUNNING = false;
        MainActivity.releaseScreenLock(app);
    }

    /**
     * commit writes synchronously, so the value is in place before the broadcast that reads it is
     * handled.
     */
    private void pref(String key, String value) {
        app.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Robolectric delivers the broadcast on the main looper, so idling it runs onReceive before
     * the caller asserts anything.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One shared instance, so the events built in tilt name the same sensor that accelerometer
     * added to the manager.
     */
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * Must run before the plug-in broadcast, because the receiver can only listen to an
     * accelerometer the manager already lists.
     */
    private SensorManager accelerometer() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(sensor);
        return sensorManager;
    }

    /** Sends n accelerometer samples of (0, y, z) and tells whether the countdown screen opened. */
    private boolean tilt(SensorManager sensorManager, int n, float y, float z) {
        for (int i = 0; i < n; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0f, y, z}).build());
        }
        // getNextStartedActivity consumes the recorded intent, so each call reports only
        // activities started since the previous call.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && PowerActivity.class.getName().equals(started.getComponent().getClassName());
    }

    @Test
    public void chargerWithAutoLaunchOpensTheCountdownAndWithoutItNothing() {
        pref("pref_power_connected", "1");
        pref("pref_power_connected_option", "1");
        send(Intent.ACTION_POWER_CONNECTED);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        pref("pref_power_connected", "0");
        send(Intent.ACTION_POWER_CONNECTED);
        // With auto-launch off, the same broadcast records no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void standingDeviceOpensTheCountdownAfterFiveMatchingSamples() {
        pref("pref_power_connected_option", "3");
        SensorManager sensorManager = accelerometer();
        send(Intent.ACTION_POWER_CONNECTED);
        // propped up at an angle: z / |g| about 0.4
        assertFalse(tilt(sensorManager, 5, 9f, 4f));
        assertTrue(tilt(sensorManager, 1, 9f, 4f));
    }

    @Test
    public void positionOptions() {
        SensorManager sensorManager = accelerometer();
        // "2" takes anything but face-down, so a flat face-up device opens the countdown ...
        pref("pref_power_connected_option", "2");
        // onReceive is called directly here, so nothing is queued and no looper idle is needed.
        new PowerReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(tilt(sensorManager, 6, 0f, 9.81f));
        // ... while "3" wants it standing at an angle, not lying flat
        pref("pref_power_connected_option", "3");
        new PowerReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        // Eight flat samples under option "3" still open nothing, because lying flat never
        // matches.
        assertFalse(tilt(sensorManager, 8, 0f, 9.81f));
        // face-down never counts
        new PowerReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertFalse(tilt(sensorManager, 8, 0f, -9.81f));
    }

    @Test
    public void unpluggingReleasesTheScreenLockOnlyWhenSleepIsOnlyWhileCharging() {
        // The plug-in broadcast takes the lock only while MainActivity reports itself running.
        MainActivity.IS_RUNNING = true;
        // with the app running, plugging in takes the screen lock
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(MainActivity.mWLock.isHeld());

        pref("pref_sleep_option", "1");
        send(Intent.ACTION_POWER_DISCONNECTED);
        // Under sleep option "1", unplugging leaves the lock held.
        assertTrue(MainActivity.mWLock.isHeld());

        pref("pref_sleep_option", "2");
        send(Intent.ACTION_POWER_DISCONNECTED);
        // Under option "2", the release also clears the static field, so the test checks for null
        // instead of calling isHeld.
        assertNull(MainActivity.mWLock);
    }
}
