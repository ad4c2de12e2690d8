/*
 * Shows one web page in a WebView, taking the address from the intent's "url" extra. With no
 * extras, or a null or empty url, the activity finishes before the WebView is configured.
 * Otherwise links go through LinkWebViewClient and fullscreen video through FullscreenVideoClient,
 * with JavaScript and plugins on.
 */
package com.drarinor.socialframe.RSS;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarinor.socialframefree.R;

import rss.feed.FullscreenVideoClient;

public final class WebviewActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        this.setContentView(R.layout.webview_rss);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        if (url == null || url.equals("")) {
            this.finish();
            return;
        }
        WebView webView = (WebView) this.findViewById(R.id.webview_rss);
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.setWebChromeClient(new FullscreenVideoClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
    }
}
