package com.drarinor.socialframe.RSS;

import android.util.Log;

/**
 * The mode is fixed by the constructor. Action 0 loads one feed from the cache or the network and
 * then reports completion. Action 1 downloads the feed and reloads it if a cached copy exists.
 */
final class FetchThread
extends Thread {
    public final int action;
    final String title;
    final String category;
    final SideFragmentRss owner;
    final String url;

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                try {
                    SideFragmentRss sideFragmentRss = this.owner;
                    String category = this.category;
                    sideFragmentRss.downloadFeed(this.url, this.title);
                    // The result of downloadFeed is ignored. Whatever copy is cached afterwards
                    // gets loaded.
                    if (SideFragmentRss.feedFileExists(sideFragmentRss, this.title)) {
                        SideFragmentRss.parseFeedFile(sideFragmentRss, this.title, category, false);
                        return;
                    }
                    return;
                }
                catch (Exception e) {
                    Log.e("downloadRSS()2", "downloading url:" + this.url + " failed");
                    return;
                }
            }
            case 0: 
        }
        try {
            String title = this.title;
            String category = this.category;
            SideFragmentRss sideFragmentRss = this.owner;
            // When the fragment is stopped, this returns before startNextQueued is called.
            if (sideFragmentRss.cancelled) {
                return;
            }
            // On a cache hit, the cached copy is loaded at once and queueDeferredFetch follows. Without a
            // cache, nothing is loaded unless the download succeeds.
            if (SideFragmentRss.feedFileExists(sideFragmentRss, this.url)) {
                SideFragmentRss.parseFeedFile(sideFragmentRss, this.url, category, false);
                SideFragmentRss.queueDeferredFetch(sideFragmentRss, title, this.url, category);
            } else if (sideFragmentRss.downloadFeed(title, this.url)) {
                SideFragmentRss.parseFeedFile(sideFragmentRss, this.url, category, false);
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        // Reached after success, failure or an exception, but never when the fragment is stopped.
        SideFragmentRss.startNextQueued(this.owner);
    }

    public FetchThread(SideFragmentRss sideFragmentRss, String url, String title, String category, int position) {
        super("retriveRSS");
        this.action = 0;
        this.owner = sideFragmentRss;
        this.url = url;
        this.title = title;
        this.category = category;
    }

    /**
     * Action 1 constructor. When called from ActionClickListener, url holds the item's url,
     * title holds its id and category holds its title.
     */
    public FetchThread(SideFragmentRss sideFragmentRss, String url, String title, String category) {
        super();
        this.action = 1;
        this.owner = sideFragmentRss;
        this.url = url;
        this.title = title;
        this.category = category;
    }
}
