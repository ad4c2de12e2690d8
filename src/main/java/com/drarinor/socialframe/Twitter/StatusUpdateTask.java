/*
 * Posts a new tweet, or a reply, to the Twitter REST update endpoint in the background and signs
 * the request with the app's OAuth consumer. The tweet JSON that comes back is written to the
 * shared timeline database under TwitterSettings.TW_Lock. The stored highest tweet id is then
 * moved forward: the mention key for replies, the timeline key otherwise. The fragment then
 * reloads its tweets from the database. Back on the UI thread, a successful run refreshes the
 * Twitter badge from SideFragmentTw.unreadCount and drops the fragment reference.
 */
package com.drarinor.socialframe.Twitter;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import logging.ErrorLogger;
import app.prefs.Utility;
import app.twitter.TwitterSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;

import org.json.JSONObject;

final class StatusUpdateTask extends AsyncTask<Object, Void, Object> {

    /**
     * Needed for its mainActivity and for the reload after a save; cleared in onPostExecute, so
     * each task instance runs once.
     */
    private SideFragmentTw fragment;

    public StatusUpdateTask(SideFragmentTw fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns false if the id is missing or addOrUpdate throws. The preference only moves forward:
     * with lastId 100, a new id of 150 stores 150, but an id of 90 leaves 100.
     */
    private boolean saveTimeline(JSONObject json, boolean isMention)
    {
        TimelineDatabase timeline = null;
        boolean saved = false;
        long lastId = 0, newId; 
        
        // Defaults to 0 when unset, so the first saved tweet with any positive id always advances
        // the key.
        if (!isMention)
        	lastId = Utility.getPreferenceLong(fragment.mainActivity, 
        								"timeline_id", 0L);
        else
        	lastId = Utility.getPreferenceLong(fragment.mainActivity, 
        								"timeline_mention_id", 0L);

        // The database open, write and close and the preference update all run under the same
        // lock, so other holders of TW_Lock never see them half done.
        synchronized (TwitterSettings.TW_Lock) {
            timeline = fragment.mainActivity.getAppManager().getTimelineDatabase();
            timeline.open();
            try
            {
                newId = json.getLong("id");
            	saved = timeline.addOrUpdate(json, TwitterAuthHelper.mbGetFullTimeLine);                            	
            	
            }
            catch (Exception e)
            {
                Log.e("SocialFrameTwitter", "addOrUpdate timeline failed: " + e.getMessage());
            	// Returning from the catch still runs the finally block, so the database is closed
            	// on failure too.
            	return false;
            }
            finally
            {
                timeline.close();
            }
            // newId is always assigned here, because a failed getLong returns from the catch
            // above.
            if (saved && newId > lastId)
            {
                if (!isMention)
                    Utility.setPreferenceLong(fragment.mainActivity, 
                    			"timeline_id", newId);
                else
                    Utility.setPreferenceLong(fragment.mainActivity, 
                    			"timeline_mention_id", newId);
            }
            return saved;
        }    
    }

    /**
     * Returns the parsed tweet only on HTTP 200 with a non-empty body; a non-200 response, an
     * empty body or any exception gives null.
     */
    private JSONObject postStatus(String status, long inReplyToStatusId) {        
        boolean succeeded = false;
        JSONObject json = null;
        try {            
            Uri.Builder uriBuilder = Uri.parse("https://api.twitter.com/1.1/statuses/update.json").buildUpon();
            uriBuilder.appendQueryParameter("status", status);
            // A reply id of 0 or below means a plain status, so no reply parameter is sent.
            if (inReplyToStatusId > 0) {
                uriBuilder.appendQueryParameter("in_reply_to_status_id", String.valueOf(inReplyToStatusId));
            }
            URL url = new URL(uriBuilder.build().toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            OAuthConsumer consumer = TwitterAuthHelper.createOAuthConsumer(fragment.mainActivity);
            // Signing adds the OAuth header, so it must happen before getResponseCode opens the
            // connection.
            consumer.sign(connection);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line = null;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null)
                    buffer.append(line).append("\n");
                reader.close();

                String result = buffer.toString();
                // Every line read ends up with a trailing newline, so the body is empty only when
                // the response had no lines at all.
                if (result != null && !result.equals("")) {
                    json = new JSONObject(result);
                    succeeded = true;                   
                }                
            }            
            connection.disconnect();
        } catch (Exception e) {        	
            // Any failure, including a JSON parse error, is logged here and leaves succeeded
            // false.
            ErrorLogger.logError(e, new StringBuilder("postRequest() HttpResponseException: "), "TwitterManager");        	
        }

        if (succeeded)
            return json;
        else
            return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String status = null;
        long inReplyToStatusId = 0;
        boolean ret = false;

        JSONObject json = null;
        try
        {
            status = (String)params[0];
            inReplyToStatusId = ((Long)params[1]).longValue();            

            json = postStatus(status, inReplyToStatusId);

            if (json != null)
            {
                // Whether the post is a reply picks the preference key: a non-zero reply id
                // updates timeline_mention_id.
                ret = saveTimeline(json, (inReplyToStatusId != 0));            
                if (ret)
                {
                	// The reload runs only after the tweet was actually stored.
                	if (fragment != null)
                		fragment.loadTweetsFromDb(false);                
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError(e, new StringBuilder("UpdateStatus() error: "), "twitterManager");
        }

        return new Boolean(ret);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground returns a Boolean on every path, so this cast holds.
        Boolean ret = (Boolean)result;

        if (ret)
        {
            try {
				if (fragment != null && fragment.mainActivity != null)
					fragment.mainActivity.sideFrameManager.setTwitterBadge(SideFragmentTw.unreadCount);
	        } catch (Exception e) {
	            ErrorLogger.logError(e, new StringBuilder("getTimeline:updateNewTwCounter(): "), "TwttierManager");
	        }
            
        }        
        // Releases the fragment so the finished task does not keep it alive.
        fragment = null;        
    }
}
