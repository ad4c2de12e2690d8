/*
 * Watches accelerometer samples while the power countdown screen is showing. Once enough
 * consecutive samples match an orientation chosen by the activity's connected option, it marks the
 * screen dismissed and closes it.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ActivityFlipListener implements SensorEventListener {
    final PowerActivity activity;
    private int matchRun;

    ActivityFlipListener(PowerActivity powerActivity) {
        this.activity = powerActivity;
        this.matchRun = 0;
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        try {
            // The close happens on the sample after the tenth consecutive match.
            if (this.matchRun >= 10) {
                this.activity.dismissed = true;
                this.activity.finish();
                return;
            }
            float[] values = sensorEvent.values;
            double z = values[2];
            // The tiny addend keeps the length above zero, so an all-zero sample gives a ratio of
            // 0.
            double length = Math.sqrt(Math.pow(values[0], 2.0d) + Math.pow(values[1], 2.0d) + Math.pow(z, 2.0d) + 0.000001d);
            double ratio = z / length;
            if ("2".equals(this.activity.connectedOption)) {
                if (ratio <= -0.1d) {
                    this.matchRun++;
                } else {
                    this.matchRun = 0;
                }
            } else if (!"3".equals(this.activity.connectedOption)) {
            } else {
                // The ratio is near -1 when the screen faces down and near 1 when the device lies
                // flat face up. An upright sample (0, 9.8, 0) gives 0, which resets the run.
                if (ratio <= -0.1d || ratio > 0.92d) {
                    this.matchRun++;
                } else {
                    this.matchRun = 0;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
