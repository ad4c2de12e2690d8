/*
 * Shows a per-thumbnail popup on long-press, anchored to the pressed view. Item 0 shows the path
 * itself and item 1 is delete; ids 2 to 4 are added only when the path does not end in .ellev.
 * Clicks go to a PopupMenuItemListener that is handed this listener, with its path and item, and
 * mode 0.
 */
package com.drarinor.socialframe.FileManager;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.drarinor.socialframefree.R;

/**
 * Opens a popup on long-press of a thumbnail. The menu ids must match the mode-0 cases in
 * PopupMenuItemListener.
 */
final class ThumbLongClickListener implements View.OnLongClickListener
{
    ThumbLongClickListener(FileManagerAdapter owner, String path, FileItem item)
    {
        this.owner = owner;
        this.path = path;
        this.item = item;
    }

    public final boolean onLongClick(View v)
    {
        FileManagerAdapter fa = owner;
        try {
        PopupMenu popup = new PopupMenu(fa.view, v);
        Menu menu = popup.getMenu();
        menu.add(0, 0, 0, path + "");
        menu.add(0, 1, 0, fa.view.getResources().getString(R.string.delete));
        // A null path throws here, and the outer catch drops the whole popup.
        if (!path.endsWith(".ellev")) {
            menu.add(0, 2, 0, fa.view.getResources().getString(R.string.preference_photo_animation_transition_rotate));
            menu.add(0, 3, 0, fa.view.getResources().getString(R.string.share));
            menu.add(0, 4, 0, fa.view.getResources().getString(R.string.edit));
        }
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this, 0));

        try {
            popup.show();
        } catch (Exception e) {
        }
        } catch (Exception e) {
            
        }
        // Returning false reports the long press as not consumed, even after the popup is shown.
        return false;
    }

    final FileManagerAdapter owner;
    final String path;
    final FileItem item;
}
