/*
 * Handles taps on the fb, rss and settings icons of SideMenu's popup, with tabIndex choosing the
 * branch. Each branch restarts the activity's dismiss timer and shows the matching side fragment.
 * It then returns the old tab's icon to its plain drawable and sets the new one to its _l
 * drawable. Last, it opens or closes the side frame through moveMenuLeft or moveMenuRight. It
 * reads and writes SideMenu's selectedTab, previousTab and static sideFrameOpen, which
 * TwitterClickListener also uses.
 */
package menu;

import android.os.Handler;
import android.view.View;

import logging.ErrorLogger;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

final class MenuTabClickListener implements View.OnClickListener {
    /**
     * Not the same numbering as selectedTab: 0 is fb (tab 0), 1 is rss (tab 2), and 2 or any other
     * value falls to the settings branch (tab 3).
     */
    public final int tabIndex;
    final SideMenu menu;

    @Override
    public final void onClick(View ignored) {
        switch (tabIndex) {
            case 0:
                try {
                    menu.activity.startDismissTimer();
                    menu.activity.showSideFragment(MainActivity.SIDE_FRAGMENT_FB);
                    // Only the previously selected tab's icon is reset here; the new tab's icon is
                    // set after selectedTab changes.
                    if (menu.selectedTab == 1) {
                        menu.twIcon.setImageResource(R.drawable.tw_selector);
                    } else if (menu.selectedTab == 2) {
                        menu.rssIcon.setImageResource(R.drawable.rss_selector);
                    } else if (menu.selectedTab == 3) {
                        menu.settingsIcon.setImageResource(R.drawable.settings_selector);
                    }

                    // selectedTab must change before the frame moves, because moveMenuLeft
                    // highlights the icon of selectedTab and the closing path of moveMenuRight
                    // unhighlights it.
                    menu.selectedTab = 0;
                    menu.fbIcon.setImageResource(R.drawable.fb_selector_l);
                    // sideFrameOpen is 0 while the side frame is closed and 1 while
                    // open. A closed frame opens on any tab. An open frame closes only when the
                    // same tab is tapped again, so previousTab must be read here before it is
                    // overwritten below.
                    if (SideMenu.sideFrameOpen == 0) {
                        menu.moveMenuLeft();
                    } else if (SideMenu.sideFrameOpen == 1 && menu.previousTab == 0) {
                        menu.moveMenuRight();
                    }
                    menu.previousTab = 0;
                    // The constructor sets self to this same SideMenu, and items.get(0) is the fb
                    // item built there; only this branch sends the event.
                    menu.self.MenuItemSelectedEvent((MenuItem) menu.items.get(0));
                    // Hides the popup after the switch when active is set; SideMenu's constructor
                    // sets active to false once its layouts are found.
                    if (menu.active) {
                        menu.hideMenu();
                    }
                } catch (Exception e) {
                }
                return;
            case 1:
                try {
                    menu.activity.startDismissTimer();
                    menu.activity.showSideFragment(MainActivity.SIDE_FRAGMENT_RSS);
                    if (menu.selectedTab == 0) {
                        menu.fbIcon.setImageResource(R.drawable.fb_selector);
                    } else if (menu.selectedTab == 1) {
                        menu.twIcon.setImageResource(R.drawable.tw_selector);
                    } else if (menu.selectedTab == 3) {
                        menu.settingsIcon.setImageResource(R.drawable.settings_selector);
                    }
                    menu.selectedTab = 2;
                    menu.rssIcon.setImageResource(R.drawable.rss_selector_l);
                    // Example: frame open on fb (previousTab 0), tap rss: 0 differs from 2, so the
                    // frame stays open with new content; tapping rss again then closes it.
                    if (SideMenu.sideFrameOpen == 0) {
                        menu.moveMenuLeft();
                    } else if (SideMenu.sideFrameOpen == 1 && menu.previousTab == 2) {
                        menu.moveMenuRight();
                    }
                    menu.previousTab = 2;
                } catch (Exception e) {
                }
                return;
            default:
                try {
                    menu.activity.startDismissTimer();
                    menu.activity.showSideFragment(MainActivity.SIDE_FRAGMENT_SETTINGS);
                    // The flag starts true and is shared with SideMenu.openSettingsFragment, so
                    // whichever runs first clears it and posts the delayed MenuTask, and later
                    // calls skip this block.
                    if (menu.settingsFragmentPending) {
                        menu.settingsFragmentPending = false;
                        if (menu.activity != null && menu.activity.settingsFragment != null) {
                            (new Handler()).postDelayed(new MenuTask(this, 1), 100L);
                        }
                    }
                    if (menu.selectedTab == 0) {
                        menu.fbIcon.setImageResource(R.drawable.fb_selector);
                    } else if (menu.selectedTab == 1) {
                        menu.twIcon.setImageResource(R.drawable.tw_selector);
                    } else if (menu.selectedTab == 2) {
                        menu.rssIcon.setImageResource(R.drawable.rss_selector);
                    }
                    menu.selectedTab = 3;
                    menu.settingsIcon.setImageResource(R.drawable.settings_selector_l);
                    if (SideMenu.sideFrameOpen == 0) {
                        menu.moveMenuLeft();
                    } else if (SideMenu.sideFrameOpen == 1 && menu.previousTab == 3) {
                        menu.moveMenuRight();
                    }
                    menu.previousTab = 3;
                } catch (Exception e) {
                    // Only this branch logs its failure; the other branches drop exceptions
                    // silently.
                    ErrorLogger.logError(e, new StringBuilder("error: "), "TabRight");
                }
        }
    }

    public MenuTabClickListener(final SideMenu sideMenu, final int tabIndex) {
        this.tabIndex = tabIndex;
        menu = sideMenu;
    }
}
