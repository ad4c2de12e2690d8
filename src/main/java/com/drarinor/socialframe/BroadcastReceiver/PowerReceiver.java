/*
 * On each broadcast it receives, it opens the power countdown screen if the power-connected
 * preference is on and no app screen or power screen is running. With option 1 the screen opens at
 * once. Otherwise an accelerometer listener is registered first and opens the screen only after
 * checking the device's orientation, or the screen opens at once if there is no sensor. If the
 * main screen is already running, the receiver only acquires the screen lock again.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.FileManager.FileManagerThumbnailView;
import com.drarinor.socialframe.MainActivity;

import java.util.List;

public class PowerReceiver extends BroadcastReceiver {
    /**
     * Kept for the flip listener, which starts the activity and reads preferences through it.
     */
    Context context;
    boolean hasSensor;
    Sensor sensor;
    /**
     * The listener stays registered after onReceive returns and counts samples on its own.
     */
    SensorEventListener sensorListener = new ReceiverFlipListener(this);
    SensorManager sensorManager;

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            this.context = context;
            // The default "1" means the feature is on unless the preference was turned off.
            if (context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).getString("pref_power_connected", "1").equals("1") && !MainActivity.IS_RUNNING && !FileManagerThumbnailView.IS_RUNNING && !AlbumActivity.IS_RUNNING && !PowerActivity.IS_RUNNING) {
                Intent countdownIntent;
                if ("1".equals(context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).getString("pref_power_connected_option", "3"))) {
                    countdownIntent = new Intent(context, PowerActivity.class);
                    countdownIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(countdownIntent);
                    return;
                }
                this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                if (sensorList.size() > 0) {
                    this.hasSensor = true;
                    this.sensor = sensorList.get(0);
                } else {
                    this.hasSensor = false;
                }
                if (this.hasSensor) {
                    this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_UI);
                } else {
                    // Without an accelerometer the screen opens at once, as it does with option 1.
                    countdownIntent = new Intent(context, PowerActivity.class);
                    countdownIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(countdownIntent);
                }
            } else if (MainActivity.IS_RUNNING) {
                // This branch runs when the feature is off or some screen is running, and only a
                // running main screen gets its lock acquired again.
                MainActivity.acquireScreenLock(context);
            }
        } catch (Exception e) {
            Log.e("PowerReceiver", "error: " + e);
        }
    }
}
