/*
 * Shrinks a view's layout height from the height it had at construction down to zero, rewriting
 * the layout parameters and requesting a new layout on every animation frame. Because
 * willChangeBounds returns true, the framework treats the animation as changing the view's bounds
 * rather than only how it is drawn.
 */
package app.prefs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Collapses a view to zero height by rewriting its layout height on every frame.
 */
public final class HeightCollapseAnimation extends Animation {

    final int startHeight;
    final int endHeight;
    View view = null;

    public HeightCollapseAnimation(View v) {
        view = v;
        endHeight = 0;
        // Captured once, so the view must already be laid out; otherwise the animation runs from 0
        // to 0.
        startHeight = v.getHeight();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        try {
            // Linear step from start to zero, e.g. start 200 and interpolatedTime 0.25 give 200 +
            // (0 - 200) * 0.25 = 150.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            if (view != null) {
                // A new LayoutParams height takes effect only after a layout pass, which is why
                // requestLayout follows the write on every frame.
                view.getLayoutParams().height = newHeight;
                view.requestLayout();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public final void initialize(int width, int height,
                                 int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
