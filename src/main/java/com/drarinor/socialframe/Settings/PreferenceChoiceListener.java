/*
 * Saves the item chosen in a single-choice dialog as a numbered string preference and passes the
 * new value on to the settings fragment. The click first dismisses the dialog, then writes the
 * value and refreshes the static clock-hour field when the key is the hour-type key. It then
 * notifies SideFragmentSettings.onSettingChanged, and finally updates the summary text if one was
 * given.
 */
package com.drarinor.socialframe.Settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.drarinor.socialframe.ClockView;
import app.prefs.Utility;

final class PreferenceChoiceListener implements android.content.DialogInterface.OnClickListener {
    final SideFragmentSettings fragment;
    final String key;
    final int settingType;
    final TextView summary;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int settingType = this.settingType;
        String key = this.key;
        SideFragmentSettings f = this.fragment;
        // Every step shares one try block, so an exception in any step skips all the steps after
        // it with no message.
        try {
            dialog.dismiss();
            // which is the zero-based item index, while stored values start at 1: picking the
            // third item (which = 2) saves "3".
            int value = which + 1;
            Utility.setPreferenceString(f.mainActivity, key, "" + value);
            if (key.equals("pref_clock_hourtype")) {
                ClockView.mPreferenceClockHour = "" + value;
            }
            SideFragmentSettings.onSettingChanged(f, settingType, "" + value);
            // A null summary skips only the text refresh; the preference and the change notice
            // have already gone out.
            if (this.summary != null) {
                SideFragmentSettings.updateSettingText(settingType, this.summary, f, "" + value);
            }
        } catch (Exception ignored) {
        }
    }

    PreferenceChoiceListener(int settingType, TextView summary, SideFragmentSettings fragment, String key) {
        this.fragment = fragment;
        this.key = key;
        this.settingType = settingType;
        this.summary = summary;
    }
}
