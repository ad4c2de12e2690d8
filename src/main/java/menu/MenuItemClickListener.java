/*
 * Handles a tap on one LeftMenu icon by dispatching on its item's id. Every tap first resets the
 * activity's idle timer. Play toggles the slideshow; rotate, delete and info go to the photo menu;
 * share and brightness open popups anchored to icons that show stored; clock flips
 * pref_clock_display between "1" and "2". Any exception is logged, so a failed action never
 * propagates to the view.
 */
package menu;

import android.view.View;

import com.drarinor.socialframe.SyncManager;
import com.drarinor.socialframefree.R;

import app.prefs.Utility;
import logging.ErrorLogger;

final class MenuItemClickListener implements View.OnClickListener {
    final MenuItem item;
    final LeftMenu menu;

    public final void onClick(View v) {
        // This runs before the try, so a tap counts as activity even when the action then fails.
        menu.activity.resetIdleTimer();

        try {
            if (item.getId() == LeftMenu.MENU_ITEM_PLAY) {
                // Toggles the global slideshow flag and stops or restarts the show. The icon then
                // shows the next action: pause while playing, play while stopped.
                SyncManager.IS_SLIDESHOW_MODE = !SyncManager.IS_SLIDESHOW_MODE;
                if (SyncManager.IS_SLIDESHOW_MODE) menu.activity.displayController.startSlideShow();
                else menu.activity.displayController.pauseSlideShow();
                if (menu.playIcon != null) {
                    if (!SyncManager.IS_SLIDESHOW_MODE) {
                        menu.playIcon.setImageResource(R.drawable.left_menu_play_selector);
                    } else {
                        menu.playIcon.setImageResource(R.drawable.left_menu_pause_selector);
                    }
                }
            } else {
                if (item.getId() == LeftMenu.MENU_ITEM_ROTATE) {
                    // Rotate
                    menu.activity.getAppManager().getPhotoMenu().rotateImage();

                } else {
                    if (item.getId() == LeftMenu.MENU_ITEM_DELETE) {
                        // Delete
                        menu.activity.getAppManager().getPhotoMenu().showDeleteDialog();
                    } else {
                        if (item.getId() == LeftMenu.MENU_ITEM_SHARE) {
                            // The share popup opens only when canShare allows it; otherwise the
                            // tap does nothing more.
                            if(menu.sharePopup.canShare()) {
                                menu.sharePopup.show(menu.shareIcon);
                            }
                        } else {
                            if (item.getId() == LeftMenu.MENU_ITEM_INFO) {

                                menu.activity.getAppManager().getPhotoMenu().showImageInfo();

                            } else {
                                if (item.getId() == LeftMenu.MENU_ITEM_BRIGHTNESS) {
                                    // Refreshes the open menu popup before the brightness step,
                                    // which may show another popup or leave for a settings screen.
                                    menu.popupWindow.update();
                                    menu.requestWriteSettings(menu.activity);

                                } else {
                                    // Clock toggling needs clockIcon, which show sets; before
                                    // that, the tap is ignored.
                                    if (item.getId() == LeftMenu.MENU_ITEM_CLOCK && menu.clockIcon != null) {

                                        final View widgetContainer = menu.activity.findViewById(R.id.id_clock_weather);

                                        final String clockPreferenceDisplay = Utility.getPreferenceString(menu.activity, "pref_clock_display", "1");

                                        // A value of "1" means shown, so the tap hides the clock
                                        // container, stores "2" and sets the off icon. Any other
                                        // value, including "2", shows the container, stores "1"
                                        // and sets the on icon.
                                        if (clockPreferenceDisplay.equals("1")) {

                                            menu.clockIcon.setImageResource(R.drawable.left_menu_clock_off_selector);

                                            widgetContainer.setVisibility(View.GONE);

                                            Utility.setPreferenceString(menu.activity, "pref_clock_display", "2");

                                        } else {
                                            menu.clockIcon.setImageResource(R.drawable.left_menu_clock_on_selector);

                                            widgetContainer.setVisibility(View.VISIBLE);

                                            Utility.setPreferenceString(menu.activity, "pref_clock_display", "1");
                                        }

                                        // The settings fragment, when present, then redraws its
                                        // clock option to match the new preference.
                                        if (menu.activity != null) {
                                            if (menu.activity.settingsFragment != null) {
                                                menu.activity.settingsFragment.refreshClockDisplay();
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("onClick: error"), "CustomMenuMainTapLeft");
        }
    }

    MenuItemClickListener(LeftMenu left, MenuItem menuItem) {
        menu = left;
        item = menuItem;
    }
}
