/*
 * Background refresh of the Twitter home timeline and mentions. onPreExecute loads the two saved
 * since-ids from preferences. doInBackground then fetches both feeds over OAuth-signed HTTP,
 * merges them into the timeline database newest first, trims the table and reloads the fragment's
 * list. onPostExecute updates the badge, the not-registered views and the refresh indicators. The
 * since-ids only move forward and are written back to preferences after each merge, so the next
 * run asks only for newer entries.
 */
package com.drarinor.socialframe.Twitter;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import logging.ErrorLogger;
import org.json.JSONArray;
import org.json.JSONObject;
import app.prefs.Utility;
import app.twitter.TwitterSettings;

final class TimelineFetchTask extends AsyncTask<Void, Void, Boolean> {

    private SideFragmentTw fragment;
    /**
     * Highest home-timeline id stored so far; 0 means none is known, so no since_id is sent and
     * the latest page is requested.
     */
    private long timelineSinceId = 0;
    /**
     * Same as timelineSinceId, for the mentions feed.
     */
    private long mentionSinceId = 0;

    public TimelineFetchTask(SideFragmentTw fragment) {
        this.fragment = fragment;
    }

    /**
     * Trims the timeline table between open and close under the shared lock; failures are only
     * logged, so the refresh still goes on to reload the list.
     */
    private void cleanDB() {
        try {
            TimelineDatabase timelineDb = fragment.mainActivity.getAppManager().getTimelineDatabase();

            synchronized (TwitterSettings.TW_Lock) {
                timelineDb.open();

                try {
                    timelineDb.trimTimeline();
                } catch (Exception exception) {
                    Log.e("_DB", "*** cleanDB() failed!!! **** " + exception.toString());
                } finally {
                    timelineDb.close();
                }
            }
        } catch (Exception exception2) {
            ErrorLogger.logError(exception2, new StringBuilder("*** cleanDB():"), "_DB");
        }
    }

    /**
     * Returns the parsed array for one feed, or null when the response is not 200, the body is
     * empty, or any step throws; the merge treats null as a feed with no entries.
     */
    private JSONArray fetchTimeline(String timelineUrl, long sinceId) {
        Uri.Builder uriBuilder;
        HttpURLConnection connection;
        JSONArray timeLine = null;

        try {
            uriBuilder = Uri.parse(timelineUrl).buildUpon();

            // since_id is left off when no id is known or a full reload was asked for through
            // mbGetFullTimeLine, so the server returns the latest page rather than only newer
            // items.
            if (sinceId != 0 && !TwitterAuthHelper.mbGetFullTimeLine) {
                uriBuilder.appendQueryParameter("since_id", String.valueOf(sinceId));
            }

            // count is sent only when nonzero. Twice the same value bounds the merge loop.
            if (TwitterSettings.getTweetCount() != 0) {
                uriBuilder.appendQueryParameter("count", String.valueOf(TwitterSettings.getTweetCount()));
            }

            uriBuilder.appendQueryParameter("include_entities", "true");
            connection = (HttpURLConnection) new URL(uriBuilder.build().toString()).openConnection();
            // Signing has to happen before getResponseCode, because that call connects and request
            // headers can no longer be added afterwards.
            TwitterAuthHelper.createOAuthConsumer(fragment.mainActivity).sign(connection);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                StringBuffer timelineBuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined back with newlines so the whole body reaches JSONArray as
                    // one string.
                    timelineBuffer.append(line).append("\n");
                }
                reader.close();

                String responseText = timelineBuffer.toString();
                if (responseText != null && !responseText.equals("")) {
                    timeLine = new JSONArray(responseText);
                }
            }
            connection.disconnect();

        } catch (Exception exception) {
            ErrorLogger.logException(exception, new StringBuilder("Get timeline failed: "), "SocialFrameTwitter");
        }

        return timeLine;
    }

    /**
     * Merges both arrays newest first. Each step compares the next unread entry of each array and
     * stores the later one, until every entry of both (getTweetCount() each at most) is stored, as
     * the since-ids pass them all. A since-id only rises for rows addOrUpdate reports as stored.
     */
    private void addOrUpdateTimeline(JSONArray timelineArray, JSONArray mentionArray) {
        // Working copies of the since-ids, raised as rows are stored and committed to the fields
        // and preferences only in the finally block.
        long newTimelineSinceId = timelineSinceId;
        long newMentionSinceId = mentionSinceId;
        // With both feeds null there is nothing to merge, and the database is never opened.
        if (timelineArray == null && mentionArray == null) return;

        // Held across open, every write and close; cleanDB takes the same lock.
        synchronized (TwitterSettings.TW_Lock) {
            int timelineOffset;
            int mentionOffset;
            JSONObject tlObj = null;
            JSONObject mentionObj = null;
            long timelineId = 0;
            long mentionId = 0;
            Long timelineDateObj = new Long(0);
            Long mentionDateObj = new Long(0);
            boolean fullInsert = false;
            TimelineDatabase timelineDb = fragment.mainActivity.getAppManager().getTimelineDatabase();
            timelineDb.open();

            try {
                timelineOffset = 0;
                mentionOffset = 0;
                // fullInsert follows the same flag that made fetchTimeline leave since_id off, and
                // it is passed to every addOrUpdate call.
                fullInsert = TwitterAuthHelper.mbGetFullTimeLine;

                // Merges timeline and mentions by creation date, newest first
                for (int i = 0; i < 2 * TwitterSettings.getTweetCount(); i++) {
                    try {
                    /* Get timeline data */
                        tlObj = null;
                        timelineDateObj = new Long(0);

                        if (timelineArray != null && timelineOffset < timelineArray.length()) {
                            tlObj = timelineArray.getJSONObject(timelineOffset);
                            String timelineCreatedAt = tlObj.getString("created_at");

                            try {
                                // Date.parse gives epoch milliseconds; a date that fails to parse
                                // falls back to 0, the same value an exhausted feed gets.
                                timelineDateObj = new Long(java.util.Date.parse(timelineCreatedAt));
                            } catch (Exception e) {
                                timelineDateObj = new Long(0);
                            }
                        }

                    /* Get mention data */
                        mentionObj = null;
                        mentionDateObj = new Long(0);

                        if (mentionArray != null && mentionOffset < mentionArray.length()) {
                            mentionObj = mentionArray.getJSONObject(mentionOffset);
                            String mentionCreatedAt = mentionObj.getString("created_at");

                            try {
                                mentionDateObj = new Long(java.util.Date.parse(mentionCreatedAt));
                            } catch (Exception e) {
                                mentionDateObj = new Long(0);
                            }
                        }

                        // Both sides at 0 means neither feed has an entry left to compare, so
                        // merging can end before the loop bound.
                        if (timelineDateObj.equals(new Long(0)) && mentionDateObj.equals(new Long(0))) break;

                        // Ties go to the timeline entry. Example: timeline 1000 against mention
                        // 900 stores the timeline entry; an exhausted timeline (0) against mention
                        // 900 stores the mention.
                        if (timelineDateObj.compareTo(mentionDateObj) >= 0) {
                            // The offset moves on before the id is read, so an entry that throws
                            // after this point is not tried again.
                            timelineOffset++;
                            timelineId = tlObj.getLong("id");

                            boolean timelineResult = timelineDb.addOrUpdate(
                                    tlObj, fullInsert);

                            // A failed write while the database is still open only leaves the
                            // since-id where it was; a failed write after the database has closed
                            // ends the merge.
                            if (timelineResult || !timelineDb.isClosed()) {
                                if (timelineResult && timelineId > newTimelineSinceId) {
                                    newTimelineSinceId = timelineId;
                                }
                            } else {
                                break;
                            }
                        } else {
                            mentionOffset++;
                            mentionId = mentionObj.getLong("id");

                            boolean mentionResult = timelineDb.addOrUpdate(
                                    mentionObj, fullInsert);

                            // A mention's id raises the mention since-id only when addOrUpdate
                            // reports the row as stored.
                            if (mentionResult && mentionId > newMentionSinceId) {
                                newMentionSinceId = mentionId;
                            }
                        }
                    } catch (Exception exception) {
                        // An error in one step is logged and the loop goes on to its next
                        // iteration.
                        Log.e("SocialFrameTwitter", "addOrUpdate timeline failed: " + exception.getMessage());
                    }

                }
            } catch (Exception exception2) {
                Log.e("SocialFrameTwitter", "addOrUpdate timeline failed2: " + exception2.getMessage());
            } finally {
                try {
                    // The database is closed before the ids are saved. Each preference is written
                    // only when its id went up, so a run that stores nothing leaves both
                    // unchanged.
                    timelineDb.close();
                    if (newTimelineSinceId > timelineSinceId) {
                        timelineSinceId = newTimelineSinceId;
                        Utility.setPreferenceLong(fragment.mainActivity, "timeline_id", timelineSinceId);
                    }
                    if (newMentionSinceId > mentionSinceId) {
                        mentionSinceId = newMentionSinceId;
                        Utility.setPreferenceLong(fragment.mainActivity, "timeline_mention_id", mentionSinceId);
                    }
                } catch (Exception exception) {
                    Log.e("SocialFrameTwitter", "addOrUpdate(finally) timeline failed: " + exception.getMessage());
                }

            }
        }
    }

    /**
     * Returns true once a valid account has gone through the refresh steps. It returns false when
     * the fragment is null, the account is not valid, or a step throws out to here. The steps run
     * in order: fetch both feeds, merge, trim, reload.
     */
    protected Boolean doInBackground(Void[] params) {
        boolean result = false;
        try
        {
            if (fragment == null) return Boolean.valueOf(result);
            if (TwitterAuthHelper.isAccountValid(fragment.mainActivity)) {

                JSONArray timeline = fetchTimeline("https://api.twitter.com/1.1/statuses/home_timeline.json", timelineSinceId);
                JSONArray mentions = fetchTimeline("https://api.twitter.com/1.1/statuses/mentions.json", mentionSinceId);
                TimelineDatabase database = fragment.mainActivity.getAppManager().getTimelineDatabase();
                if (database != null) {
                    // The database gets a fresh rowIds list before the merge writes to it.
                    database.rowIds = new ArrayList();
                    addOrUpdateTimeline(timeline, mentions);
                    cleanDB();
                    // Runs on the background thread after cleanDB, so the list reloads from the
                    // trimmed table.
                    if (fragment != null) fragment.loadTweetsFromDb(false);
                }
                // A valid account yields true even when the database is null and nothing was
                // stored.
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return Boolean.valueOf(result);
    }

    protected void onPostExecute(Boolean result) {
        // Clearing the full-timeline flag makes the next refresh send since_id again.
        TwitterAuthHelper.mbGetFullTimeLine = false;
        try {
            if (fragment != null && fragment.mainActivity != null) {
                // The badge shows the static unreadCount shared through SideFragmentTw; this task
                // only reads it.
                fragment.mainActivity.sideFrameManager.setTwitterBadge(SideFragmentTw.unreadCount);
            }
        } catch (Exception exception) {
            ErrorLogger.logError(exception, new StringBuilder("getTimeline:updateNewTwCounter(): "), "TwttierManager");
        }

        try {
            // A false result, from an invalid account or a failed refresh, brings up the
            // not-registered text and the connect layout.
            if (!result.booleanValue()) {
                fragment.notRegisteredText.setVisibility(View.VISIBLE);
                fragment.connectLayout.setVisibility(View.VISIBLE);

            } else {
                fragment.notRegisteredText.setVisibility(View.GONE);
                fragment.connectLayout.setVisibility(View.GONE);
            }
        } catch (Exception exception3) {
            ErrorLogger.logError(exception3, new StringBuilder("getTimeline:onPostExecute add txView: "), "TwttierManager");
        }

        if (fragment != null) {
            try {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.listView.onRefreshComplete();
                fragment.swipeContainer.setRefreshing(false);
                // Reached only after the three refresh views are reset; from then on the task
                // holds no fragment reference.
                fragment = null;
            } catch (Exception exception) {
                ErrorLogger.logError(exception, new StringBuilder("getTimeline:onPostExecute error: "), "TwttierManager");
            }
        }
    }

    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; a missing preference yields 0, which makes
        // fetchTimeline leave since_id off.
        timelineSinceId = Utility.getPreferenceLong(fragment.mainActivity, "timeline_id", 0);
        mentionSinceId = Utility.getPreferenceLong(fragment.mainActivity, "timeline_mention_id", 0);
    }
}
