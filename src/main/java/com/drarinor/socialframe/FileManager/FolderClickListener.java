/*
 * Opens a folder when its tile is clicked by calling view.startSearch with the path fixed at
 * construction; any exception is logged under the FileThumbnailView tag rather than thrown.
 */
package com.drarinor.socialframe.FileManager;

import android.util.Log;
import android.view.View;

final class FolderClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        try {
            fa.view.startSearch(path);
        } catch (Exception e) {
            Log.e("FileThumbnailView", "error opening a directory + " + e);
        }
    }

    FolderClickListener(FileManagerAdapter fa, String path)
    {
        this.fa = fa;
        this.path = path;
    }

    final FileManagerAdapter fa;
    final String path;
}
