package com.drarinor.socialframe.RSS;

/**
 * Holds a feed's title, url and category, plus a selected flag.
 */
public final class FeedInfo {
    String title;
    String url;
    String category;
    boolean selected;
}
