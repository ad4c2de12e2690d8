/*
 * Finishes or abandons an edit of the turn-on time. OK writes the five picker values to
 * preferences and formats them into the first summary text. It then swaps the picker row back to
 * the switch row, re-enables the controls and re-applies the power schedule. Cancel restores the
 * same layout without saving, so the pickers' values are discarded and the next open reloads the
 * stored time. All state comes from the ScheduleEditClickListener that created this handler.
 */
package com.drarinor.socialframe.Settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.prefs.Utility;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Handles OK (mode 0) and Cancel (other modes) for the time editor opened by
 * ScheduleEditClickListener mode 0. That mode sets editingTurnOnTime to true, so these writes land
 * on keys ending in "true".
 */
final class ScheduleOkClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The editor that opened the time row; its pickers, rows and fragment are read on every click.
     */
    final ScheduleEditClickListener holder;

    @Override
    public final void onClick(View view) {
        ScheduleEditClickListener h = this.holder;
        switch (this.mode) {
            case 0:
                try {
                    SettingsItemClickListener item = h.itemListener;
                    CheckBox second = h.secondCheckBox;
                    CheckBox first = h.firstCheckBox;
                    NumberPicker amPm = h.amPmPicker;
                    NumberPicker min2 = h.minutePicker2;
                    NumberPicker min1 = h.minutePicker1;
                    NumberPicker hour2 = h.hourPicker2;
                    NumberPicker hour1 = h.hourPicker1;

                    // A failure partway through the writes keeps the earlier keys and skips the
                    // later ones, and it also skips the layout restore, leaving the picker row
                    // open.
                    try {
                        SideFragmentSettings fragment = item.settingsFragment;
                        // Each key gets the editingTurnOnTime text as a suffix, e.g.
                        // "np_hour_1true". This is the same slot the editor loaded from, so the
                        // flag must not change between opening and saving.
                        Utility.setPreferenceLong(fragment.mainActivity, "np_hour_1" + fragment.editingTurnOnTime,
                                hour1.getValue());
                        Utility.setPreferenceLong(fragment.mainActivity, "np_hour_2" + fragment.editingTurnOnTime,
                                hour2.getValue());
                        Utility.setPreferenceLong(fragment.mainActivity, "np_min_1" + fragment.editingTurnOnTime,
                                min1.getValue());
                        Utility.setPreferenceLong(fragment.mainActivity, "np_min_2" + fragment.editingTurnOnTime,
                                min2.getValue());
                        Utility.setPreferenceLong(fragment.mainActivity, "np_am_pm" + fragment.editingTurnOnTime,
                                amPm.getValue());

                        TextView summary = h.summaryText;
                        // am/pm 0 reads as am, anything else as pm. A zero first hour digit is
                        // dropped: digits 0,7,0,0 give "7:00 am", and 1,2,3,0 with pm give "12:30
                        // pm".
                        if (amPm.getValue() == 0) {
                            if (hour1.getValue() == 0)
                                summary.setText(hour2.getValue() + ":" + min1.getValue() + min2.getValue() + " am");
                            else
                                summary.setText(hour1.getValue() + "" + hour2.getValue() + ":" + min1.getValue()
                                        + min2.getValue() + " am");
                        } else {
                            // The empty string between the hour digits forces text joining;
                            // without it 1 + 2 would add to 3. The minute digits join as text
                            // because the left side is already a String, so 3 and 0 give "30".
                            if (hour1.getValue() == 0)
                                summary.setText(hour2.getValue() + ":" + min1.getValue() + min2.getValue() + " pm");
                            else
                                summary.setText(hour1.getValue() + "" + hour2.getValue() + ":" + min1.getValue()
                                        + min2.getValue() + " pm");
                        }

                        h.timeLayout.setVisibility(View.GONE);
                        h.switchLayout.setVisibility(View.VISIBLE);

                        // This matches the toggle call made when the editor opened.
                        fragment.toggleCategoryLayout(h.rowLayout, fragment.pickerLayoutHeight);
                        // Both boxes are re-enabled, but a summary only when its box is checked,
                        // the same rule ScheduleCheckedChangeListener applies.
                        first.setEnabled(true);
                        second.setEnabled(true);
                        if (first.isChecked())
                            h.summaryText.setEnabled(true);
                        if (second.isChecked())
                            h.secondSummaryText.setEnabled(true);

                        // The power schedule is re-applied only when editingTurnOnTime is true at
                        // save time.
                        if (fragment.editingTurnOnTime)
                            Utility.setPowerSchedule(fragment.mainActivity);
                    } catch (Exception ex1) {
                    }
                } catch (Exception ex2) {
                }
                break;
            default:
                try {
                    // Cancel writes no preferences; it only undoes the layout and enabled-state
                    // changes made on open.
                    h.timeLayout.setVisibility(View.GONE);
                    h.switchLayout.setVisibility(View.VISIBLE);
                    h.firstCheckBox.setEnabled(true);
                    h.secondCheckBox.setEnabled(true);
                    if (h.firstCheckBox.isChecked())
                        h.summaryText.setEnabled(true);
                    if (h.secondCheckBox.isChecked())
                        h.secondSummaryText.setEnabled(true);
                    SideFragmentSettings fragment = h.itemListener.settingsFragment;
                    fragment.toggleCategoryLayout(h.rowLayout, fragment.pickerLayoutHeight);
                } catch (Exception ex3) {
                }
                break;
        }
    }

    public ScheduleOkClickListener(ScheduleEditClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
