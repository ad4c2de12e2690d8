/*
 * Checks the static helpers that turn stored setting codes into values and labels, using only
 * Robolectric resources and bare TextViews with no activity UI. Codes are strings counted from
 * "1", so item i of a choice list is stored as "i + 1". assertListMatchesLabels walks each string
 * array, passes each code to a setter and compares the TextView text with the array entry. Other
 * tests pin the fallbacks for unknown codes and the order in which the weather location label
 * picks its source.
 */
package com.drarinor.socialframe.Settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.drarinor.socialframefree.R;

import app.prefs.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' code tables and label mappings. */
@RunWith(RobolectricTestRunner.class)
public class SideFragmentSettingHelperTest {

    /**
     * Application context from Robolectric; it supplies both the resources and the TextViews.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void syncCodesMapToIntervalsAndPhotoCounts() {
        // Code "1" maps to zero milliseconds, not to a short interval.
        assertEquals(0L, SideFragmentSettingHelper.toSyncIntervalMillis("1"));
        assertEquals(60000L, SideFragmentSettingHelper.toSyncIntervalMillis("2"));
        assertEquals(10800000L, SideFragmentSettingHelper.toSyncIntervalMillis("10"));
        assertEquals(86400000L, SideFragmentSettingHelper.toSyncIntervalMillis("14"));
        // Thirty days is 2,592,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so the helper
        // must work in long.
        assertEquals("beyond int range", 2592000000L, SideFragmentSettingHelper.toSyncIntervalMillis("19"));
        // Unknown codes fall back to a default instead of throwing.
        assertEquals("unknown code: one hour", 3600000L, SideFragmentSettingHelper.toSyncIntervalMillis("20"));

        assertEquals(10, SideFragmentSettingHelper.toSyncPhotoCount("1"));
        assertEquals(200, SideFragmentSettingHelper.toSyncPhotoCount("8"));
        // Code "9" is one past the last listed count and gets the fallback of 30.
        assertEquals("unknown code: 30", 30, SideFragmentSettingHelper.toSyncPhotoCount("9"));
    }

    /** The choice dialogs store item index + 1; the row then shows that code's label. */
    @Test
    public void eachChoiceItemShowsAsTheLabelOfItsCode() {
        assertListMatchesLabels(R.array.photo_position, (tv, c) -> SideFragmentSettingHelper.setPhotoPositionLabel(tv, c));
        assertListMatchesLabels(R.array.photo_animation, (tv, c) -> SideFragmentSettingHelper.setPhotoAnimationTypeLabel(tv, c));
        assertListMatchesLabels(R.array.photo_animation_transition, (tv, c) -> SideFragmentSettingHelper.setPhotoTransitionLabel(tv, c));
        assertListMatchesLabels(R.array.photo_order, (tv, c) -> SideFragmentSettingHelper.setPhotoOrderLabel(tv, c));
        assertListMatchesLabels(R.array.photo_latest_duration, (tv, c) -> SideFragmentSettingHelper.setLatestPhotoDurationLabel(tv, c));
        // Both sync-cycle setters use the social_media_cycle list and get null as their first
        // argument, so the label must come out right while that argument is null.
        assertListMatchesLabels(R.array.social_media_cycle, (tv, c) -> SideFragmentSettingHelper.setFbSyncCycleAndReschedule(null, tv, c));
        assertListMatchesLabels(R.array.social_media_cycle, (tv, c) -> SideFragmentSettingHelper.setContentSyncCycleAndReschedule(null, tv, c));
        assertListMatchesLabels(R.array.sync_photo, (tv, c) -> SideFragmentSettingHelper.setSyncPhotoCountLabelFull(tv, c));
        assertListMatchesLabels(R.array.sync_photo_500px, (tv, c) -> SideFragmentSettingHelper.setSyncPhotoCountLabel(tv, c));
        assertListMatchesLabels(R.array.clock_size, (tv, c) -> SideFragmentSettingHelper.setClockSizeLabel(tv, c));
        assertListMatchesLabels(R.array.clock_hourtype, (tv, c) -> SideFragmentSettingHelper.setClockHourTypeLabel(tv, c));
        assertListMatchesLabels(R.array.weather_unit, (tv, c) -> SideFragmentSettingHelper.setWeatherUnitLabel(tv, c));
    }

    @Test
    public void unknownCodesLeaveTheLabel() {
        TextView label = new TextView(context);
        label.setText("before");
        // Code "7" is outside the shorter sync_photo_500px list, so this setter must leave the
        // text alone.
        SideFragmentSettingHelper.setSyncPhotoCountLabel(label, "7");
        SideFragmentSettingHelper.setPhotoPositionLabel(label, "3");
        // Codes start at "1", so "0" is never a valid code.
        SideFragmentSettingHelper.setClockDisplayLabel(label, "0");
        assertEquals("before", label.getText().toString());
        // The full photo-count list does contain code "7", so the same code now changes the label.
        SideFragmentSettingHelper.setSyncPhotoCountLabelFull(label, "7");
        assertEquals(context.getString(R.string.preference_sync_photo_150), label.getText().toString());
    }

    @Test
    public void locationLabelFollowsTheLocationMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TextView label = new TextView(context);
        // A null label must be accepted without throwing.
        SideFragmentSettingHelper.refreshWeatherLocationLabel(activity, null);
        SideFragmentSettingHelper.refreshWeatherLocationLabel(activity, label);
        // With no stored location of either kind, the label asks the user to enter a city.
        assertEquals(context.getString(R.string.weather_enter_city), label.getText().toString());

        // Once an auto-detected city name is stored, it appears in brackets after the auto label.
        Utility.setPreferenceString(context, "gps_location_city_name", "New%20York%2C%20NY");
        SideFragmentSettingHelper.refreshWeatherLocationLabel(activity, label);
        assertEquals(context.getString(R.string.preference_weather_location_auto) + " [New York%2C NY]", label.getText().toString());

        // Manual mode wins over the stored auto name; with no manual name yet, the row shows the
        // plain manual label.
        Utility.setPreferenceLong(context, "is_location_manual", 1L);
        SideFragmentSettingHelper.refreshWeatherLocationLabel(activity, label);
        assertEquals(context.getString(R.string.preference_weather_location_manual), label.getText().toString());
        Utility.setPreferenceString(context, "pref_weather_location_visual", "Oslo, Norway");
        SideFragmentSettingHelper.refreshWeatherLocationLabel(activity, label);
        assertEquals("Oslo, Norway", label.getText().toString());
    }

    /**
     * Lets each helper, whatever its own parameters, be passed as a label-plus-code setter.
     */
    private interface LabelSetter {
        void set(TextView label, String code);
    }

    /**
     * Fails on the first item whose label differs from its list entry, and names the array
     * resource and item index.
     */
    private void assertListMatchesLabels(int arrayId, LabelSetter setter) {
        String[] items = context.getResources().getStringArray(arrayId);
        TextView label = new TextView(context);
        for (int i = 0; i < items.length; i++) {
            // Clearing the text first means a setter that ignores the code leaves "", which fails
            // against a non-empty entry.
            label.setText("");
            setter.set(label, "" + (i + 1));
            assertEquals(context.getResources().getResourceEntryName(arrayId) + " item " + i, items[i], label.getText().toString());
        }
    }
}
