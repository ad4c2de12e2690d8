/*
 * Applies the name typed into a rename dialog to the feed list. It then refreshes the view, saves,
 * and closes both the dialog and the popup menu that opened it.
 */
package com.drarinor.socialframe.RSS;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

/**
 * Renames a group when childIndex is negative. Otherwise it replaces the title of one feed
 * in that group.
 */
final class RenameFeedClickListener implements View.OnClickListener {
    final SideFragmentRss fragment;
    final int childIndex;
    final int groupIndex;
    final EditText nameField;
    final Dialog dialog;
    final PopupMenu menu;

    @Override
    public final void onClick(final View view) {
        final EditText editText = this.nameField;
        final int groupIndex = this.groupIndex;
        final int childIndex = this.childIndex;
        final SideFragmentRss rss = this.fragment;
        try {
            // Example: childIndex -1 with groupIndex 1 replaces groupNames[1], while childIndex 0
            // changes the title of the first feed in group 1.
            if (childIndex < 0) {
                rss.groupNames.set(groupIndex, editText.getText().toString());
            }
            else {
                // The new name is stored in the feed's title field.
                rss.groupFeeds.get(groupIndex).get(childIndex).title = editText.getText().toString();
            }
            // ViewUpdateTask mode 3 is posted to the UI thread, then the whole list is saved with
            // a null argument.
            rss.activity.runOnUiThread(new ViewUpdateTask(this, 3));
            rss.saveFeedList(null);
            // Both closes happen only when every step above succeeds; any exception is swallowed
            // and leaves the dialog and menu open.
            this.dialog.dismiss();
            this.menu.dismiss();
        }
        catch (Exception ex) {}
    }

    RenameFeedClickListener(SideFragmentRss fragment, int childIndex, int groupIndex, EditText nameField, Dialog dialog, PopupMenu menu) {
        this.fragment = fragment;
        this.childIndex = childIndex;
        this.groupIndex = groupIndex;
        this.nameField = nameField;
        this.dialog = dialog;
        this.menu = menu;
    }
}
