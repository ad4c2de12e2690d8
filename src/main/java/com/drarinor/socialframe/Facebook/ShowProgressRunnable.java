/*
 * Replaces any current dialog on the album screen with a cancelable horizontal sync dialog
 * starting at 0 of 1. Its back key cancels the sync through BackKeyListener kind 1.
 */
package com.drarinor.socialframe.Facebook;

import android.app.ProgressDialog;

import com.drarinor.socialframefree.R;

final class ShowProgressRunnable implements Runnable {

  final AlbumActivity activity;
  final int maxProgress;

  @Override
  public final void run() {
    try {
      synchronized(this){
        // Dismissing and clearing the old dialog first keeps a single dialog up, even if a loading
        // dialog was still showing.
        if(activity.progressDialog != null) {
          activity.progressDialog.dismiss();
          activity.progressDialog = null;
        }
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.sync_wait));
        this.activity.progressDialog.setCancelable(true);
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.activity.progressDialog.setProgress(0);
        this.activity.progressDialog.setMax(maxProgress);
        this.activity.progressDialog.show();
        // The listener is attached after show() and casts this runnable back to
        // ShowProgressRunnable to reach the activity.
        this.activity.progressDialog.setOnKeyListener(new BackKeyListener(this, 1));
      }
    } catch(Exception e) {
    }
  }

  ShowProgressRunnable(AlbumActivity activity) {
    this.activity = activity;
    // The maximum always starts at 1, and ProgressUpdateRunnable can replace it through setMax.
    this.maxProgress = 1;
  }
}
