package com.drarinor.socialframe.Facebook;

import static com.drarinor.socialframe.Started.waitFor;

import android.content.Intent;
import android.os.BatteryManager;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import org.robolectric.RuntimeEnvironment;
import app.prefs.Utility;
import stub.FacebookSignIn;
import stub.StubServer;

/** Starts the Graph stand-in and the app, and signs in through the sign-in stand-in. */
final class FacebookTestSupport {

    private FacebookTestSupport() {
    }

    /** MainActivity as the launcher starts it, signed in behind the sign-in stand-in. */
    static MainActivity startSignedIn() throws Exception {
        MainActivity activity = startApp();
        signIn();
        return activity;
    }

    /** MainActivity as the launcher starts it; a device always has a battery state to read. */
    static MainActivity startApp() throws Exception {
        StubServer.start();
        // The broadcast is sticky, so MainActivity reads this plugged-in state when it registers
        // for it during setup, even though it is sent before launch.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        return Started.setup(MainActivity.class);
    }

    static void signIn() throws Exception {
        StubServer.start();
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Clearing the profile first makes the wait below end on this sign-in, not on a profile
        // left over from an earlier test.
        Profile.setCurrentProfile(null);
        FacebookSignIn.signIn();
        // The profile's id and name are read only after this wait, so they cannot be null here.
        waitFor(() -> Profile.getCurrentProfile() != null);
        // What the panel's profile tracker stores, for screens tested without the panel.
        Utility.setPreferenceString(RuntimeEnvironment.getApplication(), "fb_user_id", Profile.getCurrentProfile().getId());
        Utility.setPreferenceString(RuntimeEnvironment.getApplication(), "fb_user_name", Profile.getCurrentProfile().getName());
    }
}
