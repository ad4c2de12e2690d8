/*
 * Decides where links clicked in a WebView open. Mode 0, set by the SideFragmentRss constructor,
 * hands the URL to another app through an ACTION_VIEW intent. Any other mode, including 1 from
 * WebviewActivity, loads the URL in the same WebView.
 */
package com.drarinor.socialframe.RSS;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
    public int mode;
    final Object owner;

    public LinkWebViewClient(final SideFragmentRss owner) {
        this(owner, 0);
    }

    public LinkWebViewClient(final WebviewActivity owner) {
        this(owner, 1);
    }

    public LinkWebViewClient(Object owner, final int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        switch (this.mode) {
            default: {
                // The URL is loaded explicitly here, and false is then returned, which also leaves
                // the request to the WebView.
                webView.loadUrl(url);
                return false;
            }
            case 0: {
                final Object owner = this.owner;
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    ((SideFragmentRss)owner).startActivity(intent);
                    // Returning true stops the WebView from loading the page itself.
                    return true;
                }
                catch (Exception ex) {
                    final SideFragmentRss rss = ((SideFragmentRss)owner);
                    if (rss.activity != null) {
                        // If starting the activity fails for any reason, ViewUpdateTask mode 4 is
                        // posted to the UI thread when an activity exists; true is returned either
                        // way.
                        rss.activity.runOnUiThread(new ViewUpdateTask(this, 4));
                        return true;
                    }
                    return true;
                }
            }
        }
    }
}
