/*
 * Named thread that runs one job, chosen by mode, against an untyped target. Mode 0 starts the
 * album activity's sync manager and logs any failure. Mode 1 loads the user's items into the album
 * activity. Any other mode builds a new FacebookPhotoSync for a SideFragmentFb, runs it, then
 * closes its database. target must match the cast for its mode; otherwise the job fails inside its
 * catch.
 */
package com.drarinor.socialframe.Facebook;

import app.prefs.AlbumDatabaseAdapter;

final class BackgroundTask extends Thread {

    final Object target;
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            default:
                try {
                    ((SideFragmentFb)target).syncer = new FacebookPhotoSync(((SideFragmentFb)target).mainActivity);
                    ((SideFragmentFb)target).syncer.syncStart();
                    FacebookPhotoSync syncer = ((SideFragmentFb)target).syncer;
                    AlbumDatabaseAdapter database = syncer.database;
                    // The database is closed only after syncStart returns, which assumes the sync
                    // has finished with it by then. Setting the field to null marks it closed for
                    // any later reader.
                    if (database != null) {
                        database.close();
                        syncer.database = null;
                    }
                }
                catch (Exception e) {
                }
                break;
            case 0:
                try {
                    ((AlbumActivity)target).manager.syncStart();
                }
                catch (Exception e) {
                    logging.ErrorLogger.log(e, new StringBuilder("sync error:"), "AlbumActivity(facebook)");
                }
                break;
            case 1:
                try {
                    AlbumActivity.loadUserItems((AlbumActivity)target);
                }
                catch (Exception e) {
                }
                break;
        }
    }

    public BackgroundTask(String name, int mode, Object target) {
        super(name);
        this.mode = mode;
        this.target = target;
    }
}
