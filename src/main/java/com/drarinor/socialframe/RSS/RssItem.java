package com.drarinor.socialframe.RSS;

/**
 * Holds one parsed feed entry. Every field is a String, including pubTime.
 */
public final class RssItem {
    String key;
    String title;
    String pubDate;
    String pubTime;
    String imageUrl;
    String link;
    String content;
    String category;
}
