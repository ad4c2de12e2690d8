/*
 * Animation listener for a slide's fade-in. It makes the target view visible when the animation
 * starts. At the end it always clears the activity's loading flag, and it reports the end to the
 * manager only when the target was marked visible and the manager is not stopped.
 */
package com.drarinor.socialframe;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class SlideFadeInListener implements Animation.AnimationListener {
    ImageView imageView;
    private boolean visible;
    final SyncManager manager;

    /**
     * Must be called before the animation starts, because onAnimationStart uses imageView.
     */
    public final void setTarget(ImageView imageView, boolean visible) {
        this.imageView = imageView;
        this.visible = visible;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.visible && !this.manager.stopped) {
            this.manager.onImageAnimationEnd(this.imageView);
        }
        this.manager.activity.loading = false;
    }

    public SlideFadeInListener(SyncManager photoSlideManager) {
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
