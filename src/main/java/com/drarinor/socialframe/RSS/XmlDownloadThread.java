/*
 * Downloads one feed on a background thread named "downloadXmlAsync". Only when the download
 * succeeds and refresh is set does it parse the file again, passing true as the last parseFeedFile
 * argument.
 */
package com.drarinor.socialframe.RSS;

final class XmlDownloadThread
extends Thread {
    final String category;
    final SideFragmentRss owner;
    final String fileName;
    final String url;
    /**
     * When false, the thread only updates the cached file and parses nothing.
     */
    final boolean refresh;

    @Override
    public final void run() {
        String fileName = this.fileName;
        String url = this.url;
        SideFragmentRss sideFragmentRss = this.owner;
        try {
            // downloadFeed runs in either case, and the && skips parsing when it returns false.
            if (sideFragmentRss.downloadFeed(url, fileName) && this.refresh) {
                SideFragmentRss.parseFeedFile(sideFragmentRss, fileName, this.category, true);
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        // startNextDeferred is called whether the download succeeded, failed or threw.
        sideFragmentRss.startNextDeferred();
    }

    XmlDownloadThread(SideFragmentRss sideFragmentRss, String url, String fileName, boolean refresh, String category) {
        super("downloadXmlAsync");
        this.owner = sideFragmentRss;
        this.url = url;
        this.fileName = fileName;
        this.refresh = refresh;
        this.category = category;
    }
}
