/*
 * A Glide target that sets a loaded bitmap as a view's background. Kind fixes the type of owner
 * used for resources: an AlbumSetupRunnable for kind 0 and an AlbumActivity otherwise.
 */
package com.drarinor.socialframe.Facebook;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

final class BitmapBackgroundTarget extends SimpleTarget {

  public final int kind;
  final Object owner;
  final View view;

  @Override
  public final void onResourceReady(Object resource, Transition transition) {
    switch (this.kind) {
      case 0: onResourceReady((Bitmap) resource, transition);
        return;
      default: onResourceReady((Bitmap) resource, transition);
        return;
    }
  }

  public final void onResourceReady(Bitmap bitmap, Transition transition) {
    switch (this.kind) {
      case 0: view.setBackgroundDrawable(new BitmapDrawable(((AlbumSetupRunnable) owner).activity.getResources(), bitmap));
        return;
      default: view.setBackgroundDrawable(new BitmapDrawable(((AlbumActivity) owner).getResources(), bitmap));
        return;
    }

  }

  public BitmapBackgroundTarget(int kind, View view,  Object owner) {
    this.kind = kind;
    this.owner = owner;
    this.view = view;
  }
}
