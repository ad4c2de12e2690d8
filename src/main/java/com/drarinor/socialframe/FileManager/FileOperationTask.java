package com.drarinor.socialframe.FileManager;

import android.os.AsyncTask;
import android.widget.Toast;

import app.prefs.Utility;

import com.drarinor.socialframefree.R;

import logging.ErrorLogger;

import java.io.File;

/**
 * Mode 1 deletes one picture, mode 0 deletes a folder, and any other mode only saves to the DB.
 * Modes 0 and 1 expect arguments {String path, FileItem item}.
 */
public final class FileOperationTask extends AsyncTask
{
    public FileOperationTask(FileManagerThumbnailView view, int mode)
    {
        this.mode = mode;
        this.view = view;
    }

    final protected Boolean runTask(Object[] args)
    {
        // result starts true. A missing path, a non-image or a non-directory therefore still
        // reports success, and no toast is shown; a caught exception reports failure.
        boolean result = true;
        switch (mode) {
        case 1:
            // deletePicture
            try {
                String path = (String)args[0];
                FileItem item = (FileItem)args[1];
                File fPath = new File(path);
                if (fPath.exists() && Utility.isImageFile(fPath)) {
                    boolean removed = false;
                    FileManagerThumbnailView activity = view;
                    // The DB row removal is committed only when removeFile returns true;
                    // otherwise endTransaction rolls it back. The file delete and list removal
                    // below run either way.
                    activity.database.beginTransaction();
                    removed = activity.database.removeFile(path);
                    if (removed)
                        activity.database.setTransactionSuccessful();
                    activity.database.endTransaction();
                    fPath.delete();
                    activity.mainDirList.remove(item);
                    // For this mode the returned result comes only from applyChangesToDb.
                    result = view.fileHelper.applyChangesToDb();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("deletePicture() failed!: "), tag);
                result = false;
            }
            break;

        case 0:
            // deleteFolder
            try {
                String path = (String)args[0];
                FileItem item = (FileItem)args[1];
                File fPath = new File(path);
                if (fPath.exists() && fPath.isDirectory()) {
                    // The folder item is unselected before applyChangesToDb runs.
                    item.selected = 0;
                    result = view.fileHelper.applyChangesToDb();
                    boolean keepFolder = false;
                    // Only images and .tmp files are deleted. Any other entry, including a
                    // subfolder, sets keepFolder, and then the directory itself is kept.
                    for (File f : fPath.listFiles()) {
                        if (Utility.isImageFile(f))
                            f.delete();
                        else if (f.getName().endsWith(".tmp"))
                            f.delete();
                        else
                            keepFolder = true;
                    }
                    if (!keepFolder)
                        fPath.delete();
                    // The item leaves the list even when the directory stays on disk. The list is
                    // changed and saved on the UI thread, where the storage scan adds its folders.
                    view.runOnUiThread(() -> {
                        view.mainDirList.remove(item);

                        FileManagerThumbnailView.saveMainDirList(view);
                    });
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("deleteAlbum() failed!: "), tag);
                result = false;
            }
            break;

        default:
            // saveToDB
            result = true;
            try {
                result = view.fileHelper.applyChangesToDb();
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("SaveToDB() failed!: "), tag);
            }
            break;
        }
        return new Boolean(result);
    }
    
    /**
     * Called from onPostExecute on the UI thread. A false result shows the save-error toast. The
     * delete modes then refresh the adapter, and the save mode reloads the storage root view.
     */
    final protected void handleResult(Boolean success)
    {
        switch (mode) {
        case 1:
        case 0:
            try {
                if (!success)
                    Utility.showPinkToast(view, view.getResources().getString(R.string.error_file_save), Toast.LENGTH_LONG);
                view.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // ignore
            }
            break;

        default:
            try {
                if (!success)
                    Utility.showPinkToast(view, view.getResources().getString(R.string.error_file_save), Toast.LENGTH_LONG);
                view.showStorageRoot();
            } catch (Exception e) {
                // ignore
            }
            break;
        }
    }
    
    final protected Object doInBackground(Object[] args)
    {
        switch (mode) {
        case 1:
            return runTask(args);

        case 0:
            return runTask(args);

        default:
            // The save mode ignores the caller's arguments.
            return runTask(new Object[]{});
        }
    }

    final protected void onPostExecute(Object result)
    {
        switch (mode) {
        case 1:
            handleResult((Boolean)result);
            break;

        case 0:
            handleResult((Boolean)result);
            break;

        default:
            handleResult((Boolean)result);
            break;
        }
    }
    
    final public int mode;
    final FileManagerThumbnailView view;
    private final String tag = "SocialFrame";
}
