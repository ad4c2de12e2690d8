/*
 * Runnable for the UI thread, built around a SyncManager. Mode 0 resets the two switcher views so
 * that only the logo shows. Any other mode shows an alert, with a single OK button, saying the
 * database cannot be accessed.
 */
package com.drarinor.socialframe;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.drarinor.socialframefree.R;

final class UiUpdater implements Runnable {
    public final int mode;
    final SyncManager manager;

    @Override
    public final void run() {
        SyncManager syncManager = this.manager;
        switch (this.mode) {
            case 0:
                try {
                    syncManager.activity.switcherView.setImageResource(R.drawable.drarinor_logo);
                    syncManager.activity.switcherView.setAnimation(null);
                    syncManager.activity.switcherView.setVisibility(View.VISIBLE);
                    // The second view loses its image and is hidden, leaving the logo in the first
                    // view as the only thing shown.
                    syncManager.activity.switcherView2.setImageDrawable(null);
                    syncManager.activity.switcherView2.setAnimation(null);
                    syncManager.activity.switcherView2.setVisibility(View.GONE);
                    return;
                } catch (Exception e) {
                    Log.e("SocialFrame", "MainActivity::showLogo() failed! : " + e);
                    return;
                }
            default:
                try {
                    // The OK button uses NoOpClickListener with argument 3. The dialog is built on
                    // the activity, so this must run on the UI thread while the activity is still
                    // alive.
                    new AlertDialog.Builder(syncManager.activity).setTitle(syncManager.activity.getText(R.string.cannot_access_db)).setPositiveButton(syncManager.activity.getString(android.R.string.ok), new NoOpClickListener(3)).show();
                    return;
                } catch (Exception e) {
                    Log.e("SocialFrame", "PhotoSlideManager::runONUiThread::updatePhotoList_DB2File() failed! : " + e);
                    return;
                }
        }
    }

    public UiUpdater(SyncManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }
}
