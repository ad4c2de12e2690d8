package com.drarinor.socialframe.Twitter;

import app.prefs.ImageLoadTask;

import java.util.HashMap;

/**
 * Starts an ImageLoadTask for the author of item, passing the fragment's profileImages map and
 * the author's user id.
 */
final class ProfileImageRunnable implements Runnable {
    final SideFragmentTw fragment;
    final String imageUrl;
    final Tweet item;

    ProfileImageRunnable(SideFragmentTw fragment, Tweet item, String imageUrl) {
        this.fragment = fragment;
        this.item = item;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void run() {
        final Tweet status = this.item;

        try {
            final SideFragmentTw tw = fragment;
            final HashMap images = tw.profileImages;
            final long profileId = status.userId;

            // Any exception, such as from a null fragment or item, is swallowed.
            new ImageLoadTask(images, profileId).execute(status.profileImageUrl, imageUrl, new Boolean(false));
        } catch (Exception e) {
            // ignore
        }
    }
}
