package menu;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import app.prefs.Utility;

/**
 * Runs when the slide-in started by moveMenuLeft ends, and width is the frame width computed
 * there. With split-screen preference "1" the switcher takes that width, otherwise 0.
 */
final class SlideEndListener implements Animation.AnimationListener {
    final SideMenu menu;
    final int width;

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        final SideMenu menu = this.menu;
        try {
            if (Utility.getPreferenceString(menu.activity, "pref_photo_split_screen", "0").equals("1")) {
                menu.switcherLayout.setLayoutParams(new LinearLayout.LayoutParams(this.width, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                menu.switcherLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception ex) {
        }
    }

    SlideEndListener(final SideMenu sideMenu, final int width) {
        this.menu = sideMenu;
        this.width = width;
    }
}
