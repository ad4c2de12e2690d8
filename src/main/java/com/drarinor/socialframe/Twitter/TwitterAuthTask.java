/*
 * Runs the two OAuth 1.0a steps for Twitter with signpost, picked by mode. Mode 1, and any value
 * other than 0, gets a request token, saves it to preferences and opens the authorize page in a
 * browser. Mode 0 takes the callback Uri, restores that saved request token and trades the
 * verifier for an access token, which it stores. Both steps return a JSON object with succeeded
 * and message. On the UI thread, handleResult dismisses the progress dialog from onPreExecute. On
 * success it starts a VerifyCredentialsTask in mode 0 or finishes the activity in mode 1; on
 * failure it clears account_valid and shows an alert.
 */
package com.drarinor.socialframe.Twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.prefs.Utility;
import app.twitter.TwitterSettings;

import com.drarinor.socialframefree.R;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * acquire Twitter OAuth tokens in a background thread
 */
final class TwitterAuthTask extends AsyncTask<Object, Void, Object> {

	// to show Progress Dialog
	private ProgressDialog progressDialog;

	/**
	 * 0 selects the access-token exchange; every other value falls to the default branch and runs
	 * the request-token step.
	 */
	public int mode;

	/**
	 * Supplies the activity and the authorizing flag shared with VerifyCredentialsTask.
	 */
	final TwitterAuthHelper owner;
	
	/**
	 * Built fresh inside each doInBackground call, so no token state carries over between task
	 * instances except through preferences.
	 */
	private DefaultOAuthConsumer consumer = null;
	private DefaultOAuthProvider provider = null;

	public TwitterAuthTask(TwitterAuthHelper owner, int mode) {
		super();
		this.mode = mode;
		this.owner = owner;
	}

	/**
	 * A null json skips everything except dismissing the dialog.
	 */
	protected final void handleResult(JSONObject json) {
		switch (mode) {
		case 0:
			try {
				// Exceptions from dismiss, such as a null dialog or a window already gone, are
				// ignored.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (json != null) {
				try {
					boolean result = json.getBoolean("succeeded");
					// optString gives an empty string when message is absent.
					String msg = json.optString("message");

					if (result) {
						// fetch user info now
						new VerifyCredentialsTask(owner, owner.activity).execute();
					} else {
						// user cancels authentication, or unable to authentication
						Utility.setPreferenceString(owner.activity, "account_valid", null);
						// Display error window
						if (msg == null || msg.length() <= 0)
							msg = "";
						Utility.showAlertDialog(
								owner.activity,
								owner.activity.getString(R.string.dialog_title_tw_authentication_fail),
								msg);
					}
				} catch (JSONException ex) {
					Log.e("TwitterManager", "JSONException:" + ex.toString());
				}
			}
			break;
		case 1:
		default:
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (json != null) {
				try {
					boolean result = json.getBoolean("succeeded");
					// getString works here because the default branch of doInBackground always
					// puts a non-null message.
					String msg = json.getString("message");

					if (result) {
						owner.activity.finish();
					} else {
						// user cancels authentication, or unable to
						// authentication
						Utility.setPreferenceString(owner.activity, "account_valid", null);
						// Display error window
						Utility.showAlertDialog(
								owner.activity,
								owner.activity.getString(R.string.dialog_title_tw_authentication_fail),
								msg);
					}
				} catch (JSONException ex) {
				}
			}
			break;
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		switch (mode) {
		case 0: {
			// The callback Uri is the first argument.
			Uri uri = (Uri) params[0];
			consumer = new DefaultOAuthConsumer(
					"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			provider = new DefaultOAuthProvider(
					"https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize");
			provider.setOAuth10a(true);

			boolean succeeded = false;
			String message = "";
			// A Uri whose scheme differs from CALLBACK_URI, or a null Uri, returns succeeded false
			// with an empty message.
			if (uri != null && TwitterSettings.CALLBACK_URI.getScheme().equals(uri.getScheme())) {
				try {
					String token = Utility.getPreferenceString(owner.activity,
							"request_token", null);
					String secret = Utility.getPreferenceString(owner.activity,
							"request_secret", null);

					// Restores the request token saved by the mode 1 step; the exchange below
					// signs with it.
					if (token != null && secret != null) {
						consumer.setTokenWithSecret(token, secret);
					}

					// Reuses token for the callback's oauth_token; it serves only the null check
					// below.
					token = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_TOKEN);
					String verifier = uri.getQueryParameter(oauth.signpost.OAuth.OAUTH_VERIFIER);

					// With neither a callback token nor a restored one, no exchange happens and
					// the result stays unsuccessful.
					if (token != null || consumer.getToken() != null) {
						// On success the consumer's token is replaced by the access token and
						// secret read back below.
						provider.retrieveAccessToken(consumer, verifier);
						token = consumer.getToken();
						secret = consumer.getTokenSecret();

						// save access token and secret
						SharedPreferences publicPreferences = owner.activity.getSharedPreferences(
								"PreferenceManager", Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = publicPreferences.edit();
						// A null value removes the key instead of storing null.
						if (token == null) {
							editor.remove("access_token");
						} else {
							editor.putString("access_token", token);
						}
						if (secret == null) {
							editor.remove("access_secret");
						} else {
							editor.putString("access_secret", secret);
						}
						editor.commit();
						succeeded = true;
					}
				} catch (OAuthMessageSignerException te) {
					message = te.getMessage();
					succeeded = false;
					te.printStackTrace();
				} catch (OAuthNotAuthorizedException te) {
					message = te.getMessage();
					succeeded = false;
					te.printStackTrace();
				} catch (OAuthExpectationFailedException te) {
					message = te.getMessage();
					succeeded = false;
					te.printStackTrace();
				} catch (OAuthCommunicationException te) {
					message = te.getMessage();
					succeeded = false;
					te.printStackTrace();
				}
			}

			// An exception's getMessage may be null, and Android's JSONObject.put with a null
			// value removes the key. That is why mode 0 reads message with optString.
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("succeeded", succeeded);
				json.put("message", message);
			} catch (JSONException ex) {
			}
			return json;
		}
		case 1:
		default: {
			consumer = new DefaultOAuthConsumer(
					"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			provider = new DefaultOAuthProvider(
					"https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize");
			provider.setOAuth10a(true);

			boolean succeeded = false;
			String message = "";
			try {
				String url = provider.retrieveRequestToken(consumer, TwitterSettings.CALLBACK_URI.toString());

				// save request token and secret
				TwitterAuthHelper.saveRequestToken(owner.activity.getSharedPreferences(
						"PreferenceManager", Context.MODE_PRIVATE), consumer.getToken(), consumer.getTokenSecret());

				// Opens the authorize page; the browser's redirect to the callback URI is what
				// later leads to a mode 0 run.
				owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				succeeded = true;
			} catch (OAuthMessageSignerException te) {
				message = te.getMessage();
				te.printStackTrace();
			} catch (OAuthNotAuthorizedException te) {
				message = te.getMessage();
				te.printStackTrace();
			} catch (OAuthExpectationFailedException te) {
				message = te.getMessage();
				te.printStackTrace();
			} catch (OAuthCommunicationException te) {
				message = te.getMessage();
				te.printStackTrace();
			}
			JSONObject json = null;
			try {
				// Normalizes message to an empty string on success or when it is null, so
				// handleResult's getString finds it.
				if (succeeded || message == null || message.length() <= 0) {
					message = "";
				}
				json = new JSONObject();
				json.put("succeeded", succeeded);
				json.put("message", message);
			} catch (JSONException ex) {
				Log.e("TwitterManager", "JSONException:" + ex.toString());
			}
			return json;
		}
		}
	}

	@Override
	protected final void onPostExecute(Object json) {
		switch (mode) {
		case 0:
			handleResult((JSONObject) json);
			break;
		case 1:
		default:
			handleResult((JSONObject) json);
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		// Only the authorization step sets owner.authorizing. VerifyCredentialsTask reads the flag
		// to report a failure instead of starting another authorization, and resets it.
		switch (mode) {
		case 0:
			progressDialog = ProgressDialog.show(
					owner.activity,
					owner.activity.getText(R.string.dialog_title_acquiring_an_access_token),
					owner.activity
							.getText(R.string.dialog_summary_acquiring_an_access_token), true,
					false);
			break;
		case 1:
		default:
			owner.authorizing = true;
			progressDialog = ProgressDialog.show(
					owner.activity,
					owner.activity.getText(R.string.dialog_title_acquiring_an_access_token),
					owner.activity
							.getText(R.string.dialog_summary_acquiring_an_access_token), true,
					false);
			break;
		}
	}

	// any mode other than 1 runs the access token step
	public TwitterAuthTask(TwitterAuthHelper owner, int mode, int ignored) {
		// The third argument is not used; VerifyCredentialsTask calls this with mode 1.
		this(owner, mode == 1 ? 1 : 0);
	}
}
