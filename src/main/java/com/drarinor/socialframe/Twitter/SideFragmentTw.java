/*
 * Shows the Twitter timeline in a pull-to-refresh list backed by the local TimelineDatabase.
 * onAttach registers the fragment with MainActivity and marks stored tweets read, and onCreateView
 * wires the views, both refresh listeners and the adapter, then starts an UpdateTwInfoThread.
 * loadTweetsFromDb reads rows under TwitterSettings.TW_Lock on the calling thread and posts
 * profile-image loads and list insertions to the UI thread as runnables. containsTweet keeps
 * duplicates out of tweets before an insertion is posted, and clearTimeline empties everything and
 * shows the connect prompt once the account is removed.
 */
package com.drarinor.socialframe.Twitter;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.PullToRefreshListView;
import com.drarinor.socialframefree.R;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;
import app.twitter.TwitterSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/** Twitter fragment */
public class SideFragmentTw extends Fragment
{

/** HashMap containing bitmaps for profile images */
HashMap<String, Bitmap> profileImages;
/** List view component */
protected PullToRefreshListView listView;
/** List view adapter */
TweetListAdapter adapter;
/** List view tweets data */
ArrayList<Tweet> tweets;
/**
 * Created in onAttach, emptied by clearTimeline and set to null in onDestroy.
 */
private ArrayList pendingTweets;
/**
 * Created in each onCreateView and emptied by clearTimeline.
 */
private ArrayList searchResults;    

/** Progress bar of the Twitter fragment */
protected ProgressBar progressBar;
/** "User is not authorized" text view */
protected TextView notRegisteredText;
/** New tweet button */
protected ImageButton newTweetButton;
/** "Connect to Twitter" layout */
protected LinearLayout connectLayout;
/**
 * Swipe gesture host; its refresh goes to the same listener class used for list scroll refresh.
 */
protected SwipeRefreshLayout swipeContainer;

/**
 * Static, so one count is shared by every instance; reset to zero on attach and on clearTimeline,
 * which also pushes it to the side frame badge.
 */
protected static int unreadCount;
/** Instance of the main activity */
protected MainActivity mainActivity;

/**
 * Static flag, set to true on every onCreateView.
 */
public static boolean OVERRIDE_PROFILE_IMAGES;


    final ImageLoader imageLoader = new ImageLoader();
    Comparator tweetOrder = new NewestFirstComparator();

/**
 * mainActivity must be set before markAllRead runs, because markAllRead reaches the database
 * through it. Registering as twitterFragment lets TwitterAuthHelper.removeTwitterAccount reach
 * this fragment.
 */
@Override public final void onAttach(Activity activity)
{
    if(activity instanceof MainActivity)
    {
        mainActivity = ((MainActivity)activity);
   }
   mainActivity.twitterFragment = this;
   unreadCount = 0;
   pendingTweets = new ArrayList();
   markAllRead();
   super.onAttach(activity);
}
    
    
@Override public final void onDestroy()
{
    super.onDestroy();
    // Dropping the activity and pending list lets them be released along with the destroyed
    // fragment.
    mainActivity = null;
    pendingTweets = null;
}

/**
 * The layout is inflated without attaching it to containerGroup, since the fragment manager adds
 * the returned view to its container itself.
 */
@Override public final View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState)
{
	// Keyed by the user id as a decimal string, for example userId 42 gives key "42", matching the
	// lookup in loadTweetsFromDb.
	profileImages = new HashMap();
	View rootView = inflater.inflate(R.layout.listview_tw, containerGroup, false);
	progressBar = rootView.findViewById(R.id.progressBar_tw);
	progressBar.setVisibility(View.GONE);
	notRegisteredText = rootView.findViewById(R.id.tv_not_registered_tw);
	notRegisteredText.setVisibility(View.GONE);
	connectLayout = rootView.findViewById(R.id.layout_connect_tw);
	connectLayout.setVisibility(View.GONE);

	LinearLayout connectButton = rootView.findViewById(R.id.btn_connect_tw);
	connectButton.setOnClickListener(new TwitterClickListener(this, 0));

    newTweetButton = rootView.findViewById(R.id.new_tweet_tw);
    newTweetButton.setOnClickListener(new TwitterClickListener(this, 1));
  // The button stays enabled only when account_valid is exactly "1"; the default "" disables it
  // when the preference is missing.
  if(Utility.getPreferenceString(mainActivity, "account_valid", "").compareTo("1")!=0)
      newTweetButton.setEnabled(false);

    this.listView = rootView.findViewById(R.id.listview);
    this.listView.setOnScroll2RefreshListener(new TwitterRefreshListener(this));

    swipeContainer = rootView.findViewById(R.id.swipe_container_tw);
    swipeContainer.setColorSchemeResources(R.color.checkbox_green, R.color.orange, R.color.fbBlue, R.color.transparentRed);
    swipeContainer.setOnRefreshListener(new TwitterRefreshListener(this));

    this.listView.setOnItemClickListener(new TweetItemClickListener(this));
    tweets = new ArrayList();
    searchResults = new ArrayList();
    OVERRIDE_PROFILE_IMAGES = true;
    new UpdateTwInfoThread(this).start();
   
    adapter = new TweetListAdapter(this);
    adapter.notifyDataSetChanged();
    this.listView.setAdapter(adapter);

    return rootView;
}
    
/**
 * Besides emptying the three lists, this resets the unread count and badge and marks stored rows
 * read. The badge is updated only while an activity is attached.
 */
protected final void clearTimeline()
{
    unreadCount = 0;
    markAllRead();
    if(mainActivity!=null)
        mainActivity.sideFrameManager.setTwitterBadge(unreadCount);
    pendingTweets.removeAll(pendingTweets);
    tweets.removeAll(tweets);
    searchResults.removeAll(searchResults);
    adapter.notifyDataSetChanged();
    notRegisteredText.setVisibility(View.VISIBLE);
    connectLayout.setVisibility(View.VISIBLE);
}

/**
 * The database is always closed in finally, and any exception is swallowed, so in-memory flags may
 * stay unread if the database call fails.
 */
final void markAllRead()
{
    TimelineDatabase tdb = mainActivity.getAppManager().getTimelineDatabase();
    tdb.open();
    try
    {
        tdb.markAllRead();
        for(int i=0; i<tweets.size(); i++)
            tweets.get(i).unread = false;
        adapter.notifyDataSetChanged();
    }
    catch(Exception e)
    {}
    finally
    {
        tdb.close();
    }
}

/**
 * The whole read runs inside TW_Lock, so concurrent loads are serialized. When update is true,
 * ActionRunnable(this, 1) is posted from finally after the cursor and database are closed, so it
 * runs even if reading failed.
 */
protected final void loadTweetsFromDb(final boolean update)
{
    try
    {
        TimelineDatabase tdb = mainActivity.getAppManager().getTimelineDatabase();
        tdb.open();
        synchronized(TwitterSettings.TW_Lock)
        {
            Cursor cur = null;
            try
            {
                cur = tdb.fetchAll();
                if(cur!=null)
                {
                    // Checking the count before moveToFirst keeps the do-while from reading a row
                    // of an empty cursor.
                    if (cur.getCount() != 0)
                    {
                        cur.moveToFirst();
                        do{
                            Tweet tweet = new Tweet();
                            tweet.userName = cur.getString(cur.getColumnIndex("screen_name"));
                            tweet.via = cur.getString(cur.getColumnIndex("source"));
                            tweet.createdAt = cur.getLong(cur.getColumnIndex("created_at"));
                            tweet.imageKey = cur.getString(cur.getColumnIndex("media_url"));
                            tweet.profileImageUrl = cur.getString(cur.getColumnIndex("profile_url"));
                            tweet.text = cur.getString(cur.getColumnIndex("message"));
                            tweet.userId = cur.getLong(cur.getColumnIndex("user_id"));
                            cur.getString(cur.getColumnIndex("in_reply_to_screen_name"));
                            cur.getInt(cur.getColumnIndex("favorited"));
                            tweet.tweetId = cur.getLong(cur.getColumnIndex("tw_id"));
                            // Only is_new equal to 1 marks a tweet unread; any other value,
                            // including null read as 0, means read.
                            if (cur.getInt(cur.getColumnIndex("is_new")) == 1)
                                tweet.unread = true;
                            else
                                tweet.unread = false;
                            if(profileImages.get("" + tweet.userId)==null)
                            {//load profile image
                                // For userId 42 the path is PATH_IMAGE_PROFILE_TW followed by
                                // "42.jpg".
                                final String imgPath = PreferenceKeys.PATH_IMAGE_PROFILE_TW + tweet.userId + ".jpg";
                                getActivity().runOnUiThread(new ProfileImageRunnable(this, tweet, imgPath));
                            }
                            if(!containsTweet(tweet))
                                getActivity().runOnUiThread(new AddItemRunnable(this, tweet));
                        }while (cur.moveToNext());
                    }
                }
            }
            catch(Exception e)
            {
                Log.e("TwListView", "updateTwInfoFromDB2() failed!" + e.toString());
            }
            finally
            {
                if (cur != null)
                    cur.close();
                tdb.close();
                if (update)
                    getActivity().runOnUiThread(new ActionRunnable(this, 1));
            }
        }
    }
    catch(Exception e)
    {}
}

/**
 * Two tweets count as the same when both createdAt and text match. The cheap long comparison runs
 * first, and text equality is tested only on a timestamp hit. The linear scan costs O(n) per row,
 * so loading n rows is O(n²).
 */
private boolean containsTweet(Tweet tweet)
{
    boolean found = false;
    for(int i=0; i<tweets.size(); i++)
        if(tweet.createdAt == tweets.get(i).createdAt)
        {
            if(tweet.text.equals(tweets.get(i).text))
            {
                found = true;
                break;
            }
        }
    return found;
}


 /**
  * Static and given the fragment explicitly, so listeners can call it without holding their own
  * reference.
  */
 static void showNewTweetDialog(SideFragmentTw sideFragmentTw, String replyToName, long tweetReplyToId)
{
        final Dialog dialog = new Dialog(sideFragmentTw.mainActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_tweet);
        dialog.setCancelable(true);

        TextView tweetCounter = dialog.findViewById(R.id.dialog_tw_counter);
        Button tweetButton = dialog.findViewById(R.id.dialog_tw_tweet);
        EditText tweetContent = dialog.findViewById(R.id.dialog_tw_edittext);
        TextWatcher textWatcher = new TweetLengthWatcher(tweetContent, tweetCounter, tweetButton);
        // The watcher is attached before any prefill, so the reply prefix is counted by the
        // watcher from the start.
        tweetContent.addTextChangedListener(textWatcher);
        if(replyToName!=null)
        {
            // For replyToName "alice" the box holds "@alice " and the cursor is placed at 7, after
            // the space.
            tweetContent.setText("@" + replyToName + " ");
            tweetContent.setSelection(tweetContent.getText().length());
        }
        tweetButton.setOnClickListener(new ReplyButtonClickListener(sideFragmentTw, tweetContent, tweetReplyToId, dialog));
        Button cancelButton = dialog.findViewById(R.id.dialog_tw_cancel);
        cancelButton.setOnClickListener(new DialogDismissListener(dialog));
        dialog.show();

}

/**
 * Fragments need a public no-argument constructor so the framework can recreate them.
 */
public SideFragmentTw()
{
}

}
