package menu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes target's width every frame. With expanding false the width is targetWidth × (1 − n). For
 * example, targetWidth 400 at n 0.25 gives 300, and it reaches 0 at the end.
 */
public final class SlideWidthAnimation extends Animation {
    View target;
    int targetWidth;
    boolean expanding;

    public SlideWidthAnimation(final View target, final int targetWidth) {
        this.target = target;
        this.targetWidth = targetWidth;
        this.expanding = false;
    }

    @Override
    protected final void applyTransformation(final float n, final Transformation transformation) {
        try {
            final int n2 = this.expanding ? (int) (this.targetWidth * n) : (int) (this.targetWidth * (1.0f - n));
            if (this.target != null) {
                this.target.getLayoutParams().width = n2;
                this.target.requestLayout();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void initialize(final int n, final int n2, final int n3, final int n4) {
        super.initialize(n, n2, n3, n4);
    }

    /**
     * Returning true marks the animation as changing view bounds, matching the per-frame width
     * changes.
     */
    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
