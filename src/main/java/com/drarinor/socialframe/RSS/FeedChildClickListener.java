/*
 * Opens a feed picked from the expandable list. It empties the shown entries, resets the fetch
 * state and starts fetchFeed for the chosen feed, then records the selection and flips to the next
 * view.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;
import android.widget.ExpandableListView;

import rss.feed.FeedItemData;

import java.util.ArrayList;

final class FeedChildClickListener implements ExpandableListView.OnChildClickListener {
    final SideFragmentRss fragment;

    @Override
    public final boolean onChildClick(final ExpandableListView expandableListView, final View view, final int groupPosition, final int childPosition, final long id) {
        final SideFragmentRss rss = this.fragment;
        try {
            // The feed is looked up first, so a bad group or child index throws before any state
            // changes; the outer catch then returns false.
            final FeedItemData feedItemData = rss.groupFeeds.get(groupPosition).get(childPosition);
            rss.displayedEntries.clear();
            try {
                // Refresh errors are swallowed here so that a failing adapter cannot stop the
                // fetch.
                if (rss.detailAdapter != null) {
                    rss.detailAdapter.notifyDataSetChanged();
                }
                if (rss.pagerAdapter != null) {
                    rss.pagerAdapter.notifyDataSetChanged();
                }
            }
            catch (Exception ex) {}
            rss.progressBar.setVisibility(View.VISIBLE);
            rss.resetFetch();
            // New lists replace the pending fetch queues instead of clearing the old ones in
            // place.
            rss.deferredFetches = new ArrayList<>();
            rss.queuedFetches = new ArrayList<>();
            SideFragmentRss.fetchFeed(rss, feedItemData.url, feedItemData.id, feedItemData.title);
            // The selection is stored only after fetchFeed returns without throwing.
            rss.selectedGroup = groupPosition;
            rss.selectedChild = childPosition;
            // showNext moves the flipper to its following child, and returning true marks the
            // click as handled.
            rss.flipper.showNext();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    FeedChildClickListener(final SideFragmentRss fragment) {
        this.fragment = fragment;
    }
}
