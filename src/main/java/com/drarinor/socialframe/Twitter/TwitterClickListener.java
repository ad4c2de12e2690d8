/*
 * Click handler whose kind chooses the action: 0 starts Twitter authorization through the settings
 * fragment's TwitterAuthHelper, doing nothing if the activity, settings fragment or manager is
 * null; any other kind opens the fragment's new-tweet dialog, passing null and 0L.
 */
package com.drarinor.socialframe.Twitter;

import android.view.View;

import com.drarinor.socialframe.MainActivity;

final class TwitterClickListener implements View.OnClickListener {
    public final int kind;
    final SideFragmentTw fragment;

    public TwitterClickListener(SideFragmentTw fragment, int kind) { this.kind = kind; this.fragment = fragment; }

    @Override
    public final void onClick(View v) {
        SideFragmentTw fragment = this.fragment;
        switch (kind) {
            case 0:
                MainActivity act = fragment.mainActivity;
                if (act != null && act.settingsFragment != null) {
                    TwitterAuthHelper twitterManager = act.settingsFragment.twitterManager;
                    if (twitterManager != null) {
                        twitterManager.startAuthorization();
                    }
                }
                break;

            default:
                SideFragmentTw.showNewTweetDialog(fragment, null, 0L);
                break;
        }
    }
}
