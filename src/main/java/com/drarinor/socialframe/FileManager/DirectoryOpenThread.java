/*
 * Loads one directory off the UI thread. It queries every file row from view.database and hands
 * that cursor, with the directory, to view.searchImageFolder with both flags false. A failed query
 * is ignored and the search runs with a null cursor, while a failed search is logged.
 */
package com.drarinor.socialframe.FileManager;

import android.database.Cursor;

import java.io.File;

import logging.ErrorLogger;

final class DirectoryOpenThread extends Thread
{
    public final void run()
    {
        Cursor cursor = null;
        try {
            cursor = view.database.fetchAllFiles();
        } catch (Exception e) {
        }
        try {
            view.searchImageFolder(cursor, dir, false, false);
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showImageDir() failed!: "), "SocialFrame");
        }
    }
    
    DirectoryOpenThread(FileManagerThumbnailView view, File dir)
    {
        super("showImageDirImpl");
        this.view = view;
        this.dir = dir;
    }
    final FileManagerThumbnailView view;
    final File dir;
}
