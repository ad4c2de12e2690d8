/*
 * Background thread that drives the power screen's countdown. Once per second it posts the new
 * value to the UI and checks the charger. It ends the screen if a main app screen is running or if
 * AC and USB power are both absent. If the count runs out without a dismissal, it starts the app's
 * own launch intent before finishing.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.TextView;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.FileManager.FileManagerThumbnailView;
import com.drarinor.socialframe.MainActivity;

final class CountdownThread extends Thread {
    final PowerActivity activity;
    final TextView countdownView;

    @Override
    public final void run() {
        PowerActivity powerActivity = this.activity;
        try {
            powerActivity.countdown = powerActivity.countdownStart;
            // Runs from countdownStart down to 0, so a start of 5 gives six passes, about six
            // seconds.
            while (powerActivity.countdown >= 0) {
                if (MainActivity.IS_RUNNING || FileManagerThumbnailView.IS_RUNNING || AlbumActivity.IS_RUNNING) {
                    powerActivity.finish();
                    return;
                }
                Thread.sleep(1000);
                // Posted after the sleep, so the first shown value, 5, appears one second after
                // onCreate has already shown 5.
                powerActivity.runOnUiThread(new CountdownTextUpdater(this, powerActivity.countdown));
                // A null receiver just returns the sticky battery intent without registering
                // anything.
                Intent batteryStatus = powerActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int pluggedState = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Only AC and USB count as connected. Any other value, including the
                // -1 default, marks the screen dismissed.
                boolean plugged = pluggedState == BatteryManager.BATTERY_PLUGGED_AC || pluggedState == BatteryManager.BATTERY_PLUGGED_USB;
                if (!plugged) {
                    powerActivity.dismissed = true;
                    // The loop keeps going after finish. The dismissed flag stops the launch once
                    // the loop ends.
                    powerActivity.finish();
                }
                powerActivity.countdown--;
            }
            if (powerActivity.dismissed) {
                powerActivity.finish();
                return;
            }
            // Set before launching so that onStop keeps the screen lock.
            powerActivity.launchingApp = true;
            try {
                String packageName = powerActivity.getApplicationContext().getPackageName();
                Intent launchIntentForPackage = powerActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                launchIntentForPackage.setFlags(0);
                launchIntentForPackage.setPackage(null);
                powerActivity.startActivity(launchIntentForPackage);
            } catch (Exception e) {
            }
            powerActivity.finish();
        } catch (Exception e2) {
            Log.e("displayImageThumbnail()", "BitmapDrawable error: " + e2);
        }
    }

    CountdownThread(PowerActivity powerActivity, TextView textView) {
        super("PowerTimer");
        this.activity = powerActivity;
        this.countdownView = textView;
    }
}
