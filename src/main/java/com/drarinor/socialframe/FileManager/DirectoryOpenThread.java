package com.drarinor.socialframe.FileManager;

import android.database.Cursor;

import java.io.File;

import logging.ErrorLogger;

/**
 * Searches the single directory dir off the calling thread, using a fresh image cursor.
 */
final class DirectoryOpenThread extends Thread
{
    public final void run()
    {
        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, and the search runs with it anyway.
            cursor = view.database.fetchAllFiles();
        } catch (Exception e3) {
        }
        try {
            view.searchImageFolder(cursor, dir, false, false);
            if (cursor != null)
                cursor.close();
        } catch (Exception e2) {
            ErrorLogger.logException(e2, new StringBuilder("showImageDir() failed!: "), "SocialFrame");
        }
    }
    
    DirectoryOpenThread(FileManagerThumbnailView s, File file)
    {
        super("showImageDirImpl");
        view = s;
        dir = file;
    }
    final FileManagerThumbnailView view;
    final File dir;
}
