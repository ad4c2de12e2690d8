/*
 * Opens the inline time editor for one of the two schedule times and loads its saved value into
 * five pickers. A click hides the switch row, shows the time row, disables both checkboxes and
 * both summaries, toggles the row layout to the picker height, and sets editingTurnOnTime on the
 * fragment. It then reads the time from preferences. It wires the dialog's OK and Cancel buttons
 * to ScheduleOkClickListener for mode 0 or ScheduleSaveClickListener otherwise; those handlers
 * write the pickers back and restore the rows. The flag picks the preference slot, so it must hold
 * between opening and saving.
 */
package com.drarinor.socialframe.Settings;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.Utility;
import com.drarinor.socialframefree.R;

import net.simonvt.numberpicker.NumberPicker;

final class ScheduleEditClickListener implements View.OnClickListener {
    /**
     * Mode 0 edits the turn-on time and keys its values with the suffix "true"; any other mode
     * edits the second time with the suffix "false".
     */
    public final int mode;
    final SettingsItemClickListener itemListener;
    /**
     * Shown only while editing, while switchLayout, which holds the checkboxes, is hidden; the OK
     * and Cancel handlers swap them back.
     */
    final LinearLayout timeLayout;
    final LinearLayout switchLayout;
    final TextView summaryText;
    final TextView secondSummaryText;
    final CheckBox firstCheckBox;
    final CheckBox secondCheckBox;
    final LinearLayout rowLayout;
    /**
     * The five pickers hold one time as digits: two hour digits, two minute digits and an am/pm
     * picker where 0 reads as am in the OK handlers' formatting.
     */
    final NumberPicker hourPicker1;
    final NumberPicker hourPicker2;
    final NumberPicker minutePicker1;
    final NumberPicker minutePicker2;
    final NumberPicker amPmPicker;
    /**
     * Its OK and Cancel views get new handlers on every open.
     */
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        NumberPicker amPm = this.amPmPicker;
        NumberPicker min2 = this.minutePicker2;
        NumberPicker min1 = this.minutePicker1;
        NumberPicker hour2 = this.hourPicker2;
        NumberPicker hour1 = this.hourPicker1;
        LinearLayout row = this.rowLayout;
        CheckBox second = this.secondCheckBox;
        CheckBox first = this.firstCheckBox;
        TextView secondSummary = this.secondSummaryText;
        TextView summary = this.summaryText;
        LinearLayout switchRow = this.switchLayout;
        LinearLayout timeRow = this.timeLayout;
        SettingsItemClickListener item = this.itemListener;
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                try {
                    SideFragmentSettings fragment = item.settingsFragment;
                    // Set before the reads below, because each key is built from this flag, e.g.
                    // "np_hour_1true"; the OK handler builds its keys the same way.
                    fragment.editingTurnOnTime = true;
                    timeRow.setVisibility(View.VISIBLE);
                    switchRow.setVisibility(View.GONE);
                    // Checkboxes and summaries stay disabled until the OK or Cancel handler
                    // re-enables them.
                    summary.setEnabled(false);
                    secondSummary.setEnabled(false);
                    first.setEnabled(false);
                    second.setEnabled(false);
                    // The OK and Cancel handlers call this again with the same arguments, so each
                    // open and each close makes one call.
                    fragment.toggleCategoryLayout(row, fragment.pickerLayoutHeight);
                    // Defaults for a turn-on time never saved are digits 0, 7, 0, 0 with am/pm 0,
                    // which the OK handler would show as "7:00 am".
                    long hourP1 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_hour_1" + fragment.editingTurnOnTime, 0L);
                    long hourP2 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_hour_2" + fragment.editingTurnOnTime, 7L);
                    long minP1 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_min_1" + fragment.editingTurnOnTime, 0L);
                    long minP2 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_min_2" + fragment.editingTurnOnTime, 0L);
                    long amPmP = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_am_pm" + fragment.editingTurnOnTime, 0L);
                    hour1.setValue((int) hourP1);
                    // The second hour digit's range depends on the first, as in
                    // ClockColorListener.onValueChange: first digit 0 allows 1-9, otherwise 0-2,
                    // so hours run 1 to 12. The range is set before the value so the default 7
                    // falls inside 1-9.
                    if (hourP1 == 0) {
                        hour2.setMaxValue(9);
                        hour2.setMinValue(1);
                    } else {
                        hour2.setMaxValue(2);
                        hour2.setMinValue(0);
                    }
                    hour2.setValue((int) hourP2);
                    min1.setValue((int) minP1);
                    min2.setValue((int) minP2);
                    amPm.setValue((int) amPmP);

                    // setOnClickListener replaces any handler from an earlier open, so the buttons
                    // act on whichever time was opened last.
                    TextView dialogOk = (TextView) dialog.findViewById(R.id.dialog_ok);
                    dialogOk.setOnClickListener(new ScheduleOkClickListener(this, 0));
                    TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new ScheduleOkClickListener(this, 1));
                } catch (Exception ex1) {
                }
                break;
            // Same flow as mode 0, but false routes the keys to the "false" slot and the buttons
            // to ScheduleSaveClickListener.
            default:
                try {
                    SideFragmentSettings fragment = item.settingsFragment;
                    fragment.editingTurnOnTime = false;
                    timeRow.setVisibility(View.VISIBLE);
                    switchRow.setVisibility(View.GONE);
                    summary.setEnabled(false);
                    secondSummary.setEnabled(false);
                    first.setEnabled(false);
                    second.setEnabled(false);
                    fragment.toggleCategoryLayout(row, fragment.pickerLayoutHeight);
                    // Defaults for the second time are digits 1, 2, 0, 0 with am/pm 0, shown as
                    // "12:00 am"; first digit 1 gives the second digit the range 0-2, which holds
                    // the default 2.
                    long hourP1 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_hour_1" + fragment.editingTurnOnTime, 1L);
                    long hourP2 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_hour_2" + fragment.editingTurnOnTime, 2L);
                    long minP1 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_min_1" + fragment.editingTurnOnTime, 0L);
                    long minP2 = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_min_2" + fragment.editingTurnOnTime, 0L);
                    long amPmP = Utility.getPreferenceLong(fragment.mainActivity,
                            "np_am_pm" + fragment.editingTurnOnTime, 0L);
                    hour1.setValue((int) hourP1);
                    if (hourP1 == 0) {
                        hour2.setMaxValue(9);
                        hour2.setMinValue(1);
                    } else {
                        hour2.setMaxValue(2);
                        hour2.setMinValue(0);
                    }
                    hour2.setValue((int) hourP2);
                    min1.setValue((int) minP1);
                    min2.setValue((int) minP2);
                    amPm.setValue((int) amPmP);

                    TextView dialogOk = (TextView) dialog.findViewById(R.id.dialog_ok);
                    dialogOk.setOnClickListener(new ScheduleSaveClickListener(this, 0));
                    TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new ScheduleSaveClickListener(this, 1));
                } catch (Exception ignored) {
                }
                // An exception at any step above is swallowed and leaves the rows in whatever
                // state they had reached.
                break;
        }
    }

    public ScheduleEditClickListener(SettingsItemClickListener itemListener, LinearLayout timeLayout,
            LinearLayout switchLayout, TextView summaryText, TextView secondSummaryText, CheckBox firstCheckBox,
            CheckBox secondCheckBox, LinearLayout rowLayout, NumberPicker hourPicker1, NumberPicker hourPicker2,
            NumberPicker minutePicker1, NumberPicker minutePicker2, NumberPicker amPmPicker, Dialog dialog, int mode) {
        this.mode = mode;
        this.itemListener = itemListener;
        this.timeLayout = timeLayout;
        this.switchLayout = switchLayout;
        this.summaryText = summaryText;
        this.secondSummaryText = secondSummaryText;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.rowLayout = rowLayout;
        this.hourPicker1 = hourPicker1;
        this.hourPicker2 = hourPicker2;
        this.minutePicker1 = minutePicker1;
        this.minutePicker2 = minutePicker2;
        this.amPmPicker = amPmPicker;
        this.dialog = dialog;
    }
}
