package com.drarinor.socialframe.RSS;

import android.content.DialogInterface;

import logging.ErrorLogger;
import app.prefs.PreferenceKeys;

import java.util.ArrayList;

/**
 * Replaces the whole feed list with the contents of the chosen file, then saves it as the current
 * list.
 */
final class LoadFeedDialogListener implements DialogInterface.OnClickListener {
    final ActionClickListener owner;
    final String[] names;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // which is the index of the clicked item in names. The chosen name is combined with the ".rss"
        // suffix to build the file path.
        final String name = this.names[which];
        // Both lists are reset to empty before the file is loaded, and saveFeedList(null) stores
        // the result afterwards.
        final ActionClickListener owner = this.owner;
        owner.owner.groupNames = new ArrayList<>();
        owner.owner.groupFeeds = new ArrayList<>();
        owner.owner.loadFeedList(
                ErrorLogger.buildPath(new StringBuilder(), PreferenceKeys.PATH_SOCIAL_FRAME, name, ".rss"));
        owner.owner.saveFeedList(null);
        dialogInterface.dismiss();
        // Returns from child 1 to the group list before its adapter is refreshed.
        if (owner.owner.flipper.getDisplayedChild() == 1) {
            owner.owner.flipper.showPrevious();
        }
        owner.owner.expandableAdapter.notifyDataSetChanged();
    }

    LoadFeedDialogListener(final ActionClickListener owner, final String[] names) {
        this.owner = owner;
        this.names = names;
    }
}
