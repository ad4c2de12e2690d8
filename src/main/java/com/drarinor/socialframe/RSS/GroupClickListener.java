package com.drarinor.socialframe.RSS;

import android.view.View;

import app.prefs.Utility;

import com.drarinor.socialframefree.R;

import java.util.ArrayList;

import rss.feed.FeedItemData;

/**
 * Handles a click on a group header: clears the shown entries, starts a fetch for every feed in
 * the group, then flips to the next page.
 */
final class GroupClickListener
implements View.OnClickListener {
    final int groupIndex;
    final FeedListAdapter adapter;

    @Override
    public final void onClick(View view) {
        int groupPosition = this.groupIndex;
        ArrayList<FeedItemData> feeds;
        try {
            // An index past the end of groupFeeds ends the click silently.
            feeds = this.adapter.owner.groupFeeds.get(groupPosition);
        }
        catch (Exception exception) {
            return;
        }
        SideFragmentRss owner = this.adapter.owner;
        try {
            // For a null or empty group, only a toast is shown; the selection and the page stay as
            // they were.
            if (feeds == null || feeds.size() == 0) {
                Utility.showOrangeToast(owner.activity, owner.getResources().getString(R.string.rss_no_feeds_to_show));
                return;
            }
            owner.displayedEntries.clear();
            try {
                // detailAdapter and pagerAdapter may be null at this point. A failure here does not
                // stop the fetch below.
                if (owner.detailAdapter != null) {
                    owner.detailAdapter.notifyDataSetChanged();
                }
                if (owner.pagerAdapter != null) {
                    owner.pagerAdapter.notifyDataSetChanged();
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            owner.progressBar.setVisibility(View.VISIBLE);
            owner.resetFetch();
            // New lists, so fetches of the previously opened group are not mixed in.
            owner.deferredFetches = new ArrayList<>();
            owner.queuedFetches = new ArrayList<>();
            int i = 0;
            while (i < feeds.size()) {
                FeedItemData feedItemData = feeds.get(i);
                SideFragmentRss.fetchFeed(owner, feedItemData.url, feedItemData.id, feedItemData.title);
                ++i;
            }
            owner.selectedGroup = groupPosition;
            // selectedChild -1 marks a whole group as opened. The refresh action of
            // ActionClickListener reads this value.
            owner.selectedChild = -1;
            owner.flipper.showNext();
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    GroupClickListener(FeedListAdapter feedListAdapter, int groupIndex) {
        this.adapter = feedListAdapter;
        this.groupIndex = groupIndex;
    }
}
