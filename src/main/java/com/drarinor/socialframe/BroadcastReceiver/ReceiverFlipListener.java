/*
 * Accelerometer listener registered by PowerReceiver that decides whether to open the power
 * countdown screen. It counts samples whose orientation suits the connected option and opens the
 * screen, unregistering first, once five samples have matched. The matches need not be
 * consecutive.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ReceiverFlipListener implements SensorEventListener {
    final PowerReceiver receiver;
    private int matchCount;
    /**
     * Counts every sample. Once it reaches eight, the listener unregisters itself, so the screen
     * opens only if five matches came before that.
     */
    private int sampleCount;

    ReceiverFlipListener(PowerReceiver powerReceiver) {
        this.receiver = powerReceiver;
        this.sampleCount = 0;
        this.matchCount = 0;
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        double ratio;
        try {
            // The screen opens on the sample after the fifth match.
            if (this.matchCount >= 5) {
                this.receiver.sensorManager.unregisterListener(this.receiver.sensorListener);
                Intent intent = new Intent(this.receiver.context, PowerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.receiver.context.startActivity(intent);
                return;
            }
            if (this.sampleCount >= 8) {
                if (!(this.receiver.sensorListener == null || this.receiver.sensorManager == null)) {
                    this.receiver.sensorManager.unregisterListener(this.receiver.sensorListener);
                }
            }
            float[] values = sensorEvent.values;
            float x = values[0];
            float y = values[1];
            double z = values[2];
            double length = Math.sqrt(Math.pow(x, 2.0d) + Math.pow(y, 2.0d) + Math.pow(z, 2.0d) + 0.000001d);
            ratio = z / length;
            // The option is read again from preferences on every sample.
            String option = this.receiver.context.getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).getString("pref_power_connected_option", "3");
            // Option 2 counts any sample not facing down. Option 3 also skips flat face up, so
            // upright (0, 9.8, 0) with ratio 0 counts, while (0, 0, 9.8) with ratio near 1 does
            // not.
            if ("2".equals(option)) {
                if (ratio > -0.1d) {
                    this.matchCount++;
                }
            } else if ("3".equals(option) && ratio > -0.1d && ratio < 0.92d) {
                this.matchCount++;
            }
            this.sampleCount++;
        } catch (Exception e2) {
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
