/*
 * Click handler for the power screen's two buttons. Mode 0 marks the screen dismissed and closes
 * it. Any other mode also marks it dismissed, opens the app through its launch intent and then
 * closes the screen.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import android.content.Intent;
import android.view.View;

final class PowerButtonListener implements View.OnClickListener {
    public final int mode;
    final PowerActivity activity;

    @Override
    public final void onClick(View view) {
        PowerActivity powerActivity = this.activity;
        switch (this.mode) {
            case 0:
                powerActivity.dismissed = true;
                powerActivity.finish();
                return;
            default:
                powerActivity.dismissed = true;
                // launchingApp keeps onStop from releasing the screen lock. dismissed keeps the
                // countdown thread from launching the app a second time.
                powerActivity.launchingApp = true;
                try {
                    String packageName = powerActivity.getApplicationContext().getPackageName();
                    Intent launchIntentForPackage = powerActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    launchIntentForPackage.setFlags(0);
                    launchIntentForPackage.setPackage(null);
                    // A failed lookup or start is ignored, and the screen still closes.
                    powerActivity.startActivity(launchIntentForPackage);
                } catch (Exception e) {
                }
                powerActivity.finish();
                return;
        }
    }

    public PowerButtonListener(PowerActivity powerActivity, int mode) {
        this.mode = mode;
        this.activity = powerActivity;
    }
}
