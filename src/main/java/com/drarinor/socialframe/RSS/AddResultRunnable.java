/*
 * Carries the result of an AddRssThread back to the UI thread. Action 0, posted after a successful
 * download, flips back to the feed list if page 1 is showing. Any other value (AddRssThread posts
 * 1) hides the progress bar and shows an add-failed alert built from the task's url.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;

import app.prefs.Utility;

import com.drarinor.socialframefree.R;

final class AddResultRunnable
implements Runnable {
    public final int action;
    final AddRssThread task;

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                try {
                    SideFragmentRss sideFragmentRss = this.task.owner;
                    sideFragmentRss.progressBar.setVisibility(View.GONE);
                    String message = String.format(sideFragmentRss.activity.getString(R.string.dialog_summary_rss_add_fail), this.task.url);
                    Utility.showAlertDialog(sideFragmentRss.activity, sideFragmentRss.activity.getString(R.string.dialog_title_rss_add_fail), message);
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 0: {
                try {
                    // Flips only from page 1, so a success while page 0 shows changes nothing.
                    if (this.task.owner.flipper.getDisplayedChild() == 1) {
                        this.task.owner.flipper.showPrevious();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
        }
    }

    public AddResultRunnable(AddRssThread addRssThread, int action) {
        this.action = action;
        this.task = addRssThread;
    }
}
