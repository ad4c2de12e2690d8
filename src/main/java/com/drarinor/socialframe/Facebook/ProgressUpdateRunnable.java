/*
 * Pushes a progress value and a maximum onto the album screen's progress dialog, and does nothing
 * when there is no dialog or when an exception is thrown.
 */
package com.drarinor.socialframe.Facebook;

final class ProgressUpdateRunnable implements Runnable {

  final AlbumActivity activity;
  final int progress;
  final int max;

  @Override
  public final void run() {
    try {
      synchronized(this){
        if(activity.progressDialog != null) {
          activity.progressDialog.setProgress(progress);
          activity.progressDialog.setMax(max);
        }
      }
    } catch(Exception e) {
      return;
    }
  }

  ProgressUpdateRunnable(AlbumActivity activity, int progress, int max) {
    this.activity = activity;
    this.progress = progress;
    this.max = max;
  }
}
