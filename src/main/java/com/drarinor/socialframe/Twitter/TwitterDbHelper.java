/*
 * Creates the SQLite database named "twitter" at version 1 holding the single timeline table. Its
 * columns match those read in SideFragmentTw.loadTweetsFromDb. An upgrade drops the table with all
 * rows, resets the stored timeline_id and timeline_mention_id preferences to 0, and rebuilds the
 * table.
 */
package com.drarinor.socialframe.Twitter;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarinor.socialframe.MainActivity;

import app.prefs.Utility;

/** Database Helper for Twitter timeline */
final class TwitterDbHelper extends SQLiteOpenHelper
{
	private MainActivity mainActivity;
	
    public TwitterDbHelper(MainActivity activity)
    {
		super(activity, "twitter", null, 1);
        mainActivity = activity;
    }

    @Override public final void onCreate(SQLiteDatabase db)
    {
        // Text columns are declared not null, so every insert must supply screen_name, message,
        // source, in_reply_to_screen_name, media_url and profile_url.
        db.execSQL("create table timeline (_id integer primary key autoincrement, tw_id integer, user_id integer, screen_name text not null, message text not null, source text not null, in_reply_to_status_id integer, in_reply_to_screen_name text not null, favorited integer, created_at integer, media_url text not null, profile_url text not null, is_new integer);");
    }

    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    try
    {
        // Any version change drops all stored tweets. Exceptions are swallowed, so a failed
        // statement leaves the upgrade incomplete without an error.
        Log.w("Twitter_DB", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS timeline");
        // The stored ids are zeroed together with the dropped rows, so the ids and the table are
        // cleared at the same point.
        Utility.setPreferenceLong(mainActivity, "timeline_id", 0L);
        Utility.setPreferenceLong(mainActivity, "timeline_mention_id", 0L);
        db.execSQL("create table timeline (_id integer primary key autoincrement, tw_id integer, user_id integer, screen_name text not null, message text not null, source text not null, in_reply_to_status_id integer, in_reply_to_screen_name text not null, favorited integer, created_at integer, media_url text not null, profile_url text not null, is_new integer);");
    }
    catch(Exception e)
    {
        
    }
    }
}
