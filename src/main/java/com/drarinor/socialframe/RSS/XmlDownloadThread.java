package com.drarinor.socialframe.RSS;

/**
 * Downloads one feed in the background. The feed is reloaded only when refresh is true and the
 * download succeeded.
 */
final class XmlDownloadThread
extends Thread {
    final String category;
    final SideFragmentRss owner;
    final String title;
    final String url;
    final boolean refresh;

    @Override
    public final void run() {
        String title = this.title;
        String url = this.url;
        SideFragmentRss sideFragmentRss = this.owner;
        try {
            if (sideFragmentRss.downloadFeed(url, title) && this.refresh) {
                SideFragmentRss.parseFeedFile(sideFragmentRss, title, this.category, true);
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        // startNextDeferred is called whether the download succeeded, failed or threw.
        sideFragmentRss.startNextDeferred();
    }

    XmlDownloadThread(SideFragmentRss sideFragmentRss, String url, String title, boolean refresh, String category) {
        super("downloadXmlAsync");
        this.owner = sideFragmentRss;
        this.url = url;
        this.title = title;
        this.refresh = refresh;
        this.category = category;
    }
}
