/*
 * Handles the back key on progress dialogs, where kind tells which runnable built the dialog and
 * so how to reach the activity. Kind 0 expects an AlbumSetupRunnable and closes the loading
 * dialog, and any other kind expects a ShowProgressRunnable and also cancels the running sync.
 */
package com.drarinor.socialframe.Facebook;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drarinor.socialframe.MainActivity;

final class BackKeyListener implements DialogInterface.OnKeyListener {

  public final int kind;
  final Runnable runnable;

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
    boolean handled = false;
    int kind = this.kind;
    Runnable runnable = this.runnable;
    switch(kind) {
      case 0: {
        int action = keyEvent.getAction();
        // Only the key-down is consumed; the key-up and other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
          // The dialog is dismissed but progressDialog stays set, so AlbumSetupRunnable kind 0
          // will not show another until something else clears the field.
          if(((AlbumSetupRunnable) runnable).activity.progressDialog != null) {
            ((AlbumSetupRunnable) runnable).activity.progressDialog.dismiss();
          }

          MainActivity.releaseScreenLock(((AlbumSetupRunnable) runnable).activity);
          handled = true;
        }

        return handled;
      }
      default: {
        int action = keyEvent.getAction();
        if(keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
          MainActivity.releaseScreenLock(((ShowProgressRunnable) runnable).activity);
          ((ShowProgressRunnable) runnable).activity.manager.mIsSyncCancel = true;
          if(((ShowProgressRunnable) runnable).activity.progressDialog != null) {
            ((ShowProgressRunnable) runnable).activity.progressDialog.dismiss();
          }

          // Returning true consumes the key-down, so the dialog does no back handling of its own.
          handled = true;
        }

        return handled;
      }
    }
  }

  public BackKeyListener(Runnable runnable, int kind) {
    this.kind = kind;
    this.runnable = runnable;
  }
}
