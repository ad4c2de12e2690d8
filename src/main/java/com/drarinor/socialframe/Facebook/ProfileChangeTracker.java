/*
 * Reacts to Facebook profile changes for SideFragmentFb. A new non-null profile stores its id and
 * name in preferences and deletes the cached large profile picture. It then refreshes the
 * fragment's login state and logs a login event.
 */
package com.drarinor.socialframe.Facebook;

import android.util.Log;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

import java.io.File;

final class ProfileChangeTracker extends ProfileTracker {

    final SideFragmentFb fragment;

    @Override
    protected final void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        SideFragmentFb owner = this.fragment;
        // A null current profile leaves the stored values and files untouched.
        if(currentProfile == null) {
            return;
        }

        Log.w("test", currentProfile.getId() + " " + currentProfile.getName());
        Utility.setPreferenceString(owner.getActivity(), "fb_user_id", currentProfile.getId());
        Utility.setPreferenceString(owner.getActivity(), "fb_user_name", currentProfile.getName());

        // A failure to delete the file is ignored, so the refresh and event logging still run.
        try {
            new File(PreferenceKeys.PATH_IMAGE_PROFILE_FB_LARGE + "me.jpg").delete();
        } catch (Exception e) {
        }

        owner.refreshLoginState();

        try {
            owner.mainActivity.logLoginEvent("Facebook");
        } catch (Exception e) {
        }

    }

    ProfileChangeTracker(SideFragmentFb fragment) {
        this.fragment = fragment;
    }
}
