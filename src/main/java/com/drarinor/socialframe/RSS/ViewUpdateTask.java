/*
 * Runs a UI-thread update whose target type depends on type. Types 0 and 1 take a
 * DeleteConfirmListener and reach the RssItemMenuListener inside it, to refresh the feed list
 * after a delete or to dismiss the menu after a cancel. Types 2 and 3 take a move or rename
 * listener and refresh its fragment's feed list. Every other value treats the target as a
 * LinkWebViewClient whose owner is a SideFragmentRss.
 */
package com.drarinor.socialframe.RSS;

import android.widget.Toast;

import app.prefs.Utility;

final class ViewUpdateTask
implements Runnable {
    final Object target;
    public final int type;

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                try {
                    ((RssItemMenuListener)((DeleteConfirmListener)this.target).target).owner.expandableAdapter.notifyDataSetChanged();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 1: {
                try {
                    ((RssItemMenuListener)((DeleteConfirmListener)this.target).target).menu.dismiss();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 2: {
                try {
                    ((FeedMoveClickListener)this.target).fragment.expandableAdapter.notifyDataSetChanged();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 3: {
                try {
                    ((RenameFeedClickListener)this.target).fragment.expandableAdapter.notifyDataSetChanged();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
        }
        // Any other type shows a long pink toast saying a web browser app is needed.
        Utility.showPinkToast(((SideFragmentRss)((LinkWebViewClient)this.target).owner).activity, "Need to install a web browser app", Toast.LENGTH_LONG);
    }

    public ViewUpdateTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
