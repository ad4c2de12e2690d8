package com.drarinor.socialframe.Facebook;

import android.view.View;
import android.widget.Toast;

import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.util.List;

/**
 * Runnable for the UI thread; kind fixes the types of owner and data. 0 takes a
 * GraphResponseCallback and a list of AlbumEntry to append, 1 takes an AlbumActivity and a message
 * or null, and any other kind takes a FacebookPhotoSync and toast text.
 */
final class TaskRunnable implements Runnable {

  public final int kind;
  final Object owner;
  final Object data;

  @Override
  public final void run() {
    switch(kind) {
      case 0:
        try {
          int i = 0;
          // The whole page is appended before the adapter is notified, and nextPageRequested is
          // reset afterwards.
          while(i < ((List) data).size()) {
            ((AlbumActivity) ((GraphResponseCallback) owner).target).items.add((AlbumEntry) ((List) data).get(i));
            ++i;
          }

          ((AlbumActivity) ((GraphResponseCallback) owner).target).adapter.notifyDataSetChanged();
          ((AlbumActivity) ((GraphResponseCallback) owner).target).nextPageRequested = false;
          ((AlbumActivity) ((GraphResponseCallback) owner).target).showError(null);
        } catch(Exception e) {
        }
        return;

      case 1:  try {
        synchronized(this) {
          if(((AlbumActivity) owner).progressDialog != null) {
            ((AlbumActivity) owner).progressDialog.dismiss();
            ((AlbumActivity) owner).progressDialog = null;
          }

          View rootView = ((AlbumActivity) owner).findViewById(R.id.file_root_layout);
          if(rootView != null) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
          }

          String message = (String) data;
          // A null message closes the dialog without a toast.
          if(message != null) {
            Utility.showFacebookToast((AlbumActivity) owner, message, Toast.LENGTH_LONG);
          }

          // The screen lock is released only after the dialog is gone.
          MainActivity.releaseScreenLock((AlbumActivity) owner);
          return;

        }
      } catch(Exception e) {
        return;
      }

      default: Utility.showPinkToast(((FacebookPhotoSync) owner).mainActivity, (String) data, Toast.LENGTH_LONG);
      return;
    }
  }

  public TaskRunnable(int kind, Object owner, Object data) {
    this.kind = kind;
    this.owner = owner;
    this.data = data;
  }
}
