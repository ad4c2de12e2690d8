/*
 * Saves the on/off state of the two power schedule checkboxes and enables or disables the matching
 * time summary to follow the box. Mode 0 handles the turn-on box, writing "pref_schedule_on", and
 * then re-applies the power schedule. Any other mode writes "pref_schedule_off" only. Values are
 * stored as the strings "1" and "0".
 */
package com.drarinor.socialframe.Settings;

import android.widget.CompoundButton;
import android.widget.TextView;

import app.prefs.Utility;

final class ScheduleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    final SettingsItemClickListener owner;
    final TextView view;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Non-zero mode: the turn-off checkbox.
        if (this.mode != 0) {
            try {
                if (b) {
                    // Only the flag is saved here: the clock's timer reads it. The alarms of the
                    // power schedule follow the turn-on flag alone.
                    Utility.setPreferenceString(this.owner.settingsFragment.mainActivity, "pref_schedule_off", "1");
                    // The summary is enabled only while the box is checked; the schedule OK and
                    // Cancel handlers re-enable it by the same rule after an edit.
                    this.view.setEnabled(true);
                } else {
                    Utility.setPreferenceString(this.owner.settingsFragment.mainActivity, "pref_schedule_off", "0");
                    this.view.setEnabled(false);
                }
            } catch (Exception ex) {
            }
        } else {
            try {
                if (b) {
                    Utility.setPreferenceString(this.owner.settingsFragment.mainActivity, "pref_schedule_on", "1");
                    this.view.setEnabled(true);
                } else {
                    Utility.setPreferenceString(this.owner.settingsFragment.mainActivity, "pref_schedule_on", "0");
                    this.view.setEnabled(false);
                }
                // Sets or cancels the turn-on alarms, as the time editor's OK does.
                Utility.setPowerSchedule(this.owner.settingsFragment.mainActivity);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * owner supplies the fragment whose activity is the preference context; view is the summary
     * whose enabled state tracks the box.
     */
    public ScheduleCheckedChangeListener(SettingsItemClickListener owner, TextView view, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.view = view;
    }
}
