/*
 * Saves pending check states with applyChangesToDb on a background thread, then closes and drops
 * the database. Back on the UI thread it shows an error toast if the save returned false, and
 * finishes the activity when asked to.
 */
package com.drarinor.socialframe.FileManager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drarinor.socialframefree.R;

import app.prefs.Utility;
import logging.ErrorLogger;

//task for quick saving in background
public final class SaveAndFinishTask extends AsyncTask {
    final FileManagerThumbnailView view;
    boolean finishAfterSave;

    public SaveAndFinishTask(FileManagerThumbnailView activity, boolean finishAfterSave) {
        super();
        this.view = activity;
        this.finishAfterSave = finishAfterSave;
    }

    @Override
    protected final Object doInBackground(Object[] vars) {

        boolean success = true;
        try {
            success = this.view.fileHelper.applyChangesToDb();

            if (this.view.database != null) {
                // The database is closed and set to null even after a failed save, so the activity
                // has no open database afterwards.
                this.view.database.close();
                this.view.database = null;
            }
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

            // The activity finishes whether or not the save succeeded; any error toast is shown
            // first.
            if (finishAfterSave) {
                view.finish();
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
