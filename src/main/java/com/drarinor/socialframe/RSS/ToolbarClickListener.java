/*
 * Handles the five toolbar buttons of the article pager. FeedItemClickListener builds each
 * button's listener with a mode: 0 close, 1 resize, 2 day or night, 3 previous, and any other
 * mode, used as 4, for next. Paging moves viewPager one page from its current item, and resizing
 * moves the side menu according to SideMenu.sideFrameOpen. Closing restores the clock and the
 * slideshow and hides the pager layout.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;
import android.widget.LinearLayout;

import app.prefs.Utility;
import menu.SideMenu;
import com.drarinor.socialframefree.R;

// Toolbar button click handling
final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    final FeedItemClickListener owner;

    @Override
    public final void onClick(final View view) {
        final int mode = this.mode;
        final FeedItemClickListener feedItemClickListener = this.owner;
        SideFragmentRss fragment = null;
        switch (mode) {
            case 2: {
                fragment = feedItemClickListener.fragment;
                // The preference defaults to "1" when unset, so the first press with nothing
                // stored turns day mode off.
                final String preferenceString = Utility.getPreferenceString(fragment.activity, "pref_rss_day_mode", "1");
                fragment = feedItemClickListener.fragment;
                // Stored "1" turns day mode off and stores "0". Any other value turns it on and
                // stores "1". webView is cleared before setDayMode in both cases.
                if (preferenceString != null && preferenceString.equals("1")) {
                    fragment.webView = null;
                    SideFragmentRss.setDayMode(fragment, false);
                    Utility.setPreferenceString(fragment.activity, "pref_rss_day_mode", "0");
                    return;
                }
                Utility.setPreferenceString(fragment.activity, "pref_rss_day_mode", "1");
                fragment.webView = null;
                SideFragmentRss.setDayMode(fragment, true);
                return;
            }
            default: {
                // Adds one to the current item; the page change listener then updates which paging
                // buttons are enabled.
                feedItemClickListener.fragment.viewPager.setCurrentItem(
                        feedItemClickListener.fragment.viewPager.getCurrentItem() + 1);
                return;
            }
            case 3: {
                // Example: on page 3 the previous button moves the pager to page 2.
                feedItemClickListener.fragment.viewPager.setCurrentItem(
                        feedItemClickListener.fragment.viewPager.getCurrentItem() - 1);
                return;
            }
            case 1: {
                try {
                    // A positive sideFrameOpen moves the menu right and shows the shrink icon;
                    // zero or below moves it left and shows the expand icon.
                    if (SideMenu.sideFrameOpen > 0) {
                        feedItemClickListener.fragment.activity.sideMenu.moveMenuRight();
                        feedItemClickListener.fragment.resizeButton.setImageResource(R.drawable.btn_shrink);
                    } else {
                        feedItemClickListener.fragment.activity.sideMenu.moveMenuLeft();
                        feedItemClickListener.fragment.resizeButton.setImageResource(R.drawable.btn_expand);
                    }
                } catch (final Exception ex) {
                }
                return;
            }
            case 0: {
                try {
                    fragment = feedItemClickListener.fragment;
                    // The clock returns only if pref_clock_display is "1", which is also its
                    // default when unset.
                    final String clockDisplay = Utility.getPreferenceString(fragment.activity, "pref_clock_display", "1");
                    fragment.activity.showClock(clockDisplay.equals("1"));
                    fragment.activity.frameController.startSlideShow();

                    // The layout is looked up again rather than read from the fragment field. It
                    // is set INVISIBLE and unclickable so that it stops taking touches.
                    LinearLayout otherSideLayout = (LinearLayout) fragment.activity.findViewById(R.id.otherside_fragment_layout);
                    otherSideLayout.setVisibility(View.INVISIBLE);
                    otherSideLayout.setClickable(false);
                    otherSideLayout.setFocusable(false);

                    // Only when sideFrameOpen is 0 is the menu moved left and the expand icon
                    // restored, which matches the resize button's state.
                    if (SideMenu.sideFrameOpen == 0) {
                        fragment.activity.sideMenu.moveMenuLeft();
                        fragment.resizeButton.setImageResource(R.drawable.btn_expand);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    public ToolbarClickListener(FeedItemClickListener listener, int mode) {
        this.mode = mode;
        this.owner = listener;
    }
}
