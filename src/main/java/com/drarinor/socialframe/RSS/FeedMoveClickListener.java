/*
 * Copies or moves one feed to another group from a dialog. The spinner picks either a new group,
 * named in nameField, or an existing one. The feed is added there and is removed from its old
 * group only when moveFlag is set. The list is then refreshed on the UI thread, saved and the
 * dialog closed.
 */
package com.drarinor.socialframe.RSS;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import rss.feed.FeedItemData;

import java.util.ArrayList;

final class FeedMoveClickListener implements View.OnClickListener {
    final SideFragmentRss fragment;
    final Spinner spinner;
    final EditText nameField;
    final int groupIndex;
    final int childIndex;
    final boolean moveFlag;
    final Dialog dialog;

    @Override
    public final void onClick(final View view) {
        final int childIndex = this.childIndex;
        final int groupIndex = this.groupIndex;
        final SideFragmentRss rss = this.fragment;
        try {
            final int selectedItemPosition = this.spinner.getSelectedItemPosition();
            String newGroupName = "";
            // Only spinner position 0 reads the typed name, which is stored as given.
            if (selectedItemPosition == 0) {
                newGroupName = this.nameField.getText().toString();
            }
            final FeedItemData feedItemData = rss.groupFeeds.get(groupIndex).get(childIndex);
            if (selectedItemPosition == 0) {
                // The new group is appended to both lists at the same index, which keeps
                // groupNames and groupFeeds aligned.
                rss.groupNames.add(newGroupName);
                final ArrayList<FeedItemData> list = new ArrayList<FeedItemData>();
                list.add(feedItemData);
                rss.groupFeeds.add(list);
            }
            else {
                // Spinner position 0 is the new group entry and the current group is not listed
                int targetGroup;
                // Example with groupIndex 2: spinner 1 gives group 0, spinner 2 gives group 1 and
                // spinner 3 gives group 3, so the current group is skipped.
                if (selectedItemPosition <= groupIndex) {
                    targetGroup = selectedItemPosition - 1;
                }
                else {
                    targetGroup = selectedItemPosition;
                }
                rss.groupFeeds.get(targetGroup).add(feedItemData);
            }
            if (this.moveFlag) {
                // Removal runs after the add. Appending never shifts earlier groups, so childIndex
                // still points at the original entry.
                rss.groupFeeds.get(groupIndex).remove(childIndex);
            }
            rss.activity.runOnUiThread(new ViewUpdateTask(this, 2));
            rss.saveFeedList(null);
            this.dialog.dismiss();
        }
        catch (Exception ex) {}
    }

    FeedMoveClickListener(SideFragmentRss fragment, Spinner spinner, EditText nameField, int groupIndex, int childIndex, boolean moveFlag, Dialog dialog) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.nameField = nameField;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.moveFlag = moveFlag;
        this.dialog = dialog;
    }
}
