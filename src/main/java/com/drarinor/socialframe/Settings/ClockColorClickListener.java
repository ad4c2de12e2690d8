/*
 * Handles taps on the buttons of the clock color dialog, with one instance per button and the
 * action code given at construction selecting the behavior. Code 0 restores fixed default hour and
 * minute colors, updating the on-screen swatches, the live clock and the stored preferences
 * together. Codes 1 and 2 open an AmbilWarnaDialog color picker seeded from the stored preference,
 * and pass it a ClockColorListener built from this listener, the matching swatch and the same
 * code. Any other code dismisses the dialog.
 */
package com.drarinor.socialframe.Settings;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.drarinor.socialframefree.R;

import logging.ErrorLogger;
import app.prefs.Utility;
import yuku.ambilwarna.AmbilWarnaDialog;

final class ClockColorClickListener implements View.OnClickListener {
    /**
     * Read in onClick for its mainActivity, which is the target of every color change and
     * preference write.
     */
    final SideFragmentSettings settings;
    /**
     * The clock color dialog whose swatch views are looked up on each click and which the close
     * action dismisses.
     */
    final Dialog dialog;
    public final int action;

    public ClockColorClickListener(SideFragmentSettings settings, Dialog dialog, int actionId){
        action = actionId;
        this.settings = settings;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        SideFragmentSettings settings = this.settings;
        Dialog dialog = this.dialog;

        // The action code is fixed per instance, so each button's listener always takes the same
        // branch.
        switch (this.action) {
            case 0:
                /// "Default" button
                {
                    // The defaults are kept as decimal strings because applyClockHourColor and
                    // applyClockMinColor take a string and parse it; the same two numbers are the
                    // fallbacks in cases 1 and 2, so changing one means changing the other.
                    String defaultHourColor = "-1714824984";
                    String defaultMinColor = "-1720456344";
                    ImageView hourColorView = (ImageView) dialog.findViewById(R.id.clockHourColor);
                    ImageView minColorView = (ImageView) dialog.findViewById(R.id.clockMinColor);
                    hourColorView.setBackgroundColor(Integer.valueOf(defaultHourColor).intValue());
                    minColorView.setBackgroundColor(Integer.valueOf(defaultMinColor).intValue());
                    SideFragmentSettingHelper.applyClockHourColor(settings.mainActivity, defaultHourColor);
                    SideFragmentSettingHelper.applyClockMinColor(settings.mainActivity, defaultMinColor);
                    // Stored through Long.valueOf, so the negative int value keeps its sign; cases
                    // 1 and 2 cast it back to int when reading.
                    Utility.setPreferenceLong(settings.mainActivity, "pref_clock_color_hour", Long.valueOf(defaultHourColor).longValue());
                    Utility.setPreferenceLong(settings.mainActivity, "pref_clock_color_min", Long.valueOf(defaultMinColor).longValue());

                    break;
                }

            case 1:
                /// Hour Color Picker
                try {
                    final ImageView hourColor = dialog.findViewById(R.id.clockHourColor);
                    // OR-ing with 0xff000000 sets the alpha byte to full, so the picker always
                    // starts from an opaque color; if the preference is missing, the default hour
                    // value is used.
                    int oldColor = 0xff000000 | (int)Utility.getPreferenceLong(settings.mainActivity, "pref_clock_color_hour", -1714824984);
                    // The picked color is handled by ClockColorListener, with code 1 marking the
                    // hour swatch as its target.
                    new AmbilWarnaDialog(settings.mainActivity, oldColor, new ClockColorListener(this, hourColor, 1)).show();
                } catch (Exception exception1) {
                    // A failure to open the picker is only logged, so the settings dialog stays
                    // usable.
                    ErrorLogger.logException(exception1, new StringBuilder("AmbilWarnaDialog hourColorLL: "), "SideFragmentSettings");
                }
                break;

            case 2:
                ///Minute Color Picker
                try {
                    ImageView minuteColor = dialog.findViewById(R.id.clockMinColor);
                    // Same seeding as the hour picker, but with the minute preference and its own
                    // default.
                    int oldColor = 0xff000000 | (int)Utility.getPreferenceLong(settings.mainActivity, "pref_clock_color_min", -1720456344);
                    new AmbilWarnaDialog(settings.mainActivity, oldColor, new ClockColorListener(this, minuteColor, 2)).show();
                } catch (Exception exception2) {
                    ErrorLogger.logException(exception2, new StringBuilder("AmbilWarnaDialog minColorLL: "), "SideFragmentSettings");
                }
                break;

            default:
                //"Close" Button
                try {
                    // Any exception from dismiss is swallowed, so a failed dismiss does nothing
                    // visible.
                    dialog.dismiss();
                } catch (Exception e) { }
                break;
        }
    }
}
