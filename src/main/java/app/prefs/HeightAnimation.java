/*
 * Animates a view's layout height from 0 up to a fixed target by rewriting its layout params on
 * each frame and requesting a new layout.
 */
package app.prefs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
    final int targetHeight;
    View target;

    public HeightAnimation(View target, int targetHeight) {
        this.target = target;
        this.targetHeight = targetHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        try {
            // Height scales linearly with progress: a target of 300 at interpolatedTime 0.5 gives
            // 150.
            int newHeight = (int) (targetHeight * interpolatedTime);
            if (target!=null) {
                target.getLayoutParams().height = newHeight;
                target.requestLayout();
            }
        } catch(Exception e){}
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public final boolean willChangeBounds() {return true;}
}
