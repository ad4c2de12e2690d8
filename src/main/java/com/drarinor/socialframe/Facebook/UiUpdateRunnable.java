/*
 * Carries a GraphResponseCallback result onto the UI thread and picks between a full grid rebuild
 * and a refresh of the adapter in place.
 */
package com.drarinor.socialframe.Facebook;

/**
 * Shows a Graph result on the UI thread. Kinds 0 to 2 replaced the item list, so the grid gets a
 * new adapter; kind 3 appended a page of albums (the callback's target is then an AlbumPageLoader),
 * so the adapter is only notified.
 */
final class UiUpdateRunnable implements Runnable {

  public final int kind;
  final GraphResponseCallback callback;

  @Override
  public final void run() {
    switch(kind) {
      case 3:
        // Any exception here, such as a target that is not an AlbumPageLoader, is swallowed and
        // the grid is left as it was.
        try {
          AlbumActivity activity = ((AlbumPageLoader) callback.target).activity;
          activity.adapter.notifyDataSetChanged();
          activity.showError(null);
        } catch(Exception e) {
        }
        return;
      default:
        // This runs the setup directly, because this runnable already runs on the UI thread.
        new AlbumSetupRunnable((AlbumActivity) callback.target, 1).run();
        return;
    }
  }

  UiUpdateRunnable(GraphResponseCallback callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }
}
