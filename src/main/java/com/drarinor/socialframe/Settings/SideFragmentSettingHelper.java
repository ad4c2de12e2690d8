/*
 * Static helpers that turn stored settings option codes, the strings "1", "2" and so on, into
 * display labels, numeric values and effects on the main activity. Label setters pick a string
 * resource per code and leave the TextView as it was for unrecognized codes. Other helpers apply
 * values: clock colors and size on the activity's ClockView, the photo interval on
 * displayController, the screen lock from the sleep option and charging state, and sync
 * rescheduling. The weather location dialog is built from is_location_manual and the stored city,
 * then hands toggling to EditTextEnabler and saving to WeatherLocationSaveListener.
 */
package com.drarinor.socialframe.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinor.socialframe.ClockView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import app.prefs.Utility;

/**
 * Declared abstract and holding only static methods, so it acts as a namespace and cannot be
 * instantiated.
 */
public abstract class SideFragmentSettingHelper {
    /**
     * Maps a sync cycle code to milliseconds. For example, "7" gives 1800*1000 = 1,800,000 ms (30
     * minutes), and "19" gives 30*24*60*60*1000 = 2,592,000,000 ms. That last value exceeds int
     * range, which is why every product carries a long literal.
     */
    public static long toSyncIntervalMillis(String num) {
        // Code "1" yields zero, unlike every other code.
        if (num.equals("1")) return 0L;
        if (num.equals("2")) return 60L*1000;
        if (num.equals("3")) return 120L*1000;
        if (num.equals("4")) return 180L*1000;
        if (num.equals("5")) return 300L*1000;
        if (num.equals("6")) return 600L*1000;
        if (num.equals("7")) return 1800L*1000;
        if (num.equals("8")) return 60L*60*1000;
        if (num.equals("9")) return 2*60L*60*1000;
        if (num.equals("10")) return 3*60L*60*1000;
        if (num.equals("11")) return 6*60L*60*1000;
        if (num.equals("12")) return 9*60L*60*1000;
        if (num.equals("13")) return 12*60L*60*1000;
        if (num.equals("14")) return 24*60L*60*1000;
        if (num.equals("15")) return 2*24*60L*60*1000;
        if (num.equals("16")) return 3*24*60L*60*1000;
        if (num.equals("17")) return 7*24*60L*60*1000;
        if (num.equals("18")) return 14*24*60L*60*1000;
        if (num.equals("19")) return 30*24*60L*60*1000;
        // Any unrecognized code, including an empty string, falls back to one hour, the same as
        // "8".
        return 60L*60*1000;
    }

    /**
     * Codes "1" to "8" map to photo counts from 10 to 200; any other code falls back to 30, the
     * same as "3".
     */
    public static int toSyncPhotoCount(String num) {
        if (num.equals("1")) return 10;
        if (num.equals("2")) return 20;
        if (num.equals("3")) return 30;
        if (num.equals("4")) return 50;
        if (num.equals("5")) return 75;
        if (num.equals("6")) return 100;
        if (num.equals("7")) return 150;
        if (num.equals("8")) return 200;
        return 30;
    }

    /**
     * Covers only codes "1" to "6". Codes "7" and "8", which toSyncPhotoCount maps to 150 and 200,
     * leave the label unchanged; setSyncPhotoCountLabelFull covers all eight.
     */
    public static void setSyncPhotoCountLabel(TextView label, String num) {
        if (num.equals("1")) label.setText(R.string.preference_sync_photo_10);
        else if (num.equals("2")) label.setText(R.string.preference_sync_photo_20);
        else if (num.equals("3")) label.setText(R.string.preference_sync_photo_30);
        else if (num.equals("4")) label.setText(R.string.preference_sync_photo_50);
        else if (num.equals("5")) label.setText(R.string.preference_sync_photo_75);
        else if (num.equals("6")) label.setText(R.string.preference_sync_photo_100);
    }

    /**
     * Sets the label and three icons together. Higher codes switch more icons to their disabled
     * variants: "1" shows all three enabled, "2" disables face-down, and "3" disables face-down
     * and face-up, while face-angle stays enabled in every case. Unknown codes change nothing.
     */
    public static void setPowerConnectedOption(TextView label, ImageView faceDownIcon, ImageView faceUpIcon, ImageView faceAngleIcon, String option) {
        if (option.equals("1")) {
            label.setText(R.string.preference_title_power_connected_option_1);
            faceDownIcon.setImageResource(R.drawable.facedown);
            faceUpIcon.setImageResource(R.drawable.faceup);
            faceAngleIcon.setImageResource(R.drawable.face_angle);
        } else if (option.equals("2")) {
            label.setText(R.string.preference_title_power_connected_option_2);
            faceDownIcon.setImageResource(R.drawable.facedown_disable);
            faceUpIcon.setImageResource(R.drawable.faceup);
            faceAngleIcon.setImageResource(R.drawable.face_angle);
        } else if (option.equals("3")) {
            label.setText(R.string.preference_title_power_connected_option_3);
            faceDownIcon.setImageResource(R.drawable.facedown_disable);
            faceUpIcon.setImageResource(R.drawable.faceup_disable);
            faceAngleIcon.setImageResource(R.drawable.face_angle);
        }
    }

    public static void applyClockHourColor(MainActivity activity, String color) {
        // Integer.valueOf parses the string as a signed decimal, as in the defaults used by
        // ClockColorClickListener, and a non-numeric string throws NumberFormatException. The hour
        // color goes to the clock's primary color.
        activity.getAppManager().getClockView().setPrimaryColor(Integer.valueOf(color));
    }

    public static void applyClockMinColor(MainActivity activity, String color) {
        // The minute color goes to the clock's secondary color, parsed the same way as the hour
        // color.
        activity.getAppManager().getClockView().setSecondaryColor(Integer.valueOf(color));
    }

    /**
     * Only the label changes here; codes other than "1" and "2" leave it as it was.
     */
    public static void setClockDisplayLabel(TextView label, String option) {
        if (option.equals("1")) label.setText(R.string.preference_clock_display_on);
        else if (option.equals("2")) label.setText(R.string.preference_clock_display_off);
    }

    /**
     * Codes "1" to "3" select the auto, 12-hour and 24-hour labels; the clock itself is not
     * touched here.
     */
    public static void setClockHourTypeLabel(TextView label, String type) {
        if (type.equals("1")) label.setText(R.string.preference_clock_hourtype_auto);
        else if (type.equals("2")) label.setText(R.string.preference_clock_hourtype_12);
        else if (type.equals("3")) label.setText(R.string.preference_clock_hourtype_24);
    }

    /**
     * Label counterpart of applyClockSize, using the same codes "1" to "3".
     */
    public static void setClockSizeLabel(TextView label, String size) {
        if (size.equals("1")) label.setText(R.string.preference_clock_size_small);
        else if (size.equals("2")) label.setText(R.string.preference_clock_size_medium);
        else if (size.equals("3")) label.setText(R.string.preference_clock_size_large);
    }

    /**
     * The label is updated even when activity is null; rescheduling happens only with a non-null
     * activity. This variant schedules two syncs, while setContentSyncCycleAndReschedule schedules
     * one.
     */
    public static void setFbSyncCycleAndReschedule(MainActivity activity, TextView label, String num) {
        setFbSyncCycleLabel(label, num);
        if (activity != null) {
            activity.scheduleFacebookSync();
            activity.scheduleFiveHundredSync();
        }
    }

    /**
     * Shares setFbSyncCycleLabel with the other sync helper, so both settings use the same codes,
     * "1" to "19".
     */
    public static void setContentSyncCycleAndReschedule(MainActivity activity, TextView label, String num) {
        setFbSyncCycleLabel(label, num);
        if (activity != null) {
            activity.scheduleSocialMediaSync();
        }
    }

    /**
     * Label-only mapping for codes "1" to "7"; other codes keep the current text.
     */
    public static void setLatestPhotoDurationLabel(TextView label, String num) {
        if (num.equals("1")) label.setText(R.string.preference_photo_filter_latest_duration_1);
        else if (num.equals("2")) label.setText(R.string.preference_photo_filter_latest_duration_2);
        else if (num.equals("3")) label.setText(R.string.preference_photo_filter_latest_duration_3);
        else if (num.equals("4")) label.setText(R.string.preference_photo_filter_latest_duration_4);
        else if (num.equals("5")) label.setText(R.string.preference_photo_filter_latest_duration_5);
        else if (num.equals("6")) label.setText(R.string.preference_photo_filter_latest_duration_6);
        else if (num.equals("7")) label.setText(R.string.preference_photo_filter_latest_duration_7);
    }

    /**
     * Same mapping as setSyncPhotoCountLabel, extended with codes "7" and "8" for 150 and 200.
     */
    public static void setSyncPhotoCountLabelFull(TextView label, String num) {
        if (num.equals("1")) label.setText(R.string.preference_sync_photo_10);
        else if (num.equals("2")) label.setText(R.string.preference_sync_photo_20);
        else if (num.equals("3")) label.setText(R.string.preference_sync_photo_30);
        else if (num.equals("4")) label.setText(R.string.preference_sync_photo_50);
        else if (num.equals("5")) label.setText(R.string.preference_sync_photo_75);
        else if (num.equals("6")) label.setText(R.string.preference_sync_photo_100);
        else if (num.equals("7")) label.setText(R.string.preference_sync_photo_150);
        else if (num.equals("8")) label.setText(R.string.preference_sync_photo_200);
    }

    /**
     * Codes "1" to "4" select none, slow, normal and fast pan-zoom labels.
     */
    public static void setPhotoAnimationTypeLabel(TextView label, String animation) {
        if (animation.equals("1")) label.setText(R.string.preference_photo_animation_type_none);
        else if (animation.equals("2")) label.setText(R.string.preference_photo_animation_type_panzoom_slow);
        else if (animation.equals("3")) label.setText(R.string.preference_photo_animation_type_panzoom);
        else if (animation.equals("4")) label.setText(R.string.preference_photo_animation_type_panzoom_fast);
    }

    /**
     * Each recognized code sets both the label and the display interval in seconds, so the two
     * must be kept in step when adding options; for example, "13" sets the 5m label and 5*60 = 300
     * seconds. activity is dereferenced on every recognized code, so unlike the sync helpers it
     * must not be null. Unknown codes change neither the label nor the interval.
     */
    public static void setPhotoAnimationDuration(MainActivity activity, TextView label, String duration) {
        if (duration.equals("1")) {
            label.setText(R.string.preference_photo_animation_duration_3);
            activity.displayController.setIntervalSeconds(3);
        } else if (duration.equals("2")) {
            label.setText(R.string.preference_photo_animation_duration_4);
            activity.displayController.setIntervalSeconds(4);
        } else if (duration.equals("3")) {
            label.setText(R.string.preference_photo_animation_duration_5);
            activity.displayController.setIntervalSeconds(5);
        } else if (duration.equals("4")) {
            label.setText(R.string.preference_photo_animation_duration_6);
            activity.displayController.setIntervalSeconds(6);
        } else if (duration.equals("5")) {
            label.setText(R.string.preference_photo_animation_duration_7);
            activity.displayController.setIntervalSeconds(7);
        } else if (duration.equals("6")) {
            label.setText(R.string.preference_photo_animation_duration_8);
            activity.displayController.setIntervalSeconds(8);
        } else if (duration.equals("7")) {
            label.setText(R.string.preference_photo_animation_duration_9);
            activity.displayController.setIntervalSeconds(9);
        } else if (duration.equals("8")) {
            label.setText(R.string.preference_photo_animation_duration_10);
            activity.displayController.setIntervalSeconds(10);
        } else if (duration.equals("9")) {
            label.setText(R.string.preference_photo_animation_duration_20);
            activity.displayController.setIntervalSeconds(20);
        } else if (duration.equals("10")) {
            label.setText(R.string.preference_photo_animation_duration_30);
            activity.displayController.setIntervalSeconds(30);
        } else if (duration.equals("11")) {
            label.setText(R.string.preference_photo_animation_duration_1m);
            activity.displayController.setIntervalSeconds(60);
        } else if (duration.equals("12")) {
            label.setText(R.string.preference_photo_animation_duration_2m);
            activity.displayController.setIntervalSeconds(2*60);
        } else if (duration.equals("13")) {
            label.setText(R.string.preference_photo_animation_duration_5m);
            activity.displayController.setIntervalSeconds(5*60);
        } else if (duration.equals("14")) {
            label.setText(R.string.preference_photo_animation_duration_10m);
            activity.displayController.setIntervalSeconds(10*60);
        } else if (duration.equals("15")) {
            label.setText(R.string.preference_photo_animation_duration_30m);
            activity.displayController.setIntervalSeconds(30*60);
        } else if (duration.equals("16")) {
            label.setText(R.string.preference_photo_animation_duration_1h);
            activity.displayController.setIntervalSeconds(60*60);
        } else if (duration.equals("17")) {
            label.setText(R.string.preference_photo_animation_duration_2h);
            activity.displayController.setIntervalSeconds(2*60*60);
        } else if (duration.equals("18")) {
            label.setText(R.string.preference_photo_animation_duration_6h);
            activity.displayController.setIntervalSeconds(6*60*60);
        } else if (duration.equals("19")) {
            label.setText(R.string.preference_photo_animation_duration_12h);
            activity.displayController.setIntervalSeconds(12*60*60);
        } else if (duration.equals("20")) {
            // The largest interval is 24*60*60 = 86,400 seconds, well within int range.
            label.setText(R.string.preference_photo_animation_duration_24h);
            activity.displayController.setIntervalSeconds(24*60*60);
        }
    }

    public static void setPhotoOrderLabel(TextView label, String option) {
        // Codes "1" to "4" select random, name, date and folder-date labels.
        if (option.equals("1")) label.setText(R.string.preference_photo_order_random);
        else if (option.equals("2")) label.setText(R.string.preference_photo_order_name);
        else if (option.equals("3")) label.setText(R.string.preference_photo_order_date);
        else if (option.equals("4")) label.setText(R.string.preference_photo_order_folderdate);
    }

    public static void setPhotoPositionLabel(TextView label, String option) {
        // Only the stretch and fit codes are recognized.
        if (option.equals("1")) label.setText(R.string.preference_photo_position_stretch);
        else if (option.equals("2")) label.setText(R.string.preference_photo_position_fit);
    }

    public static void setPhotoTransitionLabel(TextView label, String option) {
        // Codes "1" to "7" select the transition labels; the transition itself is not applied
        // here.
        if (option.equals("1")) label.setText(R.string.preference_photo_animation_transition_none);
        else if (option.equals("2")) label.setText(R.string.preference_photo_animation_transition_random);
        else if (option.equals("3")) label.setText(R.string.preference_photo_animation_transition_dissolve);
        else if (option.equals("4")) label.setText(R.string.preference_photo_animation_transition_wipe);
        else if (option.equals("5")) label.setText(R.string.preference_photo_animation_transition_push);
        else if (option.equals("6")) label.setText(R.string.preference_photo_animation_transition_rotate);
        else if (option.equals("7")) label.setText(R.string.preference_photo_animation_transition_open);
    }

    /**
     * Code "1" always holds the screen lock. Code "2" holds it only if the device is charging at
     * the moment of the call, because the battery state is read once here and not watched. Other
     * codes neither set the label nor touch the lock.
     */
    public static void setSleepOptionLabel(MainActivity activity, TextView label, String option) {
        if (option.equals("1")) {
            label.setText(R.string.preference_title_sleep_option_1);
            MainActivity.acquireScreenLock(activity);
        } else if (option.equals("2")) {
            label.setText(R.string.preference_title_sleep_option_2);
            // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
            // without registering anything.
            Intent batteryIntent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // A missing EXTRA_PLUGGED gives -1, which matches neither AC nor USB and so counts as
            // not charging, as does any other plug type.
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean charging = status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB;
            if (charging) {
                MainActivity.acquireScreenLock(activity);
            } else {
                MainActivity.releaseScreenLock(activity);
            }
        }
    }

    /**
     * The label is refreshed first in every case; with showOptions false, nothing else happens.
     */
    public static void showWeatherLocationDialog(final MainActivity activity, final TextView label, boolean showOptions) {
        refreshWeatherLocationLabel(activity, label);

        if (showOptions) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_MinWidth);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window features must be requested before setContentView, so this line has to stay
            // above it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_location_setup);
            dialog.setCancelable(true);

            /// Auto check box
            CheckBox autoCheckBox = (CheckBox) dialog.findViewById(R.id.ch_auto);

            /// City input box
            EditText cityInput = (EditText) dialog.findViewById(R.id.location);

            // Only the value 1 means manual. Any other value, including the default 0 for a
            // missing preference, means automatic, with the box checked and the city field
            // disabled.
            long isLocationManual = Utility.getPreferenceLong(activity, "is_location_manual", 0);
            // This state is set before the change listener is attached, so setChecked here does
            // not fire EditTextEnabler and the enabled flag is set by hand to match.
            if (isLocationManual == 1) {
                autoCheckBox.setChecked(false);
                cityInput.setEnabled(true);
            } else {
                autoCheckBox.setChecked(true);
                cityInput.setEnabled(false);
            }

            /// set auto checkbox behavior
            autoCheckBox.setOnCheckedChangeListener(new EditTextEnabler(cityInput));

            /// Initialize city input box
            String city = Utility.getPreferenceString(activity, "pref_weather_location_actual", "");
            // The field is prefilled only with a non-empty stored city, and setSelection puts the
            // cursor after its last character.
            if ((city != null) && (!city.equals(""))) {
                cityInput.setText(city);
                cityInput.setSelection(city.length());
            }

            /// Save button
            TextView saveBtn = (TextView) dialog.findViewById(R.id.dialog_ok);
            // Saving reads the checkbox state at click time, so toggling after the dialog opens
            // decides the outcome.
            saveBtn.setOnClickListener(new WeatherLocationSaveListener(autoCheckBox, activity, label, dialog, cityInput));

            /// Close button
            TextView closeBtn = (TextView) dialog.findViewById(R.id.dialog_close);
            closeBtn.setOnClickListener(new SettingsActionClickListener(dialog, 3));

            // The dialog is cancelable, so back or an outside tap closes it without saving.
            dialog.show();
        }
    }

    public static void setWeatherUnitLabel(TextView label, String unit) {
        if (unit.equals("1")) label.setText(R.string.preference_weather_unit_c);
        else if (unit.equals("2")) label.setText(R.string.preference_weather_unit_f);
    }

    /**
     * A null label returns at once, so callers may pass none. Manual mode shows the stored display
     * name or a generic manual text; automatic mode shows the auto text with the GPS city in
     * brackets, or an enter-city prompt when no city name is stored.
     */
    public static void refreshWeatherLocationLabel(Activity activity, TextView label) {
        if (label == null) {
            return;
        }

        long isLocationManual = Utility.getPreferenceLong(activity, "is_location_manual", 0);
        if (isLocationManual == 1) {
            // Manual location
            String weatherLocationVisual = Utility.getPreferenceString(activity, "pref_weather_location_visual", "");
            if ((weatherLocationVisual == null) || weatherLocationVisual.equals("")) {
                label.setText(activity.getString(R.string.preference_weather_location_manual));
            } else {
                label.setText(weatherLocationVisual);
            }
        } else {
            // Automatic location
            String gpsLocationCityName = Utility.getPreferenceString(activity, "gps_location_city_name", "");
            if ((gpsLocationCityName == null) || gpsLocationCityName.equals("")) {
                label.setText(activity.getString(R.string.weather_enter_city));
            } else {
                // "%20" sequences become spaces before display; for example, "New%20York" is shown
                // as "[New York]" after the auto text.
                gpsLocationCityName = gpsLocationCityName.replace("%20", " ");
                label.setText(activity.getResources().getString(R.string.preference_weather_location_auto) + " [" + gpsLocationCityName + "]");
            }
        }
    }

    /**
     * Codes "1" to "3" map directly to clock sizes 1 to 3. Other codes leave the current
     * mode unchanged.
     */
    public static void applyClockSize(MainActivity activity, String option) {
        ClockView clockView = activity.getAppManager().getClockView();
        if (option.equals("1")) clockView.setClockSize(1);
        else if (option.equals("2")) clockView.setClockSize(2);
        else if (option.equals("3")) clockView.setClockSize(3);
    }

    /**
     * Code "n" maps to the resource ending in n-1, so "1" gives cycle_0 and "19" gives cycle_18.
     * Unknown codes leave the label unchanged.
     */
    private static void setFbSyncCycleLabel(TextView label, String num) {
        if (num.equals("1")) label.setText(R.string.preference_fb_sync_cycle_0);
        else if (num.equals("2")) label.setText(R.string.preference_fb_sync_cycle_1);
        else if (num.equals("3")) label.setText(R.string.preference_fb_sync_cycle_2);
        else if (num.equals("4")) label.setText(R.string.preference_fb_sync_cycle_3);
        else if (num.equals("5")) label.setText(R.string.preference_fb_sync_cycle_4);
        else if (num.equals("6")) label.setText(R.string.preference_fb_sync_cycle_5);
        else if (num.equals("7")) label.setText(R.string.preference_fb_sync_cycle_6);
        else if (num.equals("8")) label.setText(R.string.preference_fb_sync_cycle_7);
        else if (num.equals("9")) label.setText(R.string.preference_fb_sync_cycle_8);
        else if (num.equals("10")) label.setText(R.string.preference_fb_sync_cycle_9);
        else if (num.equals("11")) label.setText(R.string.preference_fb_sync_cycle_10);
        else if (num.equals("12")) label.setText(R.string.preference_fb_sync_cycle_11);
        else if (num.equals("13")) label.setText(R.string.preference_fb_sync_cycle_12);
        else if (num.equals("14")) label.setText(R.string.preference_fb_sync_cycle_13);
        else if (num.equals("15")) label.setText(R.string.preference_fb_sync_cycle_14);
        else if (num.equals("16")) label.setText(R.string.preference_fb_sync_cycle_15);
        else if (num.equals("17")) label.setText(R.string.preference_fb_sync_cycle_16);
        else if (num.equals("18")) label.setText(R.string.preference_fb_sync_cycle_17);
        else if (num.equals("19")) label.setText(R.string.preference_fb_sync_cycle_18);
    }
}
