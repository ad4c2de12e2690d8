/*
 * Applies and saves clock hand colors picked in the color dialog, and keeps the second hour-digit
 * picker's range in step with the first digit. onOk masks the picked color, passes it to
 * SideFragmentSettings' apply helper, stores it under an hour or minute preference key chosen by
 * mode, and paints the swatch view with it. onValueChange instead treats the held view as a
 * NumberPicker. One instance therefore serves either the color dialog or a picker, depending on
 * the view it was built with.
 */
package com.drarinor.socialframe.Settings;

import android.view.View;
import android.widget.ImageView;

import app.prefs.Utility;

import net.simonvt.numberpicker.NumberPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

final class ClockColorListener implements NumberPicker.OnValueChangeListener, AmbilWarnaDialog.OnAmbilWarnaListener {
    public final int mode;
    final View.OnClickListener listener;
    final View view;

    @Override
    public final void onOk(AmbilWarnaDialog dialog, int color) {
        View view = this.view;
        View.OnClickListener listener = this.listener;
        // Mode 1 handles the hour color; every other mode handles the minute color.
        switch (this.mode) {
            case 1: {
                // Masks the alpha channel of the picked color with 0x99
                color &= 0x99ffffff;
                // The click listener given to the constructor must be a ClockColorClickListener;
                // its settings fragment supplies the activity used as context for both the apply
                // call and the preference write.
                ClockColorClickListener clock = (ClockColorClickListener) listener;
                SideFragmentSettingHelper.applyClockHourColor(clock.settings.mainActivity, "" + color);
                // The int is widened to long, so the saved number is the same signed value as the
                // string passed to the apply helper.
                Utility.setPreferenceLong(clock.settings.mainActivity, "pref_clock_color_hour", color);
                ((ImageView) view).setBackgroundColor(color);
                break;
            }
            default: {
                color &= 0x99ffffff;
                ClockColorClickListener clock = (ClockColorClickListener) listener;
                SideFragmentSettingHelper.applyClockMinColor(clock.settings.mainActivity, "" + color);
                Utility.setPreferenceLong(clock.settings.mainActivity, "pref_clock_color_min", color);
                ((ImageView) view).setBackgroundColor(color);
                break;
            }
        }
    }

    /**
     * newVal is the first hour digit's new value. The view cast fails if this listener is given a view
     * that is not a NumberPicker.
     */
    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Second hour digit: 1-9 when the first digit is 0, otherwise 0-2
        if (newVal == 0) {
            ((NumberPicker) this.view).setMaxValue(9);
            ((NumberPicker) this.view).setMinValue(1);
        } else {
            ((NumberPicker) this.view).setMaxValue(2);
            ((NumberPicker) this.view).setMinValue(0);
        }
    }

    public ClockColorListener(View.OnClickListener onClickListener, View view, int mode) {
        this.mode = mode;
        this.listener = onClickListener;
        this.view = view;
    }

    /**
     * Cancelling writes nothing, so the stored color and the swatch keep their previous value.
     */
    @Override
    public final void onCancel(AmbilWarnaDialog dialog) {
    }
}
