/*
 * Runnable that SlideThread posts to the UI thread to hand one decoded photo to SyncManager.show,
 * together with the activity's active and sideFragmentMode values read when it runs.
 */
package com.drarinor.socialframe;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

final class ShowSlideRunnable implements Runnable {
    final SlideThread owner;
    final Drawable drawable;
    final String path;
    final boolean first;

    @Override
    public final void run() {
        try {
            // stopped is checked when the runnable runs, so a slide posted just before the manager
            // stops is dropped.
            if (!this.owner.manager.stopped) {
                SyncManager syncManager = this.owner.manager;
                syncManager.show(this.drawable, syncManager.activity.active, this.owner.manager.activity.sideFragmentMode, this.path, this.first);
            }
        } catch (Exception e) {
            Log.e("SocialFrame", "MainActivity::showLogo() failed! : " + e);
        }
    }

    ShowSlideRunnable(SlideThread slideThread, BitmapDrawable bitmapDrawable, String path, boolean first) {
        this.owner = slideThread;
        this.drawable = bitmapDrawable;
        this.path = path;
        this.first = first;
    }
}
