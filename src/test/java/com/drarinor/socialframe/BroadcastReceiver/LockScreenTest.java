/*
 * Drives MainActivity from setup through pause, stop and destroy, and reads its keyguardLock
 * through the Robolectric shadow. The keyguard must be disabled while the activity lives and
 * enabled again once it is destroyed. The battery broadcast reports AC power so the sleep option
 * sees the device as plugged in.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.drarinor.socialframe.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lock screen option: no keyguard while the app runs, the keyguard back when it ends. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Test
    public void keyguardIsOffWhileTheAppRunsAndBackWhenItEnds() {
        // a device always has a battery state: the sleep option reads it
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // setup runs create, start and resume, so any keyguard work in those callbacks has already
        // run.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(shadowOf(app.get().keyguardLock).isEnabled());
        // The full pause, stop, destroy order mirrors a real exit; the assertion only needs the
        // lock to be enabled by the end. The field stays readable on the destroyed instance.
        app.pause().stop().destroy();
        assertTrue(shadowOf(app.get().keyguardLock).isEnabled());
    }
}
