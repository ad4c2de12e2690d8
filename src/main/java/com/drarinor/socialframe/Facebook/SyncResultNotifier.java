/*
 * Shows the result of a FacebookPhotoSync run as a toast, picking the message and the activity by
 * kind. Kind 0 says there was nothing to sync. Kind 1 reports syncState updated photos on the main
 * activity, and any other value reports the same count on the album screen. Both non-zero cases
 * also log syncState first.
 */
package com.drarinor.socialframe.Facebook;

import android.util.Log;
import android.widget.Toast;

import app.prefs.Utility;

final class SyncResultNotifier implements Runnable {
	@Override
	public void run() {
	    switch (kind) {
	    case 0:
	        Utility.showFacebookToast(syncTask.albumActivity, "Nothing to sync", Toast.LENGTH_SHORT);
	        return;
	    case 1:
	    	Log.e("test", "handleDownloadComplete2:" + syncTask.syncState);
	        Utility.showFacebookToast(syncTask.mainActivity, "Finished: " + syncTask.syncState + " photo(s) updated", Toast.LENGTH_LONG);
	        return;
	    default:
	        Log.e("test", "handleDownloadComplete3:" + syncTask.syncState);
	        Utility.showFacebookToast(syncTask.albumActivity, "Finished: " + syncTask.syncState + " photo(s) updated", Toast.LENGTH_LONG);
	        return;
      }
	}

	public final int kind;
	final FacebookPhotoSync syncTask;

	public SyncResultNotifier(FacebookPhotoSync syncTask, int kind)
	{
		this.kind = kind;
		this.syncTask = syncTask;
	}
}
