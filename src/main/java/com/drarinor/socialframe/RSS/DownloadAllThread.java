/*
 * Downloads every feed of every group, one after another, on a background thread named
 * "downloadRSS". Each call to downloadFeed gets the item's url and id. Nothing is parsed and no
 * view is touched. A failure on one feed is logged with its url and the loop moves on. An
 * exception outside the per-feed try ends the thread silently.
 */
package com.drarinor.socialframe.RSS;

import android.util.Log;

import java.util.ArrayList;

import rss.feed.FeedItemData;

final class DownloadAllThread
extends Thread {
    final SideFragmentRss owner;

    @Override
    public final void run() {
        SideFragmentRss sideFragmentRss = this.owner;
        try {
            for (int j = 0; j < sideFragmentRss.groupFeeds.size(); ++j) {
                ArrayList<FeedItemData> arrayList = sideFragmentRss.groupFeeds.get(j);
                for (int k = 0; k < arrayList.size(); ++k) {
                    FeedItemData feedItemData = arrayList.get(k);
                    try {
                        // Arguments are the item's url, then its id. This is the same order
                        // FetchThread action 1 receives from ActionClickListener.
                        sideFragmentRss.downloadFeed(feedItemData.url, feedItemData.id);
                    }
                    catch (Exception e) {
                        Log.e("downloadRSS()", "downloading url:" + feedItemData.url + " failed");
                    }
                }
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    DownloadAllThread(SideFragmentRss sideFragmentRss) {
        super("downloadRSS");
        this.owner = sideFragmentRss;
    }
}
