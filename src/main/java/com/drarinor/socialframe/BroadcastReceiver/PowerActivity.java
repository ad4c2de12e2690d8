/*
 * Full screen shown when power is connected, with a countdown, a dismiss button and an open-app
 * button. onCreate builds the views and starts the countdown thread. onStart keeps the screen on,
 * disables the keyguard and registers the accelerometer listener, and onStop undoes these. The
 * thread, the listener and the buttons share the dismissed and launchingApp flags, which decide
 * whether the app is launched and whether the screen lock is kept.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.FileManager.FileManagerThumbnailView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.util.List;

import app.prefs.Utility;

public class PowerActivity extends Activity {
    /**
     * True between onStart and onStop. PowerReceiver checks it so that a second event does not
     * open another copy.
     */
    public static boolean IS_RUNNING = false;
    int countdown;
    int countdownStart = 5;
    /**
     * Volatile because the countdown thread reads it while the UI thread and the sensor callback
     * set it.
     */
    volatile boolean dismissed = false;
    /**
     * Once true, onStop leaves the screen lock held.
     */
    boolean launchingApp = false;
    protected KeyguardManager.KeyguardLock keyguardLock;
    String connectedOption;
    private Sensor sensor;
    private SensorEventListener sensorListener = new ActivityFlipListener(this);
    private SensorManager sensorManager;
    private boolean hasSensor;

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        // Launch type 1 calls Utility.setPowerSchedule first, so that call runs even when the
        // screen then closes at once.
        if (extras != null && extras.getInt("type") == 1) {
            Utility.setPowerSchedule(this);
        }
        // Closes at once if one of the app's main screens is already running.
        if (MainActivity.IS_RUNNING || FileManagerThumbnailView.IS_RUNNING || AlbumActivity.IS_RUNNING) {
            finish();
            return;
        }
        setContentView(R.layout.power);
        TextView textView = (TextView) findViewById(R.id.txtPower2);
        Button button = (Button) findViewById(R.id.powerBtn);
        // Shows the start value immediately, because the thread's first update comes a second
        // later.
        textView.setText(String.format(getResources().getString(R.string.power_dialog_text2), "" + this.countdownStart));
        button.setOnClickListener(new PowerButtonListener(this, 0));
        ((Button) findViewById(R.id.startApp)).setOnClickListener(new PowerButtonListener(this, 1));
        // The default "3" matches the default PowerReceiver uses. The value must be read before
        // onStart registers the sensor listener that reads it.
        this.connectedOption = getSharedPreferences("PreferenceManager", Context.MODE_PRIVATE).getString("pref_power_connected_option", "3");
        new CountdownThread(this, textView).start();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        try {
            MainActivity.acquireScreenLock(this);
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            this.keyguardLock = keyguardManager.newKeyguardLock("Social Frame");
            this.keyguardLock.disableKeyguard();
            this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensorList = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            // Without an accelerometer, only the buttons and the countdown can end this screen.
            if (sensorList.size() > 0) {
                this.hasSensor = true;
                this.sensor = sensorList.get(0);
            } else {
                this.hasSensor = false;
            }
            if (this.hasSensor) {
                this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (Exception e) {
        }
        IS_RUNNING = true;
    }

    @Override
    protected final void onStop() {
        IS_RUNNING = false;
        // Leaving the screen for any reason counts as dismissed, so a countdown still running will
        // not launch the app.
        this.dismissed = true;
        try {
            if (this.keyguardLock != null) {
                this.keyguardLock.reenableKeyguard();
            }
            this.sensorManager.unregisterListener(this.sensorListener);
        } catch (Exception e) {
        }
        // The lock is released only when no app launch is pending and none of the three main
        // screens is running.
        if (!(this.launchingApp || MainActivity.IS_RUNNING || FileManagerThumbnailView.IS_RUNNING || AlbumActivity.IS_RUNNING)) {
            try {
                MainActivity.releaseScreenLock(this);
            } catch (Exception e2) {
            }
        }
        super.onStop();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
