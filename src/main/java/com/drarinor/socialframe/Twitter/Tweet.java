/*
 * Plain data for one list row; createdAt is in epoch milliseconds, since the adapter subtracts it
 * from the current time.
 */
package com.drarinor.socialframe.Twitter;

public final class Tweet {
    String userName;

    String text;

    String imageKey;

    String via;

    long createdAt;

    String profileImageUrl;

    long tweetId;

    long userId;

    boolean unread;
}
