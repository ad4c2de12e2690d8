package com.drarinor.socialframe.RSS;

import logging.ErrorLogger;

/**
 * Adds a feed in the background. parseFeedHeader is only reached after downloadFeed returns true.
 */
final class AddRssThread
extends Thread {
    final String category;
    final SideFragmentRss owner;
    final String fileName;
    final String url;
    final int index;

    @Override
    public final void run() {
        String fileName = this.fileName;
        String url = this.url;
        SideFragmentRss sideFragmentRss = this.owner;
        try {
            // The success runnable is queued before parseFeedHeader runs, so the page flip can happen
            // while the feed is still being added.
            if (sideFragmentRss.downloadFeed(url, fileName)) {
                sideFragmentRss.activity.runOnUiThread(new AddResultRunnable(this, 0));
                SideFragmentRss.parseFeedHeader(sideFragmentRss, url, fileName, this.index, this.category);
                return;
            }
            sideFragmentRss.activity.runOnUiThread(new AddResultRunnable(this, 1));
            return;
        }
        catch (Exception exception) {
            // An exception is only logged. In that case no failure dialog is posted.
            ErrorLogger.logError(exception, new StringBuilder("error: "), "addRSS()");
            return;
        }
    }

    AddRssThread(SideFragmentRss sideFragmentRss, String url, String fileName, int index, String category) {
        super("addRSS");
        this.owner = sideFragmentRss;
        this.url = url;
        this.fileName = fileName;
        this.index = index;
        this.category = category;
    }
}
