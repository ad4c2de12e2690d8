/*
 * Supplies ViewPager pages. Each page is a new JavaScript-enabled WebView with pinch zoom and
 * hidden zoom buttons, whose links go through LinkWebViewClient. Creating a page also applies the
 * owner's day or night mode from a stored preference.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.Utility;

/**
 * Pager adapter that creates one WebView per entry. The page count is the size of the owner's
 * displayedEntries.
 */
final class WebPagerAdapter
extends androidx.viewpager.widget.PagerAdapter {
    final SideFragmentRss owner;

    @Override
    public final void destroyItem(View view, int position, Object webView) {
        ((ViewPager)view).removeView((WebView) webView);
    }

    @Override
    public final int getCount() {
        return this.owner.displayedEntries.size();
    }

    @Override
    public final WebView instantiateItem(View view, int position) {
        boolean dayMode;
        SideFragmentRss sideFragmentRss = this.owner;
        // The value "1", also the default when the preference is unset, selects day mode. Any
        // other string selects night mode.
        String dayModeValue = Utility.getPreferenceString(sideFragmentRss.activity, "pref_rss_day_mode", "1");
        WebView webView = new WebView(sideFragmentRss.activity);
        webView.setWebViewClient(new LinkWebViewClient(sideFragmentRss));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Each newly created page becomes the owner's webView and selectedIndex, so the most recently
        // created page replaces the previous one.
        sideFragmentRss.selectedIndex = position;
        sideFragmentRss.webView = webView;
        if (dayModeValue.equals("1")) {
            dayMode = true;
            SideFragmentRss.setDayMode(sideFragmentRss, dayMode);
            // The view id equals the page position, so page 3 gets id 3.
            webView.setId(position);
            ((ViewPager)view).addView(webView, 0);
            return webView;
        }
        dayMode = false;
        SideFragmentRss.setDayMode(sideFragmentRss, dayMode);
        webView.setId(position);
        ((ViewPager)view).addView(webView, 0);
        return webView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object webView) {
        // instantiateItem returns the WebView itself as the page key, so a page matches only its
        // own view.
        if (view == webView) {
            return true;
        }
        return false;
    }

    WebPagerAdapter(SideFragmentRss sideFragmentRss) {
        this.owner = sideFragmentRss;
    }
}
