/*
 * Checks the stored Twitter credentials by calling account/verify_credentials with an OAuth-signed
 * request. On a 200 response with a body it saves screen_name, sets account_valid to 1 and logs a
 * login event; otherwise it clears account_valid. The static TwitterAuthHelper.isSyncing flag
 * makes a task that finds another run in progress return null and skip its UI step. On the UI
 * thread, success updates the settings summary, shows a toast, enables the new-tweet button and
 * fetches the timeline. Failure either shows an alert, when it followed an authorization attempt,
 * or starts a TwitterAuthTask in mode 1.
 */
package com.drarinor.socialframe.Twitter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCredentialsTask extends AsyncTask<Void, Void, Object> {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work completes.
     */
    boolean verified = false;
    final TwitterAuthHelper owner;

    private MainActivity activity;

    // to show Progress Dialog
    private ProgressDialog progressDialog;

    public VerifyCredentialsTask(TwitterAuthHelper owner, MainActivity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Void[] params) {
        // A null result tells onPostExecute that this run was skipped.
        if (TwitterAuthHelper.isSyncing)
            return null;
        TwitterAuthHelper.isSyncing = true;        
        // try to verify credential and save screen_name
        try {
            URL url = new URL("https://api.twitter.com/1.1/account/verify_credentials.json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            OAuthConsumer consumer = TwitterAuthHelper.createOAuthConsumer(activity);
            try {
                // A signing failure is ignored; the outcome then rests only on whether a 200 with
                // a body comes back.
                consumer.sign(connection);
            } catch (Exception e) {
                // don't care about this error
            }

            JSONObject json = null;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line = null;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                reader.close();
                String result = buffer.toString();
                if (result != null && !result.equals("")) {
                    json = new JSONObject(result);
                }
            }
            connection.disconnect();

            if (json != null) {
                // optString gives an empty string when screen_name is absent, and that empty
                // string is what gets stored.
                String username = json.optString("screen_name");

                if (username != null)
                    Utility.setPreferenceString(activity,
                            "screen_name", username);
                else
                    Log.e("SocialFrameTwitter",
                            "ASSERTION FAIL: Twitter User name is empty!!");

                // Any 200 body parsed as JSON counts as verified, whether or not screen_name was
                // present.
                verified = true;
            }

        } catch (Exception e) {
            // Network errors and JSON parse errors both count as a failed check.
            verified = false;
        }

        if (verified) {
            Utility.setPreferenceString(activity,
                    "account_valid", "1");
            try {
                activity.logLoginEvent("Twitter");
            } catch (Exception e) {}
        }
        else
            Utility.setPreferenceString(activity,
                    "account_valid", null);

        // Only a run that took the isSyncing flag reaches here, so a non-null result means this
        // task owns the guard.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("message", "");
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            // Dismiss errors are ignored so the flag reset below is still reached.
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        // A task that found another one running leaves the guard and the outcome to that one.
        if (result == null)
            return;
        try {
            String message;
            if (verified) {
                owner.updateSettingsSummary();
                String username = Utility.getMainPreferenceString(
                        activity, "screen_name");
                message = String.format(activity.getResources().getString(
                        R.string.toast_authentication_success), username);
                Utility.showTwitterToast(activity, message);
                
                final SideFragmentTw twitterFragment = activity.twitterFragment;
                if (twitterFragment != null) {
                	// make new button enabled
                	twitterFragment.newTweetButton.setEnabled(true);                	
                	TwitterAuthHelper.fetchTimeline(twitterFragment);
                }
            } else {            
	            // When authorizing is true this check followed an authorization attempt, so the
	            // failure is reported rather than starting another one, which would otherwise
	            // repeat the flow.
	            if (owner.authorizing) {
                    owner.settingsFragment
                            .setTwitterAccountText(activity
                                    .getString(R.string.preference_tw_summary_not_authorized));
	                Utility
	                        .showAlertDialog(
			                        activity,
			                        activity.getString(R.string.dialog_title_tw_authentication_fail),
			                        activity.getString(R.string.dialog_summary_tw_authentication_fail));
	            } else {
	                // try authentication
					new TwitterAuthTask(owner, 1, 0).execute();
	            }
	        }
        } catch (Exception ex) {

        } finally {
            // Runs even if the UI code above throws, so a failed run never leaves either flag set.
            TwitterAuthHelper.isSyncing = false;
            owner.authorizing = false;
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = ProgressDialog.show(
                activity,
                activity.getText(R.string.dialog_title_checking_credentials),
                activity.getText(R.string.dialog_summary_checking_credentials),
                true, false);
    }
}
