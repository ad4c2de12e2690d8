/*
 * On each broadcast it receives, it releases the main screen's screen lock, but only when that
 * screen is running, a lock is held, and the sleep option is "2", which is also the default.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarinor.socialframe.MainActivity;

public class PowerReceiver2 extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (MainActivity.IS_RUNNING && MainActivity.mWLock != null) {
                if ("2".equals(context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).getString("pref_sleep_option", "2"))) {
                    MainActivity.releaseScreenLock(context);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and otherwise ignored.
            Log.e("PowerReceiver2", "error: " + e);
        }
    }
}
