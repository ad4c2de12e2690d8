/*
 * Runs one of two album-screen UI steps, chosen by kind. Kind 0 puts up an indeterminate loading
 * dialog whose back key is handled by BackKeyListener kind 0. Any other kind dresses the screen
 * once items are loaded: Glide paints the first item's thumbnail as the root layout's background,
 * and a new AlbumThumbAdapter is bound to the grid.
 */
package com.drarinor.socialframe.Facebook;

import android.app.ProgressDialog;
import android.view.View;

import com.bumptech.glide.Glide;
import com.drarinor.socialframefree.R;

final class AlbumSetupRunnable implements Runnable {

  public final int kind;
  final AlbumActivity activity;

  @Override
  public final void run() {
    AlbumActivity activity;
    switch(kind) {
      case 0: try {
        synchronized(this) {
          // At most one loading dialog is created, so a second run that finds progressDialog set
          // does nothing.
          if(this.activity.progressDialog == null) {
            this.activity.progressDialog = ProgressDialog.show(this.activity, "",
                    this.activity.getResources().getString(R.string.loading_wait), true);
            this.activity.progressDialog.setOnKeyListener(new BackKeyListener(this, 0));
          }
          return;
        }
      } catch(Exception e) {
        return;
      }

      default: activity = this.activity;

      try {
        View rootView = activity.findViewById(R.id.file_root_layout);
        // An empty items list throws here, and the empty catch swallows it so the adapter setup
        // below still runs.
        if(rootView != null && activity.items.get(0).thumbUrl != null
                && activity.items.get(0).thumbUrl.startsWith("http")) {
          Glide.with(activity).asBitmap().load(activity.items.get(0).thumbUrl).
                  into(new BitmapBackgroundTarget(0, rootView, this));
        }
      } catch(Exception e) { }

      try {
        activity.adapter = new AlbumThumbAdapter(activity, activity);
        activity.gridView.setAdapter(activity.adapter);
        activity.showError(null);
      } catch(Exception e) {
        return;
      }
      return;
    }
  }

  public AlbumSetupRunnable(AlbumActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
