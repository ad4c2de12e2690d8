/*
 * Finishes or abandons an edit of the second schedule time, in the same way
 * ScheduleOkClickListener does for the turn-on time. OK stores the five picker values and writes
 * the formatted time into the second summary text. It then shows the switch row again, re-enables
 * the checkboxes and the summaries of checked boxes, and toggles the row layout back. Cancel does
 * the layout steps only, leaving the stored time as it was.
 */
package com.drarinor.socialframe.Settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.prefs.Utility;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Handles OK (mode 0) and Cancel (other modes) for the second schedule time, opened by
 * ScheduleEditClickListener in its non-zero mode. That mode sets editingTurnOnTime to false, so
 * these writes land on keys ending in "false".
 */
final class ScheduleSaveClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The editor that opened the time row; it supplies the pickers, the rows and the fragment.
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
                    // later ones, and the picker row then stays open.
                    try {
                        SideFragmentSettings fragment = item.settingsFragment;
                        // Writes the same suffixed keys the editor read from, e.g.
                        // "np_hour_1false". If editingTurnOnTime changes before OK, the values go
                        // to the other time's slot.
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

                        // The text goes to the summary of the second checkbox; the turn-on summary
                        // is left untouched.
                        TextView secondSummary = h.secondSummaryText;
                        // am/pm 0 reads as am, anything else as pm, and a zero first hour digit is
                        // dropped: 0,9,4,5 with pm gives "9:45 pm", and 1,1,0,0 with am gives
                        // "11:00 am".
                        if (amPm.getValue() == 0) {
                            if (hour1.getValue() == 0)
                                secondSummary
                                        .setText(hour2.getValue() + ":" + min1.getValue() + min2.getValue() + " am");
                            else
                                secondSummary.setText(hour1.getValue() + "" + hour2.getValue() + ":" + min1.getValue()
                                        + min2.getValue() + " am");
                        } else {
                            // The empty string keeps the two hour digits as text rather than a
                            // sum, and the minute digits then join as text too.
                            if (hour1.getValue() == 0)
                                secondSummary
                                        .setText(hour2.getValue() + ":" + min1.getValue() + min2.getValue() + " pm");
                            else
                                secondSummary.setText(hour1.getValue() + "" + hour2.getValue() + ":" + min1.getValue()
                                        + min2.getValue() + " pm");
                        }

                        h.timeLayout.setVisibility(View.GONE);
                        h.switchLayout.setVisibility(View.VISIBLE);

                        // A summary is re-enabled only when its box is checked, matching
                        // ScheduleCheckedChangeListener.
                        first.setEnabled(true);
                        second.setEnabled(true);
                        if (first.isChecked())
                            h.summaryText.setEnabled(true);
                        if (second.isChecked())
                            secondSummary.setEnabled(true);
                        // This matches the toggle call made when the editor opened.
                        fragment.toggleCategoryLayout(h.rowLayout, fragment.pickerLayoutHeight);
                    } catch (Exception ex1) {
                    }
                } catch (Exception ex2) {
                }
                break;
            default:
                try {
                    // Cancel restores the rows and enabled states and writes nothing.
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

    public ScheduleSaveClickListener(ScheduleEditClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
