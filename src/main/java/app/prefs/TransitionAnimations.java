/*
 * Builds view animations: a slow random zoom for the canvas, and pairs of outgoing and incoming
 * transitions. createScaleAnimation picks a zoom direction, pivot and strength and keeps them in
 * static fields that persist between calls until reset restores them. loadTransition maps a
 * transition type, or a random type when 2 is passed, to a two-element array; element 0 is loaded
 * from an out resource or left null, element 1 from an in resource or left null. Returned
 * transitions run for DURATION_TRANSITION ms and the zoom runs for DURATION ms. All state is
 * static and shared by every caller.
 */
package app.prefs;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.util.Random;

/**
 * Helper class to create transition animations like canvas scale animations
 * and picture transitions.
 */
public abstract class TransitionAnimations {

    /**
     * Length in ms of the canvas zoom; createScaleAnimation also scales the zoom strength by it.
     */
    public static int DURATION = 10000;

    /**
     * Length in ms of each animation returned by loadTransition and createFadeAnimations.
     */
    public static int DURATION_TRANSITION = 2000;

    /**
     * 0 zooms in from 1.0 to scaleFactor and 1 zooms out from scaleFactor to 1.0; chosen randomly
     * on each call.
     */
    private static int flip = 0;

    /**
     * Types other than 2, 3 and 4 don't set this, so they reuse whatever value is left: 1.5 at
     * first, or the last computed value.
     */
    private static float scaleFactor = 1.5f;
    /**
     * Pivot as a fraction of the view's own size; createScaleAnimation keeps it within the middle
     * 40% of each axis.
     */
    private static float pivotX = 0.5f;
    private static float pivotY = 0.5f;


    /**
     * Creates a new scale animation for the canvas.
     * @param type the scale type, selecting the zoom strength
     * @return a new scale animation (instance of ScaleAnimation)
     */
    public static ScaleAnimation createScaleAnimation(final int type)
    {
        //generate random parameters
        final Random random = new Random();
        ScaleAnimation animation;

        flip = random.nextInt(2);

        float f = 0f;

        // f grows with DURATION: 10000 ms gives f = 1/30 ≈ 0.033, and 30000 ms gives 0.1.
        f = (float)DURATION / 300000f;

        // With DURATION at 10000, type 2 gives 1.1 + 0.2/30 ≈ 1.107, type 3 gives 1.21 and type 4
        // about 1.417. Other types leave scaleFactor as the previous call or reset left it.
        switch(type)
        {
            case 2:
                scaleFactor = 1.1f + (0.2f * f);
                break;

            case 3:
                scaleFactor = 1.2f + (0.3f * f);
                break;

            case 4:
                scaleFactor = 1.4f + (0.5f * f);
                break;
        }
        // nextFloat returns a value in [0, 1), so each pivot lies in [0.3, 0.7).
        pivotX = random.nextFloat() * 0.4f + 0.3f;
        pivotY = random.nextFloat() * 0.4f + 0.3f;

        // Both directions use the same pivot, so zooming in and zooming out center on the same
        // point.
        if (flip == 0)
        {
            animation = new ScaleAnimation(1.0f, scaleFactor, 1.0f, scaleFactor, ScaleAnimation.RELATIVE_TO_SELF, pivotX, ScaleAnimation.RELATIVE_TO_SELF, pivotY);
        }
        else
        {
            animation = new ScaleAnimation(scaleFactor, 1.0f, scaleFactor, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, pivotX, ScaleAnimation.RELATIVE_TO_SELF, pivotY);
        }

        animation.setDuration(DURATION);
        animation.setFillEnabled(true);
        // Fill after keeps the final scale once the animation ends instead of snapping back to the
        // start.
        animation.setFillAfter(true);

        return animation;
    }

    /**
     * For type 1, type 3 and any unmatched type, returns two nulls; 2 picks a random type from 3
     * to 9. Types 4 and 6 fill only element 1, types 5, 8 and 9 fill both, and type 7 fills either
     * element 1 alone or both.
     */
    public static Animation[] loadTransition(final MainActivity activity, int type)
    {
        //random transition
        if( type == 2){
            final Random random = new Random();
            // nextInt(7) gives 0 to 6, so types 3 to 9 each have a one in seven chance, and type 3
            // means no animation.
            type = 3 + random.nextInt(7);
        }

        switch(type){
            // default shares the null pair, so unmatched types behave like type 3.
            default:
            case 1:
            case 2:
            case 3:
                return new Animation[]{ null, null };

            case 7: //open in, optionally with open out
                Random generator = new Random();
                Animation[] animations;
                int r;
                // Eight equally likely variants: 0 to 3 fill only element 1, and 4 to 7 add the
                // matching out resource as element 0.
                r = generator.nextInt(8);
                switch(r)
                {
                    case 0:	animations = new Animation[]{ null, AnimationUtils.loadAnimation(activity, R.anim.open_h_in), 		}; break;
                    case 1:	animations = new Animation[]{ null, AnimationUtils.loadAnimation(activity, R.anim.open_h_rotate_in), }; break;
                    case 2:	animations = new Animation[]{ null, AnimationUtils.loadAnimation(activity, R.anim.open_v_in), 		}; break;
                    case 3:	animations = new Animation[]{ null, AnimationUtils.loadAnimation(activity, R.anim.open_v_rotate_in), }; break;
                    case 4:
                        animations = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.open_h_out),
                                AnimationUtils.loadAnimation(activity, R.anim.open_h_in),
                        };
                        break;
                    case 5:
                        animations = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.open_h_rotate_out),
                                AnimationUtils.loadAnimation(activity, R.anim.open_h_rotate_in),
                        };
                        break;
                    case 6:
                        animations = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.open_v_out),
                                AnimationUtils.loadAnimation(activity, R.anim.open_v_in),
                        };
                        break;
                    // Covers r = 7, the only value left.
                    default:
                        animations = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.open_v_rotate_out),
                                AnimationUtils.loadAnimation(activity, R.anim.open_v_rotate_in),
                        };
                        break;
                }

                // Element 0 may be null, so only loaded animations get the duration.
                for (int i = 0; i < animations.length; i++) {
                    if (animations[i] != null)
                        animations[i].setDuration(DURATION_TRANSITION);
                }

                return animations;
            // animations, declared in case 7, stays in scope for later cases of this switch block,
            // so it is assigned here without a declaration. Unlike case 7, this pair is fixed,
            // with no random choice.
            case 8: //push left out/in
                animations = new Animation[]{
                        AnimationUtils.loadAnimation(activity, R.anim.push_left_out),
                        AnimationUtils.loadAnimation(activity, R.anim.push_left_in),
                };
                for (Animation anim : animations){
                    if (anim != null)
                        anim.setDuration(DURATION_TRANSITION);
                }
                return animations;

            // Fixed pair, mirroring case 8 with the right-hand resources.
            case 9: //push right out/in
                animations = new Animation[]{
                        AnimationUtils.loadAnimation(activity, R.anim.push_right_out),
                        AnimationUtils.loadAnimation(activity, R.anim.push_right_in),
                };
                for (Animation anim : animations){
                    if (anim != null)
                        anim.setDuration(DURATION_TRANSITION);
                }
                return animations;
            case 4: //push in
                Random random = new Random();
                // Eight push directions, each with a one in eight chance; element 0 stays null
                // throughout this case.
                int rand = random.nextInt(8);
                Animation[] transition;

                switch (rand){
                    case 0:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_in),
                        };
                        break;
                    case 1:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_left_in),
                        };
                        break;
                    case 2:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_right_in),
                        };
                        break;
                    case 3:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_left_in),
                        };
                        break;
                    case 4:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_right_in),
                        };
                        break;
                    case 5:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_in),
                        };
                        break;
                    case 6:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_left_in),
                        };
                        break;
                    // Covers rand = 7.
                    default:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_right_in),
                        };
                        break;

                }
                for (Animation anim : transition){
                    if (anim != null)
                        anim.setDuration(DURATION_TRANSITION);
                }
                return transition;
            case 5: //push out/in
                // random, rand and transition were declared in case 4 and remain in scope, so they
                // are assigned here without declarations. The same eight directions as case 4 each
                // gain the matching out resource as element 0.
                random = new Random();
                rand = random.nextInt(8);

                switch (rand){
                    case 0:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_in),
                        };
                        break;
                    case 1:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_left_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_left_in),
                        };
                        break;
                    case 2:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_right_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_down_right_in),
                        };
                        break;
                    case 3:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_left_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_left_in),
                        };
                        break;
                    case 4:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_right_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_right_in),
                        };
                        break;
                    case 5:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_in),
                        };
                        break;
                    case 6:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_left_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_left_in),
                        };
                        break;
                    // Covers rand = 7.
                    default:
                        transition = new Animation[]{
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_right_out),
                                AnimationUtils.loadAnimation(activity, R.anim.push_up_right_in),
                        };
                        break;

                }
                for (Animation anim : transition){
                    if (anim != null)
                        anim.setDuration(DURATION_TRANSITION);
                }
                return transition;

            // Eight rotate variants, each with a one in eight chance, filling only element 1.
            case 6: //rotate in
                random = new Random();
                rand = random.nextInt(8);

                switch (rand){
                    case 0:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_ccw_enlarge_in),
                        };
                        break;
                    case 1:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_ccw_shrink_in),
                        };
                        break;
                    case 2:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_cw_enlarge_in),
                        };
                        break;
                    case 3:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_cw_shrink_in),
                        };
                        break;
                    case 4:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_bottom_left),
                        };
                        break;
                    case 5:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_bottom_right),
                        };
                        break;
                    case 6:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_top_left),
                        };
                        break;
                    default:
                        transition = new Animation[]{
                                null,
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_top_right),
                        };
                        break;

                }
                // Only element 1 is set in this case, so the null check skips element 0.
                for (Animation anim : transition){
                    if (anim != null)
                        anim.setDuration(DURATION_TRANSITION);
                }
                return transition;
        }
    }

    /**
     * Creates an array of animation objects for fade in and fade out.
     * @return the fade-out animation followed by the fade-in animation
     */
    public static Animation[] createFadeAnimations()
    {
        // Element 0 fades from opaque to transparent and element 1 from transparent to opaque, the
        // same out/in order as loadTransition.
        Animation[] animations = new Animation[2];
        animations[0] = new AlphaAnimation(1f, 0f);
        animations[0].setDuration(DURATION_TRANSITION);
        animations[1] = new AlphaAnimation(0f, 1f);
        animations[1].setDuration(DURATION_TRANSITION);
        return animations;
    }

    /**
     * Restores the zoom state: zoom-in direction and a centered pivot. scaleFactor becomes 1.0
     * rather than the initial 1.5, so a later createScaleAnimation call with a type other than 2
     * to 4 zooms from 1.0 to 1.0, i.e. not at all.
     */
    public static void reset()
    {
        flip = 0;
        scaleFactor = 1;
        pivotX = 0.5f;
        pivotY = 0.5f;
    }
}
