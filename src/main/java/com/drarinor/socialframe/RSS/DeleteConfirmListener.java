package com.drarinor.socialframe.RSS;

import android.content.DialogInterface;

/**
 * Dialog button handler. Action 0 deletes, 1 dismisses the popup menu on the UI thread, and any
 * other value does nothing. Actions 0 and 1 require target to be a RssItemMenuListener.
 */
final class DeleteConfirmListener
implements DialogInterface.OnClickListener {
    final Object target;
    public final int action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            default: {
                return;
            }
            case 1: {
                ((RssItemMenuListener)this.target).owner.activity.runOnUiThread(new ViewUpdateTask(this, 1));
                return;
            }
            case 0: 
        }
        // The adapter refresh is posted before saveFeedList runs. An exception skips the remaining
        // steps, but the menu is still dismissed afterwards.
        try {
            // childIndex -1 means the whole group. Its child list and its name are removed at the
            // same index, which keeps groupFeeds and groupNames aligned.
            if (((RssItemMenuListener)this.target).childIndex == -1) {
                ((RssItemMenuListener)this.target).owner.groupFeeds.remove(((RssItemMenuListener)this.target).groupIndex);
                ((RssItemMenuListener)this.target).owner.groupNames.remove(((RssItemMenuListener)this.target).groupIndex);
            } else {
                ((RssItemMenuListener)this.target).owner.groupFeeds.get(((RssItemMenuListener)this.target).groupIndex).remove(((RssItemMenuListener)this.target).childIndex);
            }
            ((RssItemMenuListener)this.target).owner.activity.runOnUiThread(new ViewUpdateTask(this, 0));
            ((RssItemMenuListener)this.target).owner.saveFeedList(null);
        }
        catch (Exception e) {
            // empty catch block
        }
        ((RssItemMenuListener)this.target).menu.dismiss();
    }

    public DeleteConfirmListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
