/*
 * Worker thread behind the slide show. In loop mode it takes paths from SyncManager, decodes each
 * one off the UI thread and posts it to the UI. The manager's stopped, running and updating flags
 * steer the loop, and an exhausted list ends the show and marks the manager stopped.
 */
package com.drarinor.socialframe;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * Mode 0 runs the slide loop until the manager is stopped. Any other mode only calls
 * updatePhotoList on this thread.
 */
final class SlideThread extends Thread {
    public final int mode;
    final SyncManager manager;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // The first pass shows the current photo instead of advancing, so the show
                    // begins there rather than at the next photo.
                    boolean first = true;
                    while (!this.manager.stopped) {
                        String path;
                        if (first) {
                            path = this.manager.getCurrentPhoto();
                        } else {
                            path = this.manager.nextPhoto();
                        }
                        if (path != null) {
                            BitmapDrawable drawable = this.manager.decodeBitmap(path);
                            // A null decode skips both the post and the wait, and leaves first
                            // unchanged.
                            if (drawable != null) {
                                this.manager.activity.runOnUiThread(new ShowSlideRunnable(this, drawable, path, first));
                                // The interval is converted to milliseconds, so 10 gives a 10000
                                // ms wait after posting. No wait is taken while the manager is not
                                // running.
                                if (this.manager.running) {
                                    Thread.sleep(this.manager.intervalSeconds * 1000);
                                }
                                first = false;
                            }
                        } else if (this.manager.updating) {
                            // The list is still being filled: ask again in a moment.
                            Thread.sleep(100);
                        } else {
                            // No more photos: end the slide show
                            this.manager.onSlideShowEnd();
                            // failedLoads is reset, so the next show starts its count from zero.
                            this.manager.failedLoads = 0;
                            this.manager.clearCurrentPath();
                            this.manager.stopped = true;
                            return;
                        }
                    }
                    return;
                } catch (InterruptedException e) {
                    // An interrupt during a sleep ends the thread without changing the manager's
                    // state.
                    Log.d("SocialFrame", "Thread interrupted!!!");
                    return;
                } catch (Exception e) {
                    Log.e("SocialFrame", "PhotoSlideManager::createSlideThread():" + e);
                    return;
                }
            default:
                this.manager.updatePhotoList();
                return;
        }
    }

    public SlideThread(SyncManager manager, String name, int mode) {
        super(name);
        this.mode = mode;
        this.manager = manager;
    }
}
