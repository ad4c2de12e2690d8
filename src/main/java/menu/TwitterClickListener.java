/*
 * Handles taps on the tw icon the way MenuTabClickListener handles the other tabs, using tab
 * position 1. It restarts the dismiss timer, shows the tw fragment and moves the highlight from
 * the old tab to tw. It then opens the frame if it is closed, or closes it if it was already open
 * on tw.
 */
package menu;

import android.view.View;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

final class TwitterClickListener implements View.OnClickListener {
    final SideMenu menu;

    /**
     * Locks this listener, not the SideMenu, so it does not exclude the menu's synchronized
     * methods.
     */
    @Override
    public final synchronized void onClick(View ignored) {
        try {
            this.menu.activity.startDismissTimer();
            this.menu.activity.showSideFragment(MainActivity.SIDE_FRAGMENT_TW);
            if (this.menu.selectedTab == 0) {
                this.menu.fbIcon.setImageResource(R.drawable.fb_selector);
            } else if (this.menu.selectedTab == 2) {
                this.menu.rssIcon.setImageResource(R.drawable.rss_selector);
            } else if (this.menu.selectedTab == 3) {
                this.menu.settingsIcon.setImageResource(R.drawable.settings_selector);
            }
            this.menu.selectedTab = 1;
            this.menu.twIcon.setImageResource(R.drawable.tw_selector_l);
            // Example: frame open on rss (previousTab 2): a tw tap keeps it open and switches
            // content; a second tw tap, now with previousTab 1, closes it.
            if (SideMenu.sideFrameOpen == 0) {
                this.menu.moveMenuLeft();
            } else if (SideMenu.sideFrameOpen == 1 && this.menu.previousTab == 1) {
                this.menu.moveMenuRight();
            }
            this.menu.previousTab = 1;
        } catch (Exception e) {
        }
    }

    TwitterClickListener(final SideMenu sideMenu) {
        this.menu = sideMenu;
    }
}
