/*
 * Handles two dialog buttons, and the constructor that built the listener sets the mode. In mode
 * 1, from the ActionClickListener constructor, it reads a file name from the EditText, adds the
 * .rss suffix if it is missing, and saves the feed list under PATH_SOCIAL_FRAME. It then closes
 * the dialog and logs an rss_add_new event. In mode 0, from the SideFragmentRss constructor, it
 * only closes the dialog and the popup menu.
 */
package com.drarinor.socialframe.RSS;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;
import com.drarinor.socialframefree.R;

final class SaveFeedClickListener implements View.OnClickListener {
    public final int mode;
    final Object owner;
    /**
     * target is a PopupMenu in mode 0 and an EditText in mode 1; onClick casts it according to the
     * mode.
     */
    final Object target;
    final Dialog dialog;

    public SaveFeedClickListener(final ActionClickListener owner, final EditText target,
            final Dialog dialog) {
        this.mode = 1;
        this.owner = owner;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        final int mode = this.mode;
        final Object target = this.target;
        final Dialog dialog = this.dialog;
        // Every mode other than 0 takes the save path.
        switch (mode) {
            case 0: {
                dialog.dismiss();
                ((PopupMenu) target).dismiss();
                return;
            }
            default: {
                String fileName = null;
                try {
                    fileName = ((EditText) target).getText().toString().trim();
                    final Object owner = this.owner;
                    try {
                        // Null, empty or whitespace-only input shows a toast instead of saving.
                        if (fileName != null && !fileName.equals("")) {
                            if (!fileName.equals("")) {
                                fileName = fileName.trim();
                                if (!fileName.endsWith(".rss")) {
                                    // Example: "  news " trims to "news" and is saved as news.rss,
                                    // while "feeds.rss" keeps its name.
                                    fileName += ".rss";
                                }
                            }
                            ((ActionClickListener) owner).owner.saveFeedList(PreferenceKeys.PATH_SOCIAL_FRAME + fileName);
                            // The dialog closes before the event is logged, and only after
                            // saveFeedList returns without throwing; on failure the dialog stays
                            // open.
                            dialog.dismiss();
                            ((ActionClickListener) owner).owner.activity.logEvent("rss_add_new", fileName);
                        } else {
                            Utility.showPinkToast(((ActionClickListener) owner).owner.activity,
                                    ((ActionClickListener) owner).owner.getResources().getString(R.string.rss_export_empty), Toast.LENGTH_LONG);
                        }
                        return;
                    } catch (final Exception ex) {
                        return;
                    }
                } catch (final Exception ex) {
                    return;
                }
            }
        }
    }

    public SaveFeedClickListener(final SideFragmentRss owner, final Dialog dialog, final PopupMenu target) {
        this.mode = 0;
        this.owner = owner;
        this.dialog = dialog;
        this.target = target;
    }
}
