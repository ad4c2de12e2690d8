package com.drarinor.socialframe.RSS;

/**
 * Holds a feed's url, id and name, plus a deferred flag.
 */
public final class FeedInfo {
    String url;
    String fileName;
    String category;
    boolean deferred;
}
