/*
 * Shows a popup menu when a folder thumbnail is long-pressed. Its first entry is the folder's
 * label, and a delete entry handled by PopupMenuItemListener follows except for paths containing
 * DCIM/Camera.
 */
package com.drarinor.socialframe.FileManager;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.drarinor.socialframefree.R;

//menu for folder thumbnails
final class FileMenuListener implements View.OnLongClickListener {
    final FileItem item;
    final FileManagerAdapter adapter;
    final String label;
    /**
     * From FileManagerAdapter, label is the folder path and path is the same with a trailing
     * slash.
     */
    final String path;

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onLongClick(View v) {
        // The menu uses the activity as context and is anchored to the pressed view.
        PopupMenu menu_contextual_item = new PopupMenu(adapter.view, v);

        Menu menu = menu_contextual_item.getMenu();
        // Item id 0 is the folder label; the delete entry uses id 1, matching the id given to
        // PopupMenuItemListener.
        menu.add(0, 0, 0, label + "");

        if (!path.contains("DCIM/Camera")) {
            menu.add(0, 1, 0, adapter.view.getResources().getString(R.string.delete));
            menu_contextual_item.setOnMenuItemClickListener(new PopupMenuItemListener(this, 1));
        }

        menu_contextual_item.show();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    FileMenuListener(final FileManagerAdapter adapter, String label, String path, FileItem item) {
        this.adapter = adapter;
        this.label = label;
        this.path = path;
        this.item = item;
    }
}
