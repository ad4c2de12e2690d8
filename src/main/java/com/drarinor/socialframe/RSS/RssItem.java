package com.drarinor.socialframe.RSS;

/**
 * Holds one parsed feed entry. Every field is a String, including date.
 */
public final class RssItem {
    String title;
    String link;
    String description;
    String imageUrl;
    String date;
    String author;
    String guid;
    String category;
}
