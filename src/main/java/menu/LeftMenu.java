/*
 * Builds and animates MainActivity's left popup menu. It holds the seven entries, the icons that
 * other code updates later, and the brightness and share popups. The constructor fills the
 * inherited items list; show inflates one row per item and keeps weak references to the icons;
 * hide animates the icons out and dismisses the popup once the first icon's animation ends.
 * MenuItemClickListener reads playIcon, shareIcon, clockIcon and sharePopup directly. The clock
 * icon follows the pref_clock_display preference, where "1" gives the on image.
 */
package menu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.core.app.ActivityCompat;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.SyncManager;
import com.drarinor.socialframefree.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.prefs.BrightnessPopup;
import app.prefs.PreferenceKeys;
import app.prefs.ShareMenuPopup;
import app.prefs.Utility;
import logging.ErrorLogger;

/**
 * Left-edge popup of icon buttons built from MenuItem entries. Taps go to MenuItemClickListener
 * by item id.
 */
public final class LeftMenu extends MenuBase {
    /**
     * Item ids that show and MenuItemClickListener compare to pick each row's icon and action.
     */
    public static final int MENU_ITEM_PLAY = 1;
    public static final int MENU_ITEM_ROTATE = 2;
    public static final int MENU_ITEM_DELETE = 3;
    public static final int MENU_ITEM_SHARE = 4;
    public static final int MENU_ITEM_INFO = 5;
    public static final int MENU_ITEM_BRIGHTNESS = 6;
    public static final int MENU_ITEM_CLOCK = 7;
    public static final int MENU_ITEM_8 = 8;

    /**
     * Icons stored by show so later code can anchor popups to them or swap their images; each
     * stays null until show has built its row.
     */
    protected ImageView brightnessIcon;
    protected ImageView clockIcon;
    protected ImageView shareIcon;
    ImageView playIcon;
    /**
     * One weak reference per shown icon, in item order; hide walks this array to run the exit
     * animation.
     */
    protected WeakReference[] itemViews;
    /**
     * Created once in the constructor; requestWriteSettings shows it anchored to brightnessIcon.
     */
    private final BrightnessPopup brightnessPopup;
    final ShareMenuPopup sharePopup;
    MainActivity activity;

    /**
     * Sets shown first, then builds the popup only when there is at least one item, no popup is
     * open yet and menuTab is non-null. A repeat call while the popup is open only sets shown
     * again. It is synchronized with hide.
     */
    public final synchronized void show(ImageView menuTab) {
        try {
            this.shown = true;
            int menuItemCount = this.items.size();
            if (menuItemCount >= 1) {
                if (this.popupWindow == null) {
                    if (menuTab != null) {
                        final View menuView = this.inflater.inflate(R.layout.menu_main_tap_left, null);
                        this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                        this.popupWindow.showAtLocation(menuTab, Gravity.LEFT, 0, 0);
                        final TableLayout menuTable = menuView.findViewById(R.id.custom_menu_table);
                        final Configuration configuration = this.activity.getResources().getConfiguration();
                        boolean isNormalLandscape = false;
                        // Normal-size screens in landscape get the two-column layout used below.
                        if((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
                                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            isNormalLandscape = true;
                        }
                        Utility.releaseViews(menuTable);
                        // The array is replaced on every build, so hide animates only the icons of
                        // the current popup.
                        this.itemViews = new WeakReference[menuItemCount];
                        for (int index = 0; index < menuItemCount; ++index) {
                            TableRow menuTablerow = new TableRow(this.context);
                            menuTablerow.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

                            final MenuItem menuItem = (MenuItem) this.items.get(index);
                            final View row = this.inflater.inflate(R.layout.menu_main_tap_left_item, null);
                            final ImageView rowIcon = (ImageView) row.findViewById(R.id.custom_menu_item_icon);
                            rowIcon.setClickable(true);
                            // Each icon gets its own listener bound to its MenuItem, so the click
                            // handler can dispatch on that item's id.
                            rowIcon.setOnClickListener(new MenuItemClickListener(this, menuItem));
                            // The play icon comes from the slideshow flag rather than from
                            // MenuItem: pause while a slideshow runs, play otherwise.
                            if (menuItem.getId() == MENU_ITEM_PLAY) {
                                if (!SyncManager.IS_SLIDESHOW_MODE) {
                                    rowIcon.setImageResource(R.drawable.left_menu_play_selector);
                                } else {
                                    rowIcon.setImageResource(R.drawable.left_menu_pause_selector);
                                }
                                this.playIcon = rowIcon;
                            } else if (menuItem.getId() == MENU_ITEM_SHARE) {
                                this.shareIcon = rowIcon;
                                rowIcon.setImageResource(menuItem.getIcon());
                            } else if (menuItem.getId() == MENU_ITEM_BRIGHTNESS) {
                                this.brightnessIcon = rowIcon;
                                rowIcon.setImageResource(menuItem.getIcon());
                            } else if (menuItem.getId() == MENU_ITEM_CLOCK) {
                                // The clock image is read from the preference again on each show,
                                // so it reflects toggles made after construction; the default "1"
                                // gives the on image.
                                if (Utility.getPreferenceString(this.activity, "pref_clock_display", "1").equals("1")) {
                                    rowIcon.setImageResource(R.drawable.left_menu_clock_on_selector);
                                } else {
                                    rowIcon.setImageResource(R.drawable.left_menu_clock_off_selector);
                                }

                                this.clockIcon = rowIcon;
                            } else {
                                rowIcon.setImageResource(menuItem.getIcon());
                            }

                            // In landscape on normal screens, items past the seventh wrap into a second column
                            if(!isNormalLandscape || index < 7) {
                                menuTablerow.addView(row);
                                menuTable.addView(menuTablerow);
                            }
                            else {
                                // Example: with nine items, index 7 goes into row 0 and index 8
                                // into row 1, each as a second cell beside the first and second
                                // items.
                                TableRow updatableRow = (TableRow)menuTable.getChildAt(index % 7);
                                updatableRow.addView(row);
                            }

                            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.left_menu_in);
                            // Staggers the slide-in by 40 ms per item, so index 0 starts at once
                            // and index 6 starts after 240 ms.
                            animation.setStartOffset(index * 40);
                            rowIcon.startAnimation(animation);
                            this.itemViews[index] = new WeakReference<>(rowIcon);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Both Exception and Error are logged and swallowed, so show never throws to its
            // caller.
            Log.e("CustomMenuMainTapLeft", "Show() error: " + ex.toString());
        } catch (Error ex) {
            Log.e("CustomMenuMainTapLeft", "Show() Error E: " + ex.toString());
        }
    }

    /**
     * Clears shown, then starts one shared exit animation on every icon that is still alive. Only
     * the first icon's run attaches a MenuAnimationListener of kind 2, which posts a MenuTask to
     * dismiss the popup after the animation ends.
     */
    public final synchronized void hide() {
        this.shown = false;

        try {
            boolean hidden = false;
            Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.left_menu_out);
            if (this.itemViews != null) {
                for (int i = 0; i < this.itemViews.length; i++) {
                    if (this.itemViews[i] != null) {
                        ImageView view = (ImageView) this.itemViews[i].get();
                        if (view != null) {
                            if (i == 0) {
                                anim.setAnimationListener(new MenuAnimationListener(this, 2));
                                hidden = true;
                            }
                            view.startAnimation(anim);
                        }
                    }
                }
            }
            // If no first icon was animated, nothing would dismiss the popup later, so it is
            // dismissed here at once.
            if (!hidden) {
                if (this.popupWindow != null) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Shows the brightness popup when the app may change system settings; otherwise it asks for
     * that right. On API 23 and up it opens the system screen for this package, and below that it
     * makes a runtime permission request. Both paths use REQUESTCODE_READ_SETTINGS_PERMISSION, so
     * the result reaches the activity under that code.
     */
    public final void requestWriteSettings(Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        boolean hasSettingsPermission = false;

        // From API 23, the right to write settings is checked through Settings.System.canWrite
        // rather than a normal permission check.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activity)) {
                hasSettingsPermission = true;
            } else {
                hasSettingsPermission = false;
            }
        } else {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                hasSettingsPermission = true;
            } else {
                hasSettingsPermission = false;
            }
        }

        if (hasSettingsPermission) {
            // Anchors to brightnessIcon, which is set only after show has built that row.
            brightnessPopup.show(this.brightnessIcon);
        } else {
            if (currentApiVersion >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, PreferenceKeys.REQUESTCODE_READ_SETTINGS_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, PreferenceKeys.REQUESTCODE_READ_SETTINGS_PERMISSION);
            }
        }
    }

    /**
     * Delegates to the activity's resetDisplayController and ignores any failure.
     */
    public final void refresh() {
        try {
            this.activity.resetDisplayController();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes whichever of the brightness and share popups is showing; any exception is ignored.
     */
    public final void release() {
        final ShareMenuPopup socialPopup = this.sharePopup;
        final BrightnessPopup brightPopup = this.brightnessPopup;

        try {
            if (brightPopup.isShowing()) {
                brightPopup.hide();
            }
            if (socialPopup.isShown()) {
                socialPopup.hide();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lets other code keep the clock icon in step with the setting; it does nothing until show has
     * built the clock row.
     */
    public final void setClockIcon(final boolean isChecked) {

        try {
            if (this.clockIcon != null) {
                if (isChecked) {
                    this.clockIcon.setImageResource(R.drawable.left_menu_clock_on_selector);
                } else {
                    this.clockIcon.setImageResource(R.drawable.left_menu_clock_off_selector);
                }
            }
        } catch (Exception e) {

        }

    }


    // Main optional menu (CustomMenuMainTapLeft)
    public LeftMenu(final MainActivity activity, LayoutInflater inflater) {
        // Builds the fixed list of play, rotate, delete, share, info, brightness and clock. Play
        // gets no icon here because show picks one from the slideshow state.
        super(activity, inflater);
        this.activity = activity;
        this.brightnessPopup = new BrightnessPopup(this.activity);
        this.sharePopup = new ShareMenuPopup(this.activity);

        // Initialize new menu
        ArrayList newItems = new ArrayList();
        MenuItem menuItem = null;

        menuItem = new MenuItem();
        menuItem.setId(MENU_ITEM_PLAY);
        newItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.left_menu_rotate_selector);
        menuItem.setId(MENU_ITEM_ROTATE);
        newItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.left_menu_delete_selector);
        menuItem.setId(MENU_ITEM_DELETE);
        newItems.add(menuItem);


        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.left_menu_share_selector);
        menuItem.setId(MENU_ITEM_SHARE);
        newItems.add(menuItem);


        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.left_menu_information_selector);
        menuItem.setId(MENU_ITEM_INFO);
        newItems.add(menuItem);


        menuItem = new MenuItem();
        menuItem.setIcon(R.drawable.left_menu_brightness_selector);
        menuItem.setId(MENU_ITEM_BRIGHTNESS);
        newItems.add(menuItem);


        menuItem = new MenuItem();

        // At construction the clock icon follows the preference; show reads the preference again
        // when it builds rows.
        String preferenceValue = Utility.getPreferenceString(this.activity, "pref_clock_display", "1");

        if (preferenceValue.equals("1")) {
            menuItem.setIcon(R.drawable.left_menu_clock_on_selector);
        } else {
            menuItem.setIcon(R.drawable.left_menu_clock_off_selector);
        }

        menuItem.setId(MENU_ITEM_CLOCK);
        newItems.add(menuItem);

        // The new list is installed only while the menu is not shown. The check is repeated under
        // the lock so that show cannot start between the check and the assignment, and a clash
        // there is logged rather than thrown.
        if (this.shown) {
            return;
        }
        try {
            synchronized (this) {
                if (this.shown) {
                    throw new Exception("Menu cannot be modified when showing");
                }
                this.items = newItems;
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("setMenu error:"), "SocialFrame");
        }
    }
}
