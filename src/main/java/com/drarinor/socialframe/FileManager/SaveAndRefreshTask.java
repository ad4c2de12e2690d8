/*
 * Saves pending check states in the background while leaving the database open, then on the UI
 * thread reports a failed save and opens the folder at path.
 */
package com.drarinor.socialframe.FileManager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drarinor.socialframefree.R;

import app.prefs.Utility;
import logging.ErrorLogger;

//task for saving in background before opening a folder
public final class SaveAndRefreshTask extends AsyncTask {
    final FileManagerThumbnailView view;
    String path;

    public SaveAndRefreshTask(FileManagerThumbnailView activity, String path) {
        super();
        this.view = activity;
        this.path = path;
    }

    @Override
    protected final Object doInBackground(Object[] vars) {
        boolean success = true;
        try {
            // Unlike SaveAndFinishTask, the database stays open for the folder about to be shown.
            success = this.view.fileHelper.applyChangesToDb();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("SaveToDB() failed!: "), "SocialFrame");
        }

        return new Boolean(success);
    }


    @Override
    protected final void onPostExecute(Object result) {
        Boolean postExecuteResult = (Boolean)result;
        try {
            boolean execute_result = postExecuteResult.booleanValue();
            if (!execute_result) {
                Utility.showPinkToast(view, view.getResources().getString(R.string.error_file_save), Toast.LENGTH_LONG);
            }

            // atRoot is cleared before opening, so code reading it, such as applyChangesToDb,
            // treats the new view as a folder; the folder opens even after a failed save.
            view.atRoot = false;
            FileManagerThumbnailView.openFolder(view, path);
        } catch (Exception e) {
            // ignored
        }
    }
}
