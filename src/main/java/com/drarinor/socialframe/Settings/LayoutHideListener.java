/*
 * Animation listener that sets the given LinearLayout to GONE once the animation ends, so a hide
 * animation also removes the layout from the layout pass; start and repeat do nothing.
 */
package com.drarinor.socialframe.Settings;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

final class LayoutHideListener implements Animation.AnimationListener {
    final LinearLayout layout;

    LayoutHideListener(LinearLayout l) { this.layout = l; }

    public final void onAnimationStart(Animation animation) {}

    public final void onAnimationEnd(Animation animation) { layout.setVisibility(View.GONE); }

    public final void onAnimationRepeat(Animation animation) {}
}
