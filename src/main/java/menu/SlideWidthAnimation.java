/*
 * Animation that changes a view's layout width on each frame instead of transforming its drawing;
 * moveMenuRight runs it on the side fragment layout.
 */
package menu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes target's width every frame. With expanding false the width is
 * targetWidth × (1 − interpolatedTime). For example, targetWidth 400 at interpolatedTime 0.25
 * gives 300, and it reaches 0 at the end.
 */
public final class SlideWidthAnimation extends Animation {
    View target;
    int targetWidth;
    /**
     * The constructor sets this to false; only when true does the width grow from 0 to
     * targetWidth.
     */
    boolean expanding;

    public SlideWidthAnimation(final View target, final int targetWidth) {
        this.target = target;
        this.targetWidth = targetWidth;
        this.expanding = false;
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        try {
            // The cast truncates: targetWidth 400 at interpolatedTime 0.333 gives 133 (expanding)
            // or 266 (shrinking).
            final int width = this.expanding ? (int) (this.targetWidth * interpolatedTime) : (int) (this.targetWidth * (1.0f - interpolatedTime));
            if (this.target != null) {
                // Setting LayoutParams.width and requesting layout makes the parent re-measure
                // each frame; a view with no layout params throws, and that frame is skipped.
                this.target.getLayoutParams().width = width;
                this.target.requestLayout();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
