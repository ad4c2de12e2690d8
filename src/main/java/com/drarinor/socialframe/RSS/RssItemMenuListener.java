/*
 * Acts on the popup menu shown for one feed, or for a whole group when childIndex is -1, by
 * passing groupIndex and childIndex to the owner's dialogs. Delete asks for confirmation first. OK
 * runs DeleteConfirmListener action 0, which removes the entry and saves the list. Cancel runs
 * action 1, which dismisses the menu on the UI thread.
 */
package com.drarinor.socialframe.RSS;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.drarinor.socialframefree.R;

final class RssItemMenuListener
implements PopupMenu.OnMenuItemClickListener {
    final int groupIndex;
    final int childIndex;
    final SideFragmentRss owner;
    /**
     * Kept so the rename dialog and the delete listeners can dismiss it.
     */
    final PopupMenu menu;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return false;
            }
            // Item ids: 0 edits, 1 and 2 call showMoveCopyDialog with true and false, 3 deletes after
            // confirmation. Any other id is reported as not handled.
            case 0: {
                SideFragmentRss.showRenameDialog(this.owner, this.groupIndex, this.childIndex, this.menu);
                return true;
            }
            case 1: {
                SideFragmentRss.showMoveCopyDialog(this.owner, true, this.groupIndex, this.childIndex);
                return true;
            }
            case 2: {
                SideFragmentRss.showMoveCopyDialog(this.owner, false, this.groupIndex, this.childIndex);
                return true;
            }
            case 3: 
        }
        // Returns true at once. The deletion itself happens later, in the dialog's button
        // listener.
        new AlertDialog.Builder(this.owner.activity).setTitle(this.owner.activity.getResources().getString(R.string.rss_delete_title)).setMessage(this.owner.activity.getResources().getString(R.string.rss_delete_message)).setNegativeButton(android.R.string.cancel, new DeleteConfirmListener(this, 1)).setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this, 0)).show();
        return true;
    }

    RssItemMenuListener(SideFragmentRss sideFragmentRss, int groupIndex, int childIndex, PopupMenu popupMenu) {
        this.owner = sideFragmentRss;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.menu = popupMenu;
    }
}
