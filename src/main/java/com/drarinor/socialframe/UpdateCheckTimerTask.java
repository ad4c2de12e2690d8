/*
 * TimerTask that runs on the timer's thread and picks its work by kind. Kinds 0, 1, 2, 5 and 6
 * post an ActivityTask to the UI thread with codes 2, 3, 4, 5 and 6. Kind 3 requests a refresh;
 * kind 4 does the analytics send and the update check; any other kind has ClockView post an
 * update. Every kind except the default needs owner to be a MainActivity; the default needs a
 * ClockView.
 */
package com.drarinor.socialframe;

import android.util.Log;

import app.prefs.Utility;

import logging.ErrorLogger;

import com.drarinor.socialframefree.R;
import com.google.api.services.socialframe.Socialframe;
import com.google.api.services.socialframe.SocialframeRequest;
import com.google.api.services.socialframe.model.Feed;
import com.google.api.services.socialframe.model.FeedGet;
import com.google.api.services.socialframe.model.FeedList;

import java.util.Date;
import java.util.TimerTask;

public final class UpdateCheckTimerTask extends TimerTask 
{
	public final int kind;
	final Object owner;
	
	public UpdateCheckTimerTask(Object _owner, int _kind)
	{
		super();
		
		kind = _kind;
		owner = _owner;
	}

	@Override
	public void run()
	{
		switch(kind)
		{
			case 0:
				((MainActivity)owner).runOnUiThread(new ActivityTask(this, 2));
				break;
			case 1:
				((MainActivity)owner).runOnUiThread(new ActivityTask(this, 3));
				break;
			case 2:
				((MainActivity)owner).runOnUiThread(new ActivityTask(this, 4));
				break;
			case 3:
			{
				MainActivity mainActivity = (MainActivity)owner;
				
				// If pref_sm_sync_wifi is not "1", the refresh always runs. If it is "1", the
				// refresh runs only when MainActivity.isNetworkConnected returns true.
				if (!Utility.getPreferenceString(mainActivity, "pref_sm_sync_wifi", "0").equals("1") || MainActivity.isNetworkConnected(mainActivity))
				{
					mainActivity.requestRefresh(2);
				}
				break;
			}
			case 4:
			{
				try
		        {
		        	// One timestamp serves both checks and is the value stored for each.
		        	long now = new Date().getTime();

		        	try
		            {
		                // A stored 0 means analytics were never sent. The time is saved before
		                // sending, so a failed send is not retried until the interval passes.
		                long last = Utility.getPreferenceLong((MainActivity)owner, "pref_general_ga", 0L);
		                
		                // at most once a week
		                if (last == 0 || (now >= last + 604800000L))
		                {
		                	Utility.setPreferenceLong((MainActivity)owner, "pref_general_ga", now);
		                	
		                	((MainActivity)owner).sendAnalyticsSettings();
		                }
		            }
		            catch (Exception ex)
		            {
		            	Log.e("GA", "onStart::error:" + ex.getMessage());
		            }
		        	
		        	// The update check is on unless the preference holds something other than the
		        	// default "1".
		        	if (Utility.getPreferenceString((MainActivity)owner, "pref_general_newupdate", "1").equals("1"))
		        	{
		        		long last = Utility.getPreferenceLong((MainActivity)owner, "pref_general_newupdate_last", 0L);
		                
		                // at most once a day
		                if (last == 0 || (now >= last + 86400000L))
		                {
		                	// Built on first use and kept on the activity, so later runs reuse it.
		                	if (((MainActivity)owner).socialframeService == null)
		                	{
		                		((MainActivity)owner).socialframeService = new Socialframe.Builder(((MainActivity)owner).httpTransport, ((MainActivity)owner).jsonFactory, null).setRootUrl(((MainActivity)owner).getString(R.string.socialframe_root_url)).build();
		                	}
		                	// The running build's versionCode goes in the request. If
		                	// getPackageInfo throws, the outer catch logs the error and the day is
		                	// not recorded.
		                	long versionCode = ((MainActivity)owner).getPackageManager().getPackageInfo(((MainActivity)owner).getPackageName(), 0).versionCode;
		                	SocialframeRequest<FeedList> checkupdate = ((MainActivity)owner).socialframeService.feed().checkupdate(new FeedGet().setVersionCode(versionCode));
		                	FeedList releases = checkupdate.execute();
		                	// Stored once the service has answered; a failed check is tried again on the next run.
		                	Utility.setPreferenceLong((MainActivity)owner, "pref_general_newupdate_last", now);

		                	// The service lists the releases newer than this build; the newest is told on
		                	// the UI thread.
		                	Feed newest = null;
		                	if (releases.getItems() != null)
		                	{
		                		for (Feed release : releases.getItems())
		                		{
		                			// Example: items with version codes 12, 15 and 14 leave newest
		                			// at 15.
		                			if (newest == null || release.getVersionCode() > newest.getVersionCode())
		                				newest = release;
		                		}
		                	}
		                	if (newest != null)
		                	{
		                		// Copied into a final local so the lambda can capture it.
		                		final String versionName = newest.getVersionName();
		                		((MainActivity)owner).runOnUiThread(() -> ((MainActivity)owner).showNewRelease(versionName));
		                	}
		                }
		        	}
		        } 
		        catch (Exception ex) 
		        {
					ErrorLogger.logError(ex, new StringBuilder("UpdateNewVersionTimer error:"), "MainActivity");
		        }
				break;
			}
			case 5:
				((MainActivity)owner).runOnUiThread(new ActivityTask(this, 5));
				break;
			case 6:
			{
				((MainActivity)owner).runOnUiThread(new ActivityTask(this, 6));
				break;
			}
			default:
				// Any unlisted kind expects owner to be a ClockView.
				ClockView.postUpdate((ClockView)owner);
				break;
		}
	}
}
