/*
 * Adds one tweet to a fragment's list, re-sorts the whole list with the fragment's tweetOrder
 * comparator so the new item lands in order, and tells the adapter to redraw; errors are dropped.
 */
package com.drarinor.socialframe.Twitter;

import java.util.Collections;

final class AddItemRunnable implements Runnable {
    final SideFragmentTw fragment;
    final Tweet item;

    AddItemRunnable(SideFragmentTw fragment, Tweet item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        SideFragmentTw fragment = this.fragment;

        try {
            fragment.tweets.add(this.item);
            Collections.sort(fragment.tweets, fragment.tweetOrder);
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // ignore
        }
    }
}
