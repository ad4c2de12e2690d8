/*
 * Sets the file browser's background to a heavily reduced image: run() decodes the picture at path
 * into a bitmap with a 10, 10 target and installs it as the background drawable of
 * file_root_layout. It is a Runnable built with the view, so the caller decides which thread runs
 * it. The view's exiting, searching and browsing flags are read when it runs, not when it is
 * built. Mode 0 and every other mode run the same code.
 */
package com.drarinor.socialframe.FileManager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.drarinor.socialframe.ImageStore;
import com.drarinor.socialframefree.R;

import app.prefs.ImageRecord;
import app.prefs.Utility;

final class SetBackgroundRunnable implements Runnable {
    public final void run() {
        switch (mode) {
        default:
            // Exceptions and Errors, such as OutOfMemoryError during decoding, are both caught,
            // and the background set before stays in place.
            try {
                // Nothing happens once exiting is set. With searchFolders true the update is
                // skipped while searching. With searchFolders false it is skipped while browsing.
                if (!view.exiting && (!view.searching || !searchFolders) && (!view.browsing || searchFolders)) {

                    Bitmap newBmp = null;
                    // .ellev paths go through ImageStore.loadEncryptedFile and are then shrunk;
                    // other paths are decoded through the view's content resolver.
                    if (Utility.isEllevFile(path)) {
                        ImageRecord imgRec = ImageStore.loadEncryptedFile(path);
                        if (imgRec != null && imgRec.bitmap != null)
                            newBmp = imgRec.bitmap;

                        // If the record or its bitmap was missing, newBmp is still null at this
                        // call.
                        newBmp = Utility.shrinkBitmap(newBmp, 10, 10, true, false);
                    }
                    else
                        newBmp = Utility.loadScaledBitmap(path, view.getContentResolver(), 10, 10, false);

                    BitmapDrawable backgroundDrawableTop = new BitmapDrawable(view.getResources(), newBmp);

                    // findViewById returns null when the current content view has no
                    // file_root_layout, and then the decoded bitmap is simply dropped.
                    View fileRootLayout = view.findViewById(R.id.file_root_layout);
                    if (fileRootLayout != null) {
                        fileRootLayout.setBackgroundDrawable(backgroundDrawableTop);
                    }
                }
            } catch (Exception e) {
            } catch (Error e) {
            }
            break;

        case 0:
            try {
                if (!view.exiting && (!view.searching || !searchFolders) && (!view.browsing || searchFolders)) {

                    Bitmap newBmp = null;
                    if (Utility.isEllevFile(path)) {
                        ImageRecord imgRec = ImageStore.loadEncryptedFile(path);
                        if (imgRec != null && imgRec.bitmap != null)
                            newBmp = imgRec.bitmap;

                        newBmp = Utility.shrinkBitmap(newBmp, 10, 10, true, false);
                    }
                    else
                        newBmp = Utility.loadScaledBitmap(path, view.getContentResolver(), 10, 10, false);

                    BitmapDrawable backgroundDrawableTop = new BitmapDrawable(view.getResources(), newBmp);

                    View fileRootLayout = view.findViewById(R.id.file_root_layout);
                    if (fileRootLayout != null) {
                        fileRootLayout.setBackgroundDrawable(backgroundDrawableTop);
                    }
                }
            } catch (Exception e) {
            } catch (Error e) {
            }
            break;
        }
    }

    public SetBackgroundRunnable(FileManagerThumbnailView view, boolean searchFolders, final String path, final int mode) {
        this.mode = mode;
        this.view = view;
        this.searchFolders = searchFolders;
        this.path = path;
    }

    public final int mode;
    final FileManagerThumbnailView view;

    final boolean searchFolders;
    final String path;
}
