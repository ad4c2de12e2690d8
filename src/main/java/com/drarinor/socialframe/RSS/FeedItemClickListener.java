/*
 * Opens the article pager when an entry in the feed list is tapped. On the first tap it looks up
 * each toolbar button and wires it to a ToolbarClickListener carrying that button's mode; later
 * taps find the fields set and skip this step. It then attaches pagerAdapter to viewPager, shows
 * the other-side layout and jumps to the tapped position, so a list position and its pager page
 * share one index.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.drarinor.socialframefree.R;

final class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final SideFragmentRss fragment;

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final SideFragmentRss rss = this.fragment;
        // The clock and controls stay hidden while the pager is open; ToolbarClickListener mode 0
        // shows the clock again on close.
        rss.activity.showClock(false);
        rss.activity.showControls(false);
        // Each null check makes the lookup and listener binding happen once per fragment, so
        // repeated taps bind no second listener.
        if (rss.closeButton == null) {
            rss.closeButton = (ImageButton) rss.activity.findViewById(R.id.btn_rss_close);
            rss.closeButton.setOnClickListener(new ToolbarClickListener(this, 0));
        }
        if (rss.resizeButton == null) {
            rss.resizeButton = (ImageButton) rss.activity.findViewById(R.id.btn_rss_resize);
            rss.resizeButton.setOnClickListener(new ToolbarClickListener(this, 1));
        }
        if (rss.dayNightButton == null) {
            rss.dayNightButton = (ImageButton) rss.activity.findViewById(R.id.btn_rss_day_night);
            rss.dayNightButton.setOnClickListener(new ToolbarClickListener(this, 2));
        }
        if (rss.previousButton == null) {
            // The mode numbers match the cases in ToolbarClickListener.
            rss.previousButton = (ImageButton) rss.activity.findViewById(R.id.btn_rss_previous);
            rss.previousButton.setOnClickListener(new ToolbarClickListener(this, 3));
        }
        if (rss.nextButton == null) {
            rss.nextButton = (ImageButton) rss.activity.findViewById(R.id.btn_rss_next);
            rss.nextButton.setOnClickListener(new ToolbarClickListener(this, 4));
        }
        if (rss.viewPager == null) {
            rss.viewPager = (ViewPager) rss.activity.findViewById(R.id.pager_webview);
            // The page change listener is added only on first lookup, because
            // addOnPageChangeListener would stack another listener on every tap.
            rss.viewPager.addOnPageChangeListener(new PagerPageChangeListener(this));
            rss.viewPager.setAdapter(rss.pagerAdapter);
        } else {
            // An existing pager gets the adapter set again plus a change notice, so it rebuilds
            // its pages from the current entries.
            rss.viewPager.setAdapter(rss.pagerAdapter);
            rss.pagerAdapter.notifyDataSetChanged();
        }
        if (rss.otherSideLayout == null) {
            rss.otherSideLayout = (LinearLayout) rss.activity.findViewById(R.id.otherside_fragment_layout);
        }
        if (rss.otherSideLayout != null) {
            rss.otherSideLayout.setVisibility(View.VISIBLE);
            rss.otherSideLayout.setClickable(true);
            rss.otherSideLayout.setFocusable(true);
        }
        // Set after the adapter so position indexes the new page set.
        rss.viewPager.setCurrentItem(position);
    }

    FeedItemClickListener(final SideFragmentRss fragment) {
        this.fragment = fragment;
    }
}
