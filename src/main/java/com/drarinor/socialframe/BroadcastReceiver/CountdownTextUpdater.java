/*
 * Runnable that the countdown thread posts to the UI thread to write the remaining seconds into
 * the countdown view, using the power dialog format string.
 */
package com.drarinor.socialframe.BroadcastReceiver;

import com.drarinor.socialframefree.R;

final class CountdownTextUpdater implements Runnable {
    final CountdownThread timer;
    final int seconds;

    @Override
    public final void run() {
        CountdownThread countdownThread = this.timer;
        try {
            // Any failure here is ignored, so the countdown carries on.
            countdownThread.countdownView.setText(String.format(countdownThread.activity.getResources().getString(R.string.power_dialog_text2), "" + this.seconds));
        } catch (Exception e) {
        }
    }

    CountdownTextUpdater(CountdownThread countdownThread, int seconds) {
        this.timer = countdownThread;
        this.seconds = seconds;
    }
}
