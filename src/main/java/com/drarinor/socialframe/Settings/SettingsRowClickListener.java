/*
 * Runs one of four settings row actions chosen by mode, all against the fragment's activity. Mode
 * 0 opens another app's store page. Mode 1 opens the publisher listing in whichever store the
 * first market URL prefix points to. Mode 2 opens a choice dialog for the latest-photos duration,
 * and any other mode flips the latest-photos filter.
 */
package com.drarinor.socialframe.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drarinor.socialframe.MainActivity;
import app.prefs.Utility;
import com.drarinor.socialframefree.R;

final class SettingsRowClickListener implements View.OnClickListener {
    public final int mode;
    final SideFragmentSettings fragment;

    @Override
    public final void onClick(View view) {
        SideFragmentSettings f = this.fragment;
        switch (this.mode) {
            case 0:
                Utility.openAppStore(f.mainActivity, "com.drarinor.missedcallalarmfree");
                break;
            case 1:
                MainActivity activity = f.mainActivity;
                String[] prefixes = MainActivity.MARKET_URL_PREFIX;
                // The first prefix picks the link form: a market scheme gets a publisher search,
                // and the web store prefix gets this app's package name appended with
                // "&showAll=1". Any other prefix leaves the click without effect.
                if (prefixes[0].startsWith("market://")) {
                    Intent viewMySellerProfile = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:DrariNor"));
                    // Only ActivityNotFoundException is caught here, so any other exception from
                    // startActivity reaches the caller.
                    try {
                        activity.startActivity(viewMySellerProfile);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if (prefixes[0].startsWith("http://www.amazon.com")) {
                    try {
                        String packageName = activity.getApplicationContext().getPackageName();
                        Intent browse = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(prefixes[0] + packageName + "&showAll=1"));
                        activity.startActivity(browse);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 2:
                // The current value defaults to "3" when unset; the setting type 16, the key and
                // the summary view are handed to showChoiceDialog together.
                SideFragmentSettings.showChoiceDialog(f, R.array.photo_latest_duration,
                        Utility.getPreferenceString(f.mainActivity, "pref_photo_all_new_duration", "3"),
                        R.string.preference_photo_filter_latest_duration, 16, "pref_photo_all_new_duration",
                        f.tvPhotoFilterLatestDuration);
                break;
            default:
                // Passes the inverse of the checkbox's current state, so a checked box yields
                // false.
                SideFragmentSettings.setPhotoFilterEnabled(f, !f.checkPhotoFilterLatest.isChecked());
                break;
        }
    }

    public SettingsRowClickListener(SideFragmentSettings fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
