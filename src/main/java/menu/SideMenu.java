/*
 * Drives a right-side popup of four icons (fb, tw, rss, settings) and the side fragment frame next
 * to it, all found in the activity's layout. The constructor builds the item list, looks up the
 * views and wires click, touch and gesture listeners; many methods return early when those views
 * are null. showMenu and hideMenu slide the icon popup in and out. moveMenuLeft opens the side
 * frame and moveMenuRight closes it, both sizing it from the screen width and the size class. The
 * listeners read and write package fields, and the static sideFrameOpen records whether the frame
 * is closed (0) or open (1).
 */
package menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.menu.CustomMenu;
import com.drarinor.socialframefree.R;

import java.util.ArrayList;

import logging.ErrorLogger;
import app.prefs.Utility;

public final class SideMenu extends MenuBase implements CustomMenu.OnMenuItemSelectedListener {
    public static final int MENU_ITEM_FB = 1;
    public static final int MENU_ITEM_TW = 2;
    public static final int MENU_ITEM_RSS = 3;
    public static final int MENU_ITEM_SETTINGS = 4;
    /**
     * Display width in pixels, read in the constructor and refreshLayout; static, and reset to 0
     * by each new SideMenu.
     */
    public static int screen_width = 0;
    /**
     * Static, so all instances and listeners share one value; moveMenuLeft raises it only from 0
     * and moveMenuRight lowers it only from a non-zero value.
     */
    public static int sideFrameOpen = 0;
    /**
     * Frame width in pixels from the last open, close or refresh.
     */
    public int sideFrameWidth;
    // tab positions: 0 = fb, 1 = tw, 2 = rss, 3 = settings
    int selectedTab;
    /**
     * Tab of the last click handled by a tab listener; a tap on an open frame closes it only when
     * the tapped tab equals this.
     */
    int previousTab;
    MainActivity activity;
    View sideFragmentLayout;
    View popupMenuLayout;
    /**
     * Parent of both the popup and the side fragment; the translate animations move it as one
     * block, and it is looked up again when null.
     */
    View popupAndSideLayout;
    /**
     * Its width becomes the frame width when pref_photo_split_screen is "1", otherwise 0.
     */
    LinearLayout switcherLayout;
    ImageView fbIcon;
    ImageView twIcon;
    ImageView rssIcon;
    ImageView settingsIcon;
    public GestureDetector leftGestureDetector;
    public GestureDetector rightGestureDetector;
    /**
     * One instance shared by all four icons; the popup itself gets a separate MenuTouchListener
     * with index 0.
     */
    private View.OnTouchListener menuTouchListener;
    private ImageView slideArrow1;
    private ImageView slideArrow2;
    private ImageView slideArrow3;
    public SideMenu self;
    /**
     * Starts true and is cleared by whichever of openSettingsFragment or the settings tab runs
     * first, so this instance posts the delayed MenuTask at most once.
     */
    boolean settingsFragmentPending;

    public SideMenu(final MainActivity activity, final LayoutInflater layoutInflater) {
        super(activity, layoutInflater);
        // selectedTab starts at 3, so settings is the first selection and the first moveMenuLeft
        // calls openSettingsFragment.
        this.settingsFragmentPending = true;
        this.selectedTab = 3;
        this.previousTab = 3;
        this.popupMenuLayout = null;
        this.popupAndSideLayout = null;
        this.switcherLayout = null;
        this.fbIcon = null;
        this.twIcon = null;
        this.rssIcon = null;
        this.settingsIcon = null;
        this.menuTouchListener = new MenuTouchListener(this, 1);
        this.slideArrow1 = null;
        this.slideArrow2 = null;
        // Because this state is static, creating a SideMenu marks the frame closed even if another
        // instance left it open.
        SideMenu.screen_width = 0;
        SideMenu.sideFrameOpen = 0;
        this.self = this;
        this.sideFrameWidth = 0;
        this.activity = activity;
        // Ids 1 to 4 follow list order, so items.get(0) is the fb item that MenuTabClickListener
        // sends to MenuItemSelectedEvent.
        final ArrayList<MenuItem> list = new ArrayList<>();
        final MenuItem fbItem = new MenuItem();
        fbItem.setIcon(R.drawable.fb);
        fbItem.setId(SideMenu.MENU_ITEM_FB);
        list.add(fbItem);
        final MenuItem twItem = new MenuItem();
        twItem.setIcon(R.drawable.tw);
        twItem.setId(SideMenu.MENU_ITEM_TW);
        list.add(twItem);
        final MenuItem rssItem = new MenuItem();
        rssItem.setIcon(R.drawable.rss);
        rssItem.setId(SideMenu.MENU_ITEM_RSS);
        list.add(rssItem);
        final MenuItem settingsItem = new MenuItem();
        settingsItem.setIcon(R.drawable.settings);
        settingsItem.setId(SideMenu.MENU_ITEM_SETTINGS);
        list.add(settingsItem);
        // The list is assigned only while the menu is not shown; if shown becomes true before the
        // lock is taken, the recheck throws and the exception is logged.
        if (!this.shown) {
            try {
                synchronized (this) {
                    if (this.shown) {
                        throw new Exception("Menu cannot be modified when showing");
                    }
                    this.items = list;
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("setMenu error:"), "SocialFrame");
            }
        }
        this.popupMenuLayout = activity.findViewById(R.id.right_popup_menu);
        this.sideFragmentLayout = activity.findViewById(R.id.side_fragment_layout);
        this.popupAndSideLayout = this.activity.findViewById(R.id.right_popup_menu_and_side_fragment_layout);
        this.switcherLayout = (LinearLayout) this.activity.findViewById(R.id.switcher_right_layout);
        // Without both layouts nothing is wired: the icon fields stay null and active is left
        // unchanged.
        if (this.popupMenuLayout != null && this.sideFragmentLayout != null) {
            SideMenu.screen_width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            this.leftGestureDetector = new GestureDetector(new SideGestureListener(this, 0));
            this.rightGestureDetector = new GestureDetector(new SideGestureListener(this, 1));
            this.popupMenuLayout.setOnTouchListener(new MenuTouchListener(this, 0));
            this.fbIcon = (ImageView) this.popupMenuLayout.findViewById(R.id.custom_menu_item_fb);
            this.twIcon = (ImageView) this.popupMenuLayout.findViewById(R.id.custom_menu_item_tw);
            this.rssIcon = (ImageView) this.popupMenuLayout.findViewById(R.id.custom_menu_item_rss);
            this.settingsIcon = (ImageView) this.popupMenuLayout.findViewById(R.id.custom_menu_item_settings);
            this.fbIcon.setOnTouchListener(this.menuTouchListener);
            // tw gets its own TwitterClickListener, and the other three share MenuTabClickListener
            // with indexes 0, 1 and 2.
            this.fbIcon.setOnClickListener(new MenuTabClickListener(this, 0));
            this.twIcon.setOnTouchListener(this.menuTouchListener);
            this.twIcon.setOnClickListener(new TwitterClickListener(this));
            this.rssIcon.setOnTouchListener(this.menuTouchListener);
            this.rssIcon.setOnClickListener(new MenuTabClickListener(this, 1));
            this.settingsIcon.setOnTouchListener(this.menuTouchListener);
            this.settingsIcon.setOnClickListener(new MenuTabClickListener(this, 2));
            this.active = false;
        }
    }

    /**
     * Sets the icon of selectedTab to its _l drawable, so callers set selectedTab first; values
     * outside 0 to 3 change nothing.
     */
    private void highlightSelectedIcon() {
        if (this.popupMenuLayout == null) {
            return;
        }
        if (this.selectedTab == 0) {
            this.fbIcon.setImageResource(R.drawable.fb_selector_l);
        } else if (this.selectedTab == 1) {
            this.twIcon.setImageResource(R.drawable.tw_selector_l);
        } else if (this.selectedTab == 2) {
            this.rssIcon.setImageResource(R.drawable.rss_selector_l);
        } else if (this.selectedTab == 3) {
            this.settingsIcon.setImageResource(R.drawable.settings_selector_l);
        }
    }

    /**
     * Points the three slide arrows left while the frame is closed and right while it is open,
     * then starts their fade animations. Each arrow view is looked up once and cached. In the
     * closed state the resources are paired with the arrows in reverse (arrow1 gets fade_in_out3).
     */
    private void animateArrows() {
        if (SideMenu.sideFrameOpen == 0) {
            if (this.popupMenuLayout != null) {
                if (this.slideArrow1 == null) {
                    this.slideArrow1 = (ImageView) this.popupMenuLayout.findViewById(R.id.slide_arrow1);
                }
                if (this.slideArrow2 == null) {
                    this.slideArrow2 = (ImageView) this.popupMenuLayout.findViewById(R.id.slide_arrow2);
                }
                if (this.slideArrow3 == null) {
                    this.slideArrow3 = (ImageView) this.popupMenuLayout.findViewById(R.id.slide_arrow3);
                }
                this.slideArrow1.setImageResource(R.drawable.arrow_left);
                this.slideArrow2.setImageResource(R.drawable.arrow_left);
                this.slideArrow3.setImageResource(R.drawable.arrow_left);
                final Animation fadeAnimation1 = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_out1);
                final Animation fadeAnimation2 = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_out2);
                final Animation fadeAnimation3 = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_out3);
                // setFillAfter keeps each arrow in its final animated state after the fade; reset
                // rewinds the newly loaded animation before it starts.
                fadeAnimation1.setFillAfter(true);
                fadeAnimation1.reset();
                fadeAnimation2.setFillAfter(true);
                fadeAnimation2.reset();
                fadeAnimation3.setFillAfter(true);
                fadeAnimation3.reset();
                this.slideArrow1.startAnimation(fadeAnimation3);
                this.slideArrow2.startAnimation(fadeAnimation2);
                this.slideArrow3.startAnimation(fadeAnimation1);
            }
        } else if (this.popupMenuLayout != null) {
            if (this.slideArrow1 == null) {
                this.slideArrow1 = (ImageView) this.popupMenuLayout.findViewById(R.id.slide_arrow1);
            }
            if (this.slideArrow2 == null) {
                this.slideArrow2 = (ImageView) this.popupMenuLayout.findViewById(R.id.slide_arrow2);
            }
            if (this.slideArrow3 == null) {
                this.slideArrow3 = (ImageView) this.popupMenuLayout.findViewById(R.id.slide_arrow3);
            }
            this.slideArrow1.setImageResource(R.drawable.arrow_right);
            this.slideArrow2.setImageResource(R.drawable.arrow_right);
            this.slideArrow3.setImageResource(R.drawable.arrow_right);
            final Animation fadeAnimation1 = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_out1);
            final Animation fadeAnimation2 = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_out2);
            final Animation fadeAnimation3 = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_out3);
            fadeAnimation1.setFillAfter(true);
            fadeAnimation1.reset();
            fadeAnimation2.setFillAfter(true);
            fadeAnimation2.reset();
            fadeAnimation3.setFillAfter(true);
            fadeAnimation3.reset();
            this.slideArrow1.startAnimation(fadeAnimation1);
            this.slideArrow2.startAnimation(fadeAnimation2);
            this.slideArrow3.startAnimation(fadeAnimation3);
        }
    }

    /**
     * Counterpart of highlightSelectedIcon; moveMenuRight calls it when the frame closes, so
     * selectedTab must still name the highlighted tab at that point.
     */
    private void unhighlightSelectedIcon() {
        if (this.popupMenuLayout == null) {
            return;
        }
        if (this.selectedTab == 0) {
            this.fbIcon.setImageResource(R.drawable.fb_selector);
        } else if (this.selectedTab == 1) {
            this.twIcon.setImageResource(R.drawable.tw_selector);
        } else if (this.selectedTab == 2) {
            this.rssIcon.setImageResource(R.drawable.rss_selector);
        } else if (this.selectedTab == 3) {
            this.settingsIcon.setImageResource(R.drawable.settings_selector);
        }
    }

    /**
     * Required by CustomMenu.OnMenuItemSelectedListener; the body is empty, so the fb tab's call
     * changes nothing here.
     */
    @Override
    public final void MenuItemSelectedEvent(final MenuItem menuItem) {
    }

    public final synchronized void hideMenu() {
        if (this.popupMenuLayout == null) {
            return;
        }
        // shown is cleared before the hide animation. INVISIBLE keeps the layout space. The
        // dismiss timer is cancelled once the menu is hidden.
        this.activity.prepareSideMenuHide();
        this.shown = false;
        final Animation hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_right_hide);
        this.popupMenuLayout.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new MenuAnimationListener(this, 0));
        // A ViewGroup still draws a child with a running animation even when it is not VISIBLE, so
        // the slide-out stays on screen although the popup is already INVISIBLE.
        this.popupMenuLayout.setVisibility(View.INVISIBLE);
        this.activity.cancelDismissTimer();
    }

    /**
     * Opens the side frame. Does nothing when the fragment layout is missing or the frame is
     * already open. Otherwise it sets the count to 1, sizes the frame and highlights the selected
     * icon. It opens settings on first use and slides the popup-and-frame block in from the right
     * by the frame width.
     */
    public final synchronized void moveMenuLeft() {
        try {
            if (this.popupAndSideLayout == null) {
                this.popupAndSideLayout = this.activity.findViewById(R.id.right_popup_menu_and_side_fragment_layout);
            }
            if (this.sideFragmentLayout == null) {
                return;
            }
            if (SideMenu.sideFrameOpen == 1) {
                return;
            }
            if (++SideMenu.sideFrameOpen == 1) {
                // The frame is 30% of screen_width by default, 60% on normal-size screens, and 40%
                // on large screens and on xlarge in portrait, with 350 px as the floor.
                // Multiplying before dividing keeps the integer result exact: a normal screen 720
                // px wide gives 432; an xlarge landscape 1080 px wide gives 324, raised to 350.
                this.sideFrameWidth = SideMenu.screen_width * 3 / 10;
                final Configuration configuration = this.activity.getResources().getConfiguration();
                if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    this.sideFrameWidth = SideMenu.screen_width * 6 / 10;
                } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    this.sideFrameWidth = SideMenu.screen_width * 4 / 10;
                } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.sideFrameWidth = SideMenu.screen_width * 4 / 10;
                }
                if (this.sideFrameWidth < 350) {
                    this.sideFrameWidth = 350;
                }
                this.highlightSelectedIcon();
                if (this.selectedTab == 3) {
                    this.openSettingsFragment();
                }
                // An x offset from sideFrameWidth to 0 draws the block shifted right by the frame
                // width and slides it into place; fillAfter false leaves no transform afterwards.
                final TranslateAnimation translateAnimation = new TranslateAnimation(this.sideFrameWidth, 0.0f, 0.0f, 0.0f);
                translateAnimation.setDuration(300L);
                translateAnimation.setFillAfter(false);
                // The width is copied so that SlideEndListener uses this open's value even if
                // sideFrameWidth is recomputed before the animation ends.
                final int sideFrameWidth = this.sideFrameWidth;
                translateAnimation.setAnimationListener(new SlideEndListener(this, sideFrameWidth));
                this.popupAndSideLayout.startAnimation(translateAnimation);
                // The frame's real width is set at once, while the animation only shifts drawing;
                // the switcher's width waits until the animation ends.
                this.sideFragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(sideFrameWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            this.animateArrows();
        } catch (Exception ex) {
            Log.e("CustomMenuMainTapRight", "menuToLeft error:" + ex.getMessage());
        }
    }

    /**
     * Closes the side frame. Returns when the count is already 0; otherwise the count is lowered
     * before the view checks, so it is decremented even if a layout is missing.
     */
    public final synchronized void moveMenuRight() {
        try {
            if (SideMenu.sideFrameOpen == 0) {
                return;
            }
            --SideMenu.sideFrameOpen;
            if (this.popupAndSideLayout == null) {
                this.popupAndSideLayout = this.activity.findViewById(R.id.right_popup_menu_and_side_fragment_layout);
            }
            if (this.popupMenuLayout == null) {
                return;
            }
            if (this.sideFragmentLayout == null) {
                return;
            }
            // Same width rule and 350 px floor as moveMenuLeft.
            this.sideFrameWidth = SideMenu.screen_width * 3 / 10;
            final Configuration configuration = this.activity.getResources().getConfiguration();
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                this.sideFrameWidth = SideMenu.screen_width * 6 / 10;
            } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                this.sideFrameWidth = SideMenu.screen_width * 4 / 10;
            } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.sideFrameWidth = SideMenu.screen_width * 4 / 10;
            }
            if (this.sideFrameWidth < 350) {
                this.sideFrameWidth = 350;
            }
            // Taken only when the count is still 1 after the decrement. The left menu is shown and
            // the popup is made visible. A SlideWidthAnimation runs for 300 ms on the fragment
            // layout, and the layout's width param is then set to the frame width.
            if (SideMenu.sideFrameOpen == 1) {
                if (this.activity.leftMenu != null) {
                    this.activity.leftMenu.show(this.activity.switcherView);
                }
                this.popupMenuLayout.setVisibility(View.VISIBLE);
                final SlideWidthAnimation slideWidthAnimation = new SlideWidthAnimation(this.sideFragmentLayout, this.sideFrameWidth);
                slideWidthAnimation.setDuration(300L);
                slideWidthAnimation.start();
                this.sideFragmentLayout.startAnimation(slideWidthAnimation);
                this.sideFragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(this.sideFrameWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                // A split-screen preference of "1" gives the switcher the frame width; any other
                // value, including the default "0", sets it to 0.
                if (Utility.getPreferenceString(this.activity, "pref_photo_split_screen", "0").equals("1")) {
                    this.switcherLayout.setLayoutParams(new LinearLayout.LayoutParams(this.sideFrameWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                } else {
                    this.switcherLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                // The count is now 0: the selected icon is unhighlighted, the switcher is set to
                // width 0 at once, and the block slides right by the frame width, with
                // MenuAnimationListener index 1 attached.
                this.unhighlightSelectedIcon();
                final TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, this.sideFrameWidth, 0.0f, 0.0f);
                translateAnimation.setDuration(300L);
                translateAnimation.setFillAfter(false);
                translateAnimation.setAnimationListener(new MenuAnimationListener(this, 1));
                this.switcherLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                this.popupAndSideLayout.startAnimation(translateAnimation);
            }
            // Runs after the count changes, so the arrows reflect the new state.
            this.animateArrows();
        } catch (Exception ex) {
            Log.e("CustomMenuMainTapRight", "menuToRight error:" + ex.getMessage());
        }
    }

    /**
     * Re-reads the display width. Only while the frame is open does it reapply the width rule and
     * the highlight, without animation. Exceptions are dropped.
     */
    public final synchronized void refreshLayout() {
        try {
            if (this.sideFragmentLayout == null) {
                return;
            }
            SideMenu.screen_width = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            if (SideMenu.sideFrameOpen == 1) {
                this.sideFrameWidth = SideMenu.screen_width * 3 / 10;
                final Configuration configuration = this.activity.getResources().getConfiguration();
                if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    this.sideFrameWidth = SideMenu.screen_width * 6 / 10;
                } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    this.sideFrameWidth = SideMenu.screen_width * 4 / 10;
                } else if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.sideFrameWidth = SideMenu.screen_width * 4 / 10;
                }
                if (this.sideFrameWidth < 350) {
                    this.sideFrameWidth = 350;
                }
                this.highlightSelectedIcon();
                this.sideFragmentLayout.setLayoutParams(new LinearLayout.LayoutParams(this.sideFrameWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The slide-in and the arrow animation run only when the popup was not shown; repeated calls
     * just set it visible again, restart the dismiss timer and call setLayoutStableUi.
     */
    public final synchronized void showMenu(final ImageView imageView) {
        if (this.popupMenuLayout == null) {
            return;
        }
        if (!this.shown) {
            final Animation showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_left_show);
            this.popupMenuLayout.startAnimation(showAnimation);
            this.animateArrows();
        }
        this.popupMenuLayout.setVisibility(View.VISIBLE);
        this.shown = true;
        this.activity.startDismissTimer();
        this.activity.setLayoutStableUi();
    }

    /**
     * Acts only while settingsFragmentPending is true. It clears the flag and shows the settings
     * fragment, then, if the activity has a settingsFragment, posts MenuTask with index 2 to run
     * 100 ms later on the calling thread's looper.
     */
    public final void openSettingsFragment() {
        if (this.settingsFragmentPending) {
            this.settingsFragmentPending = false;
            this.activity.showSideFragment(MainActivity.SIDE_FRAGMENT_SETTINGS);
            if (this.activity != null && this.activity.settingsFragment != null) {
                new Handler().postDelayed(new MenuTask(this, 2), 100L);
            }
        }
    }

    public final void setTwitterBadge(final int value) {
        try {
            if (this.popupMenuLayout == null) {
                return;
            }
            final TextView textView = (TextView) this.popupMenuLayout.findViewById(R.id.custom_menu_item_tw_new);
            // 0 hides the badge with GONE, so it takes no space; any other value, negatives
            // included, is shown as decimal text, e.g. 12 shows "12". A missing badge view throws,
            // and the exception is dropped.
            if (value == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText("" + value);
            }
        } catch (Exception ex) {
        }
    }
}
