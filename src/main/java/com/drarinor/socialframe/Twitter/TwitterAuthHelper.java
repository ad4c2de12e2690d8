/*
 * Keeps Twitter login state for the settings screen, with OAuth tokens and the account_valid flag
 * held in preferences. The constructor and removeTwitterAccount call updateSettingsSummary, which
 * rebuilds the settings fragment's title and summary from that state. startAuthorization verifies
 * stored access tokens with VerifyCredentialsTask when both exist, and otherwise starts a
 * TwitterAuthTask. handleCallback passes an incoming Uri to a TwitterAuthTask, and
 * removeTwitterAccount clears the credentials, recreates the timeline table and empties any
 * registered Twitter fragment.
 */
package com.drarinor.socialframe.Twitter;

import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Settings.SideFragmentSettings;
import com.drarinor.socialframefree.R;

import app.prefs.Utility;

import oauth.signpost.basic.DefaultOAuthConsumer;

/** Helper class that manages user authorization to Twitter */
public final class TwitterAuthHelper
{
MainActivity activity;
SideFragmentSettings settingsFragment;
boolean authorizing = false;
public static final String SEARCH_QUERY_RESULT_FROM_DIALOG = "SEARCH_DIALOG";
/**
 * Volatile so a write from one thread is seen by the others.
 */
static volatile boolean isSyncing;
/**
 * Static and reset to false every time a helper is constructed.
 */
public static boolean mbGetFullTimeLine;

public TwitterAuthHelper(SideFragmentSettings settingsFragment)
{
	mbGetFullTimeLine = false;
	activity = settingsFragment.getMainActivity();
	this.settingsFragment = settingsFragment;
    updateSettingsSummary();
}

/** Creates an OAuth consumer. */
static DefaultOAuthConsumer createOAuthConsumer(MainActivity activity)
{
	DefaultOAuthConsumer consumer = new DefaultOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
    // We may already have the access token.
    String token = Utility.getPreferenceString(activity, "access_token", null);
    String secret = Utility.getPreferenceString(activity, "access_secret", null);
    // The stored access pair is applied only when both halves exist, so a half-saved pair leaves
    // the consumer without a token.
    if (token != null && secret != null)
    	consumer.setTokenWithSecret(token, secret);
    return consumer;
}

/** Checks whether a user is authorized [account_valid = 1] */
static boolean isAccountValid(MainActivity activity)
{
    // Only the exact string "1" counts as valid; null or any other value gives false.
    String accountValid = Utility.getMainPreferenceString(activity, "account_valid");
    if (accountValid != null && accountValid.equals("1"))
    	return true;
    return false;
}

/** Saves request token to shared preferences. */
public static void saveRequestToken(SharedPreferences pref, String token, String secret)
{
{
	SharedPreferences.Editor editor = pref.edit();
    // A null token or secret removes its key instead of storing a value, so later reads fall back
    // to their defaults.
    if (token == null)
    	editor.remove("request_token");
    else
    	editor.putString("request_token", token);
    if (secret == null)
      editor.remove("request_secret");
    else
      editor.putString("request_secret", secret);
    // commit writes synchronously; its boolean result is not checked.
    editor.commit();
}
}

/** Updates authorization related summary text. */
final void updateSettingsSummary()
{
    if(isAccountValid(activity))
    {
    	// A missing screen name formats as an empty string in the authorized summary.
    	String screenName = Utility.getPreferenceString(activity, "screen_name", "");
    	String summary = String.format(activity.getResources().getString(R.string.preference_tw_summary_authorized), screenName);
    	settingsFragment.setTwitterAccountText(summary);
    	settingsFragment.setTwitterTitle(activity.getResources().getString(R.string.preference_tw_title_authorized));
    }
    else
    {
        settingsFragment.setTwitterAccountText(activity.getResources().getString(R.string.preference_tw_summary_not_authorized));
        settingsFragment.setTwitterTitle(activity.getResources().getString(R.string.preference_tw_title_not_authorized));
    }
}

/** Removes the authorized Twitter account from the oauth consumer and user settings. */
public final void removeTwitterAccount()
{
    // All six credential and account keys are cleared before the summary is rebuilt.
    Utility.setPreferenceString(activity, "account_valid", null);
	Utility.setPreferenceString(activity, "request_token", null);
	Utility.setPreferenceString(activity, "request_secret", null);
	Utility.setPreferenceString(activity, "access_token", null);
	Utility.setPreferenceString(activity, "access_secret", null);
	Utility.setPreferenceString(activity, "screen_name", null);
	updateSettingsSummary();
    TimelineDatabase tdb = activity.getAppManager().getTimelineDatabase();
    tdb.open();
    try
    {
        // Stored tweets are dropped even when no Twitter fragment is attached; a registered
        // fragment also loses its new-tweet button and timeline. Failures are logged, and the
        // database is closed in finally.
        tdb.recreateTable();
        if(activity.twitterFragment!=null)
        {
            activity.twitterFragment.newTweetButton.setEnabled(false);
            activity.twitterFragment.clearTimeline();
        }
    }
    catch(Exception e)
    {
        Log.e("SocialFrameTwitter", "removeTwitterAccount: " + e.getMessage());
    }
    finally
    {
        tdb.close();
    }
}

/** Starts the social framework authorization process. */
public final void startAuthorization()
{
	String token = Utility.getPreferenceString(activity, "access_token", null);
	String secret = Utility.getPreferenceString(activity, "access_secret", null);
    // Verification is chosen only when both access token and secret are stored; either missing
    // starts a fresh authorization.
    if (token != null && secret != null)
    	//Token exists: Verify credentials
        new VerifyCredentialsTask(this, activity).execute();
    else
    	//Token doesn't exist: Start auth process
        new TwitterAuthTask(this, 1, 0).execute();
}

public final void handleCallback(Uri uri)
{
    new TwitterAuthTask(this, 0, 0).execute(uri);
}

public static void fetchTimeline(SideFragmentTw twitterFragment)
{
    // Runs a TimelineFetchTask for the given fragment; the fragment must already exist.
    new TimelineFetchTask(twitterFragment).execute();
}


}
