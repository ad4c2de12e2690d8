/*
 * Animation listener for a slide's fade-out. It shows the view at the start, and at the end it
 * always reports the end to the manager and clears the activity's loading flag.
 */
package com.drarinor.socialframe;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class SlideFadeOutListener implements Animation.AnimationListener {
    /**
     * Must be set before the animation starts, because onAnimationStart reads it.
     */
    ImageView imageView;
    final SyncManager manager;

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.manager.onImageAnimationEnd(this.imageView);
        this.manager.activity.loading = false;
    }

    public SlideFadeOutListener(SyncManager photoSlideManager) {
        this.manager = photoSlideManager;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.imageView.setVisibility(View.VISIBLE);
    }
}
