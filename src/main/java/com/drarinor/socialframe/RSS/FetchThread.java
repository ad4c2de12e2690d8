package com.drarinor.socialframe.RSS;

import android.util.Log;

/**
 * The mode is fixed by the constructor. Action 0 loads one feed from the cache or the network and
 * then reports completion. Action 1 downloads the feed and reloads it if a cached copy exists.
 */
final class FetchThread
extends Thread {
    public final int action;
    final String fileName;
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
                    sideFragmentRss.downloadFeed(this.url, this.fileName);
                    // The result of downloadFeed is ignored. Whatever copy is cached afterwards
                    // gets loaded.
                    if (SideFragmentRss.feedFileExists(sideFragmentRss, this.fileName)) {
                        SideFragmentRss.parseFeedFile(sideFragmentRss, this.fileName, category, false);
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
            String url = this.url;
            String category = this.category;
            SideFragmentRss sideFragmentRss = this.owner;
            // When the fragment is stopped, this returns before startNextQueued is called.
            if (sideFragmentRss.cancelled) {
                return;
            }
            // On a cache hit, the cached copy is loaded at once and queueDeferredFetch follows. Without a
            // cache, nothing is loaded unless the download succeeds.
            if (SideFragmentRss.feedFileExists(sideFragmentRss, this.fileName)) {
                SideFragmentRss.parseFeedFile(sideFragmentRss, this.fileName, category, false);
                SideFragmentRss.queueDeferredFetch(sideFragmentRss, url, this.fileName, category);
            } else if (sideFragmentRss.downloadFeed(url, this.fileName)) {
                SideFragmentRss.parseFeedFile(sideFragmentRss, this.fileName, category, false);
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        // Reached after success, failure or an exception, but never when the fragment is stopped.
        SideFragmentRss.startNextQueued(this.owner);
    }

    public FetchThread(SideFragmentRss sideFragmentRss, String fileName, String url, String category, int position) {
        super("retriveRSS");
        this.action = 0;
        this.owner = sideFragmentRss;
        this.fileName = fileName;
        this.url = url;
        this.category = category;
    }

    /**
     * Action 1 constructor. When called from ActionClickListener, url holds the item's url,
     * fileName holds its id and category holds its title.
     */
    public FetchThread(SideFragmentRss sideFragmentRss, String url, String fileName, String category) {
        super();
        this.action = 1;
        this.owner = sideFragmentRss;
        this.url = url;
        this.fileName = fileName;
        this.category = category;
    }
}
