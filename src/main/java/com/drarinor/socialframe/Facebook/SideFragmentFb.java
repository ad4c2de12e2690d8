/*
 * Shows the Facebook sign-in state in a side panel and starts and stops the visible sync progress.
 * onAttach registers the fragment as mainActivity.fbFragment, so MainActivity can reach startSync.
 * Two trackers made in onCreate call refreshLoginState whenever the token or profile changes, and
 * onDestroy stops them. refreshLoginState does nothing until onCreateView has found the views.
 * startSync runs the sync on a BackgroundTask thread, and stopSyncProgress is called from the
 * download threads when it ends.
 */
package com.drarinor.socialframe.Facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Settings.SideFragmentSettings;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import app.prefs.Utility;

/** Facebook fragment: the sign-in state, the way to the album chooser and the sync progress */
public class SideFragmentFb extends Fragment
{

/** Read permissions asked for at sign-in; the albums need user_photos */
public static final String[] PERMISSIONS_READ = { "public_profile", "user_photos" };

/** Instance of the main activity */
MainActivity mainActivity;
/** The sync of the main screen, made by BackgroundTask */
FacebookPhotoSync syncer;
/** Stores the signed-in profile and refreshes this panel */
private ProfileChangeTracker profileTracker;
/** Refreshes this panel when the token comes or goes; signing out changes no profile */
private AccessTokenTracker tokenTracker;

/** Progress bar of the Facebook fragment, shown while a sync runs */
protected ProgressBar progressBar;
/** "Connect to Facebook" layout */
protected LinearLayout connectLayout;
/** Signed-in layout */
protected LinearLayout accountLayout;
/**
 * Filled from the "fb_user_name" preference, not from a live profile request.
 */
protected TextView nameText;
/**
 * Filled by Glide from the Graph picture URL built from the stored "fb_user_id".
 */
protected ImageView profileImage;

/**
 * Registers this fragment with the main activity before super.onAttach.
 */
@Override public final void onAttach(Activity activity)
{
    if(activity instanceof MainActivity)
    {
        mainActivity = ((MainActivity)activity);
    }
    // This runs before super.onAttach, so the activity can reach the panel as soon as it is
    // attached.
    mainActivity.fbFragment = this;
    super.onAttach(activity);
}

@Override public final void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    // The tracker starts tracking when it is made.
    profileTracker = new ProfileChangeTracker(this);
    tokenTracker = new AccessTokenTracker() {
        @Override protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken)
        {
            refreshLoginState();
        }
    };
}

@Override public final void onDestroy()
{
    // Both trackers must stop here, or their callbacks keep reaching this fragment after it is
    // destroyed.
    profileTracker.stopTracking();
    tokenTracker.stopTracking();
    super.onDestroy();
}

/**
 * The layout is inflated without attaching it to containerGroup, since the fragment manager adds
 * the returned view to its container itself.
 */
@Override public final View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState)
{
    View rootView = inflater.inflate(R.layout.listview_fb, containerGroup, false);
    progressBar = rootView.findViewById(R.id.progressBar_fb);
    // The bar stays hidden until startSync shows it.
    progressBar.setVisibility(View.GONE);
    connectLayout = rootView.findViewById(R.id.layout_connect_fb);
    accountLayout = rootView.findViewById(R.id.layout_account_fb);
    nameText = rootView.findViewById(R.id.tv_name_fb);
    profileImage = rootView.findViewById(R.id.img_profile_fb);

    // Without a token the button signs in; with one it opens the album chooser.
    rootView.findViewById(R.id.btn_connect_fb).setOnClickListener(new FacebookClickListener(this, 1));
    // The album button uses the same mode 1 listener, so it follows the same token-dependent path
    // as the connect button.
    rootView.findViewById(R.id.btn_album_fb).setOnClickListener(new FacebookClickListener(this, 1));

    // Refreshing here means the right layout is already showing when the view first appears.
    refreshLoginState();
    return rootView;
}

@Override public final void onResume()
{
    super.onResume();
    // Sign-in changes made while the fragment was paused show up again on return.
    refreshLoginState();
}

/**
 * Shows the connect button without a token, else the stored account name and profile picture.
 * The settings panel's Facebook rows follow, once that panel has its views.
 */
public final void refreshLoginState()
{
    // The trackers and onResume can call this before onCreateView or after the view is gone, so a
    // missing view means there is nothing to update.
    if(connectLayout == null)
        return;
    // The settings panel is updated before the token check, so it follows both the signed-in and
    // the signed-out state.
    SideFragmentSettings settings = mainActivity.settingsFragment;
    if(settings != null && settings.getView() != null)
        settings.refreshFacebookAccount();
    if(AccessToken.getCurrentAccessToken() == null)
    {
        connectLayout.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.GONE);
        return;
    }
    connectLayout.setVisibility(View.GONE);
    accountLayout.setVisibility(View.VISIBLE);
    // An empty name is shown until the profile tracker has stored one.
    nameText.setText(Utility.getPreferenceString(getActivity(), "fb_user_name", ""));
    Glide.with(profileImage).load("http://graph.facebook.com/" + Utility.getPreferenceString(getActivity(), "fb_user_id", "") + "/picture?type=large").into(profileImage);
}

/**
 * Shows the progress and syncs the chosen albums on a worker thread. It may be called from a timer
 * thread, so the progress bar is shown on the UI thread.
 */
public final void startSync()
{
    // progressBar is null until onCreateView has run, and in that case the sync starts with no
    // progress shown.
    if(progressBar != null)
        progressBar.post(() -> progressBar.setVisibility(View.VISIBLE));
    // Each call starts a new thread. Nothing here stops a second sync from running next to one
    // that is still going.
    new BackgroundTask("FacebookSync", 2, this).start();
}

/**
 * Called from the download threads, so the progress bar is hidden on the UI thread.
 */
public final void stopSyncProgress()
{
    if(progressBar != null)
        progressBar.post(() -> progressBar.setVisibility(View.GONE));
}
}
