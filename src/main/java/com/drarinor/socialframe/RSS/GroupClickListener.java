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
            // An index past the end of childLists ends the click silently.
            feeds = (ArrayList<FeedItemData>) this.adapter.owner.childLists.get(groupPosition);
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
            SideFragmentRss.access$4500(owner).clear();
            try {
                // listAdapter and pageCallback may be null at this point. A failure here does not
                // stop the fetch below.
                if (owner.listAdapter != null) {
                    owner.listAdapter.notifyDataSetChanged();
                }
                if (owner.pageCallback != null) {
                    owner.pageCallback.e();
                }
            }
            catch (Exception e) {
                // empty catch block
            }
            owner.progressView.setVisibility(0);
            SideFragmentRss.access$3200(owner);
            // New lists, so titles and links from the previously opened group are not mixed in.
            owner.entryTitles = new ArrayList<>();
            owner.entryLinks = new ArrayList<>();
            int i = 0;
            while (i < feeds.size()) {
                FeedItemData feedItemData = feeds.get(i);
                SideFragmentRss.retrieveFeed(owner, feedItemData.title, feedItemData.link, feedItemData.description);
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
