/*
 * Runs the follow-up for a menu animation when it ends, chosen by kind. Kinds 0 and 1 act on a
 * SideMenu's layouts: kind 0 hides the popup layout, and kind 1 collapses the side fragment to
 * zero width. Any other kind posts a MenuTask of kind 0 that dismisses a LeftMenu's popup.
 */
package menu;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

final class MenuAnimationListener implements Animation.AnimationListener {
    final MenuBase menu;
    public final int kind;

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (kind) {
            case 0:
                ((SideMenu) menu).popupMenuLayout.setVisibility(View.GONE);
                break;
            case 1:
                try {
                    ((SideMenu) menu).popupAndSideLayout.clearAnimation();
                    ((SideMenu) menu).sideFragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                }
                break;
            default:
                // Posting runs the dismiss after this callback returns; new Handler() binds to the
                // calling thread's Looper.
                new Handler().post(new MenuTask(this, 0));
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    public MenuAnimationListener(MenuBase menu, final int kind) {
        this.kind = kind;
        this.menu = menu;
    }
}
