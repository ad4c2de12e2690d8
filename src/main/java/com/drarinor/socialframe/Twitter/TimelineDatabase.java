/*
 * Stores Twitter timeline JSON in a local SQLite table and keeps SideFragmentTw.unreadCount in
 * step. addOrUpdate turns one tweet object into a row, inserting it as new or updating the row
 * with the same tweet id, and starts downloads of the author's profile image and, when sync is
 * enabled, the tweet's first media image. The fetch methods return cursors over all rows,
 * trimTimeline deletes the oldest beyond the configured tweet count, and markAllRead clears every
 * is_new flag. rowIds records rows inserted through this instance so trimming can lower the unread
 * count for those it removes.
 */
package com.drarinor.socialframe.Twitter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import logging.ErrorLogger;
import app.prefs.PreferenceKeys;
import app.prefs.ImageLoadTask;
import app.prefs.Utility;
import app.twitter.TwitterSettings;

import com.drarinor.socialframe.MainActivity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the "timeline" SQLite table of cached tweets. open must run before any other call,
 * because only open assigns database.
 */
public final class TimelineDatabase {
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_FAVORITED = "favorited";
    public static final String KEY_IN_REPLY_TO_SCREEN_NAME = "in_reply_to_screen_name";
    public static final String KEY_IN_REPLY_TO_STATUS_ID = "in_reply_to_status_id";
    public static final String KEY_IS_NEW = "is_new";
    public static final String KEY_MEDIA_URL = "media_url";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_PROFILE_URL = "profile_url";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_SCREEN_NAME = "screen_name";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TW_ID = "tw_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_IMAGE = "user_image";
    public static final String KEY_USER_IMAGE_LOCATION = "user_image_location";
    private SQLiteDatabase database;
    private MainActivity mContext;
    private TwitterDbHelper dbHelper;
    private final ImageLoader imageLoader;
    /**
     * Row ids inserted by this instance; trimTimeline decrements SideFragmentTw.unreadCount only
     * for deleted rows found here.
     */
    protected ArrayList rowIds = new ArrayList();

    public TimelineDatabase(MainActivity context) {
        this.imageLoader = new ImageLoader();
        this.mContext = context;
    }

    /**
     * Maps one tweet's fields to the timeline columns; isNew is 1 for an insert and 0 for an
     * update, so updating a row clears its new flag.
     */
    private static ContentValues buildValues(long twId, long userId, String screenName, String message, String source,
                                            String reply, String replyName, int favorited, long createdAt,
                                            String mediaUrl, String profileUrl, int isNew) {
        final ContentValues values = new ContentValues();
        values.put(KEY_TW_ID, twId);
        values.put(KEY_USER_ID, userId);
        values.put(KEY_SCREEN_NAME, screenName);
        values.put(KEY_MESSAGE, message);
        values.put(KEY_SOURCE, source);
        values.put(KEY_IN_REPLY_TO_STATUS_ID, reply);
        values.put(KEY_IN_REPLY_TO_SCREEN_NAME, replyName);
        values.put(KEY_FAVORITED, favorited);
        values.put(KEY_CREATED_AT, createdAt);
        values.put(KEY_MEDIA_URL, mediaUrl);
        values.put(KEY_PROFILE_URL, profileUrl);
        values.put(KEY_IS_NEW, isNew);
        return values;
    }

    /**
     * Returns true when the row was written. download only matters for an existing row: new rows
     * fetch their media whenever sync is enabled, updated rows only when download is also true. A
     * missing required JSON field ends in the outer catch, which logs and returns false.
     */
    public final boolean addOrUpdate(JSONObject tweet, boolean download) {
        try {
            final long tw_id = tweet.getLong("id");
            // Html.fromHtml turns entities such as &amp; into plain characters before storing.
            final String message = Html.fromHtml(tweet.getString("text")).toString();
            final String source = Html.fromHtml(tweet.getString("source")).toString();
            final String reply = tweet.getString("in_reply_to_status_id");
            final String replyName = tweet.getString("in_reply_to_screen_name");
            final int favorited = tweet.getBoolean("favorited")? 1: 0;

            // created_at stays 0 if the date string does not parse, which sorts the tweet first in
            // fetchAllByDate and so makes it the first to be trimmed.
            long createdAt = 0;
            try {
                createdAt = Date.parse(tweet.getString("created_at"));
            } catch (Exception e) {
                // ignore
            }

            // user is required; a tweet without it fails the whole call through the outer catch.
            JSONObject user = tweet.getJSONObject("user");
            final long userId = user.getLong("id");
            final String screenName = user.getString("screen_name");
            final String profileUrl = user.getString("profile_image_url_https");

            // The profile image is saved per user, e.g. user id 42 goes to PATH_IMAGE_PROFILE_TW +
            // "42.jpg"; it is requested for every tweet, not only new ones.
            final String user_image_location = PreferenceKeys.PATH_IMAGE_PROFILE_TW
                    + userId + ".jpg";
            new ImageLoadTask(mContext).execute(profileUrl,
                    user_image_location, new Boolean(false));
            SideFragmentTw.OVERRIDE_PROFILE_IMAGES = false;

            JSONObject entities = null;
            try {
                entities = tweet.getJSONObject("entities");
            } catch (Exception e) {
                // no media, ignore
            }

            // Empty means no media; only the first non-null entry of entities.media is used.
            String media_url = "";
            if (entities != null && !entities.equals("")) {
                JSONArray mediaArray = null;
                try {
                    mediaArray = entities.getJSONArray("media");
                } catch (Exception e) {
                    // ignore
                }
                if (mediaArray != null) {
                    try {
                        for (int i = 0; i < mediaArray.length(); i++) {
                            JSONObject mediaEntry = mediaArray.getJSONObject(i);
                            if (mediaEntry != null && !mediaEntry.equals("")) {
                                media_url = mediaEntry.getString("media_url");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            // A result below 0 means no row holds this tweet id, so the tweet is inserted.
            final long rowID = findRowIdByTweetId(tw_id);
            ImageLoader imageLoader = this.imageLoader;
            long id;

            if (rowID < 0) {
                ++SideFragmentTw.unreadCount;
                try {
                    ContentValues initialValues = buildValues(tw_id, userId, screenName, message, source, reply,
                            replyName, favorited, createdAt, media_url, profileUrl, 1);
                    // insert returns the new row id, or -1 when the insert fails.
                    id = this.database.insert("timeline", null, initialValues);
                    if (media_url != null && !media_url.equals("")
                            && Utility.getPreferenceString(mContext, "pref_twitter_sync_enable", "1").equals("1")) {
                        // The ":large" suffix is added only to the download request; the stored
                        // row keeps the plain media URL.
                        final String largeMediaUrl = media_url + ":large";

                        imageLoader.downloadImage(mContext, largeMediaUrl, tw_id);
                    }

                    if (id < 0) {
                        return false;
                    }
                    // Recorded so trimTimeline can tell rows added here from rows already present.
                    rowIds.add(new Long(id));
                } catch (Exception e) {
                    Log.e("Twitter_DB", "*** DB add1 failed!!! ****" + e.toString());
                    return false;
                }
            } else {
                try {
                    ContentValues twitterValues = buildValues(tw_id, userId, screenName, message, source, reply,
                            replyName, favorited, createdAt, media_url, profileUrl, 0);
                    // update returns the count of changed rows, which is never negative, so
                    // reaching the final check on this path returns true.
                    id = this.database.update("timeline", twitterValues, "_id=" + rowID, null);
                    if (download && media_url != null && !media_url.equals("")
                            && Utility.getPreferenceString(mContext, "pref_twitter_sync_enable", "1").equals("1")) {
                        final String largeMediaUrl = media_url + ":large";

                        imageLoader.downloadImage(mContext, largeMediaUrl, tw_id);
                    }
                } catch (Exception e) {
                    Log.e("Twitter_DB", "*** DB update failed!!! ****");
                    return false;
                }
            }
            return id >= 0;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("*** addOrUpdate() failed!!! ****"), "Twitter_DB");
            return false;
        }
    }

    /**
     * Deletes the oldest rows so that at most TwitterSettings.getTweetCount() remain. E.g. 25
     * rows with a limit of 20 deletes the 5 with the smallest created_at.
     */
    public final void trimTimeline() {
        Cursor ret = null;
        try {
            ret = fetchAllByDate();
            if (ret != null) {
                int diff = ret.getCount() - TwitterSettings.getTweetCount();
                if (ret.getCount() != 0 && diff > 0) {
                    // Ok, we have too many... Throw away the oldest ones
                    ret.moveToFirst();
                    for (int q = 0; q < diff; ++q) {
                        long id = ret.getLong(ret.getColumnIndex(KEY_ROWID));
                        try {
                            database.delete("timeline", "_id=" + id, null);
                        } catch (Exception e) {
                            Log.e("Twitter_DB", "*** delete() failed!!! ****");
                        }
                        // Only rows inserted through this instance were counted as unread, so only
                        // those lower the count when deleted.
                        for (int i = 0; i < rowIds.size(); ++i) {
                            if (((Long) rowIds.get(i)).longValue() == id) {
                                --SideFragmentTw.unreadCount;
                                break;
                            }
                        }
                        // Rows come in ascending created_at order, so each step moves from the
                        // oldest toward newer rows.
                        ret.moveToNext();
                    }
                } else {
                    // Closes here and returns early when the table is empty or within the limit;
                    // the close below covers the trimming and error paths.
                    ret.close();
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("Twitter", "diplayLog() failed!");
        }
        if (ret != null) {
            ret.close();
        }
    }
    
    /**
     * Closes the helper and then the database, and nulls both so that isClosed reports true and a
     * later open starts fresh.
     */
    public final void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = null;
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /**
     * Clears is_new on every row; failures are ignored.
     */
    public final void markAllRead() {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_IS_NEW, 0);

            database.update("timeline", values, null, null);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the _id of the first row whose tw_id equals tweetId, or -1 when none matches or the
     * query fails; the cursor is closed on every path that opened it.
     */
    public final long findRowIdByTweetId(long tweetId) {
        Cursor ret = null;
        try {
            ret = database.query(true, "timeline",
                    new String[]{KEY_ROWID}, "(" + KEY_TW_ID + "='" + tweetId + "')", null, null, null, null, null);
        } catch (Exception e) {
            // ignore
        }
        if (ret != null) {
            if (ret.getCount() > 0) {
                ret.moveToFirst();
                long rowId = ret.getLong(ret.getColumnIndex(KEY_ROWID));
                ret.close();
                return rowId;
            }
            ret.close();
        }
        return -1;
    }

    /**
     * Returns a cursor over all rows with no ORDER BY, or null if the query throws; the caller
     * must close it.
     */
    public final Cursor fetchAll() {
        Cursor ret = null;
        try {
            ret = database.query("timeline",
                    new String[]{KEY_ROWID, KEY_TW_ID, KEY_USER_ID, KEY_SCREEN_NAME,
                            KEY_MESSAGE, KEY_SOURCE, KEY_IN_REPLY_TO_STATUS_ID, KEY_IN_REPLY_TO_SCREEN_NAME,
                            KEY_FAVORITED, KEY_CREATED_AT, KEY_MEDIA_URL, KEY_PROFILE_URL, KEY_IS_NEW},
                    null, null, null, null, null);
        } catch (Exception e) {
            Log.e("Twitter_DB", "*** fetchAll() failed!!! ****");
        }
        return ret;
    }

    /**
     * Same columns as fetchAll, ordered by created_at ascending so the oldest tweet comes first;
     * null on failure.
     */
    public final Cursor fetchAllByDate() {
        Cursor ret = null;
        try {
            ret = database.query("timeline", new String[]{KEY_ROWID,
                            KEY_TW_ID, KEY_USER_ID, KEY_SCREEN_NAME, KEY_MESSAGE,
                            KEY_SOURCE, KEY_IN_REPLY_TO_STATUS_ID, KEY_IN_REPLY_TO_SCREEN_NAME,
                            KEY_FAVORITED, KEY_CREATED_AT, KEY_MEDIA_URL, KEY_PROFILE_URL, KEY_IS_NEW},
                    null, null, null, null, KEY_CREATED_AT);
        } catch (Exception e) {
            Log.e("Twitter_DB", "*** fetchAll() failed!!! ****");
        }
        return ret;
    }

    /**
     * On failure it closes any partial state and tries once more; a second failure is only logged,
     * which can leave database null.
     */
    public final void open() {
        try {
            dbHelper = new TwitterDbHelper(mContext);
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            close();

            try {
                dbHelper = new TwitterDbHelper(mContext);
                database = dbHelper.getWritableDatabase();
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("***DatabaseAdapterTW open() failed! "), "DatabaseAdapterTW");
            }
        }
    }

    /**
     * Drops every stored tweet and recreates the empty table, then resets the "timeline_id" and
     * "timeline_mention_id" preferences to 0. SQL errors are not caught here and reach the caller.
     */
    public final void recreateTable() {
        database.execSQL("DROP TABLE IF EXISTS timeline");
        database.execSQL("create table timeline (_id integer primary key autoincrement, "
                + "tw_id integer, user_id integer, screen_name text not null, "
                + "message text not null, source text not null, in_reply_to_status_id integer, "
                + "in_reply_to_screen_name text not null, favorited integer, "
                + "created_at integer, media_url text not null, profile_url text not null, is_new integer);");
        Utility.setPreferenceLong(mContext, "timeline_id", 0L);
        Utility.setPreferenceLong(mContext, "timeline_mention_id", 0L);
    }

    /**
     * True before the first open and after close, since only open sets dbHelper and only close
     * clears it.
     */
    public final boolean isClosed() {
        return dbHelper == null;
    }
}
