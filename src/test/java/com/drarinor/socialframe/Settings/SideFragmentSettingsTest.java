/*
 * Drives a real MainActivity under Robolectric the way a user would: it clicks rows in the
 * settings fragment's view, answers the dialogs they open through ShadowDialog, then checks both
 * the stored preference and its effect on the activity. Choice rows store the picked item's index
 * plus one as a string; check rows flip a "0"/"1" flag and may enable or disable dependent rows.
 * Each test builds a fresh activity in open() and tears down activity and static state in close().
 * A stub server is started once for the class, before any activity exists.
 */
package com.drarinor.socialframe.Settings;

import static com.drarinor.socialframe.Started.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinor.socialframe.ClockView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframe.FileManager.TestImages;
import com.drarinor.socialframefree.R;

import app.prefs.FileDatabaseAdapter;
import app.prefs.TransitionAnimations;
import app.prefs.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/** The settings panel's jobs, as a user does them in the panel that MainActivity hosts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SideFragmentSettingsTest {

    /**
     * Kept so close() can run the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Root view of the settings fragment; every row and label is looked up in it.
     */
    private View panel;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void open() {
        // A device always holds the sticky battery state, which the sleep option reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // setup() runs the activity through create, start and resume, so the fragment's view
        // exists when panel is read below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        panel = activity.settingsFragment.getView();
    }

    @After
    public void close() throws InterruptedException {
        // The app's statics (running flag, hour type) must not carry over into the next test.
        controller.pause().stop().destroy();
        Started.endAll();
        // clockRowsChangeTheClock sets this static hour type to "3"; clearing it keeps later tests
        // on the default.
        ClockView.mPreferenceClockHour = null;
    }

    /** Photos of a chosen folder, dated days ago, by name. */
    private List<String> choosePhotos(int... daysAgo) throws Exception {
        // The photos go in a "trip" folder under the app's external files directory.
        File folder = new File(activity.getExternalFilesDir(null), "trip");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < daysAgo.length; i++) {
            File photo = TestImages.jpeg(new File(folder, "photo" + i + ".jpg"), null);
            // Backdates each file; for 30 days the long literal gives 30 * 86,400,000 =
            // 2,592,000,000 ms, which would overflow in int arithmetic.
            photo.setLastModified(System.currentTimeMillis() - daysAgo[i] * 86400000L);
            paths.add(photo.getPath());
        }
        FileDatabaseAdapter db = new FileDatabaseAdapter(activity);
        db.open();
        // Registers the folder in the file database so the slideshow draws its photos from it.
        db.addFile(1, folder.getPath());
        db.close();
        // A one-second interval lets the tests see several photos shown in turn without long
        // waits.
        activity.slideshowManager.setIntervalSeconds(1);
        return paths;
    }

    @Test
    public void choiceRowsStoreShowAndApplyTheChoice() throws Exception {
        // a new photo order: the show goes on over the chosen photos, in that order
        List<String> photos = choosePhotos(0, 0, 0);
        // Item index 1 is stored as code "2".
        choose(R.id.ll_photo_order, 1);
        assertEquals("2", pref("pref_animation_order"));
        // Waits until the three photos appear back to back, in the order they were created, in the
        // shown sequence.
        List<String> shown = Started.shown(activity, seen -> Collections.indexOfSubList(seen, photos) >= 0);
        assertTrue("by name: " + shown, Collections.indexOfSubList(shown, photos) >= 0);

        choose(R.id.ll_photo_position, 0);
        assertEquals("1", pref("pref_photo_position"));
        // Position code "1" maps to a centre crop on the switcher.
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.switcherView.getScaleType());

        choose(R.id.ll_photo_transition_anim, 3);
        // Item index 3 becomes transition type 4 on the slideshow manager.
        assertEquals(4, activity.slideshowManager.transitionType);
        assertEquals(activity.getString(R.string.preference_photo_animation_transition_wipe), text(R.id.tv_photo_transition_anim));

        choose(R.id.ll_photo_duration, 10);
        assertEquals("11", pref("pref_animation_duration"));
        // Item index 10 (code "11") means one minute; the stored duration adds the transition time
        // on top of the 60,000 ms.
        assertEquals(60 * 1000 + TransitionAnimations.DURATION_TRANSITION, TransitionAnimations.DURATION);
        assertEquals(activity.getString(R.string.preference_photo_animation_duration_1m), text(R.id.tv_photo_duration));

        choose(R.id.ll_sync_content_cycle, 0);
        assertEquals("1", pref("pref_sm_sync_contents_cycle"));
        assertEquals(activity.getString(R.string.preference_fb_sync_cycle_0), text(R.id.tv_sync_content_cycle));
    }

    @Test
    public void checkRowsStoreTheirValueAndApplyIt() throws Exception {
        // new photos only (of the last week): the show goes on without the older one
        List<String> photos = choosePhotos(0, 30, 1);
        panel.findViewById(R.id.ll_photo_filter_latest).performClick();
        assertEquals("1", pref("pref_photo_all_new"));
        // Waits until more than three photos are shown, so the two eligible ones have repeated and
        // the old one had its chance to appear.
        List<String> shown = Started.shown(activity, seen -> seen.size() > 3);
        assertTrue(shown.contains(photos.get(0)) && shown.contains(photos.get(2)));
        assertFalse(shown.contains(photos.get(1)));

        panel.findViewById(R.id.ll_sync_wifi).performClick();
        assertEquals("1", pref("pref_sm_sync_wifi"));
        assertTrue(((CheckBox) panel.findViewById(R.id.check_sync_wifi)).isChecked());

        panel.findViewById(R.id.ll_tw_sync_photo).performClick();
        // This row starts on, so one click stores "0" and disables the row that depends on it.
        assertEquals("0", pref("pref_twitter_sync_enable"));
        assertFalse(panel.findViewById(R.id.ll_tw_maximum).isEnabled());

        panel.findViewById(R.id.ll_power_lock_screen).performClick();
        assertEquals("0", pref("pref_lock_screen"));
        // Turning the lock-screen option off leaves the keyguard lock enabled.
        assertTrue(shadowOf(activity.keyguardLock).isEnabled());

        panel.findViewById(R.id.ll_power_auto_launch).performClick();
        assertEquals("0", pref("pref_power_connected"));
        assertFalse(panel.findViewById(R.id.ll_power_auto_launch_option).isEnabled());
    }

    @Test
    public void clockRowsChangeTheClock() {
        choose(R.id.ll_clock_12_24, 2);
        assertEquals("3", ClockView.mPreferenceClockHour);

        choose(R.id.ll_clock_size, 0);
        TextView hour = (TextView) activity.findViewById(R.id.clock_hour);
        // 46 sp converted to pixels with scaledDensity, within half a pixel.
        assertEquals(46f * activity.getResources().getDisplayMetrics().scaledDensity, hour.getTextSize(), 0.5f);

        // The picker starts from the stored colour; its OK stores and shows it with alpha 0x99.
        Utility.setPreferenceLong(activity, "pref_clock_color_hour", 0xFF00FF00L);
        panel.findViewById(R.id.ll_clock_color).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        // Opens the hour colour picker from the colour dialog, then confirms it with the positive
        // button.
        colours.findViewById(R.id.hourColorLL).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 0xFF00FF00 comes back as 0x9900FF00: the alpha byte becomes 0x99 and the RGB part is
        // kept. The value is stored as a long, so it is cast to int to compare.
        assertEquals(0x9900FF00, (int) Utility.getPreferenceLong(activity, "pref_clock_color_hour", 0));
        assertEquals(0x9900FF00, hour.getCurrentTextColor());

        panel.findViewById(R.id.ll_clock_show_hide).performClick();
        // One click on the show/hide row stores "2", hides the clock/weather view and disables the
        // size row.
        assertEquals("2", pref("pref_clock_display"));
        assertEquals(View.GONE, activity.findViewById(R.id.id_clock_weather).getVisibility());
        assertFalse(panel.findViewById(R.id.ll_clock_size).isEnabled());
    }

    @Test
    public void weatherRowsStoreUnitAndLocation() {
        choose(R.id.ll_clock_degree_type, 1);
        assertEquals("2", pref("pref_weather_unit"));
        assertEquals(activity.getString(R.string.preference_weather_unit_f), text(R.id.tv_clock_degree_type));

        // Starts in manual mode with a stored GPS fix, so the dialog has something to clear.
        Utility.setPreferenceLong(activity, "is_location_manual", 1L);
        Utility.setPreferenceString(activity, "gps_location", "59.9,10.7");
        panel.findViewById(R.id.ll_clock_location).performClick();
        Dialog location = ShadowDialog.getLatestDialog();
        ((CheckBox) location.findViewById(R.id.ch_auto)).setChecked(true);
        location.findViewById(R.id.dialog_ok).performClick();
        // Choosing auto in the dialog and pressing OK clears manual mode, empties the stored fix
        // and closes the dialog.
        assertEquals(0L, Utility.getPreferenceLong(activity, "is_location_manual", 1L));
        assertEquals("", pref("gps_location"));
        assertFalse(location.isShowing());
    }

    @Test
    public void scheduleStoresBothTimesAndSetsTheAlarm() {
        panel.findViewById(R.id.ll_power_schedule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView on = (TextView) dialog.findViewById(R.id.dialog_turn_on);
        TextView off = (TextView) dialog.findViewById(R.id.dialog_turn_off);
        // Defaults before anything is stored: on at 7:00 am, off at 12:00 am.
        assertEquals("7:00 am", on.getText().toString());
        assertEquals("12:00 am", off.getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ((CheckBox) dialog.findViewById(R.id.chTurnOn)).setChecked(true);
        assertEquals("1", pref("pref_schedule_on"));
        // Ticking the box stores "1" and schedules two alarms at once, before OK is pressed.
        assertEquals("ticking turn on sets its alarms", 2, alarms.getScheduledAlarms().size());
        on.performClick();
        // Hour digits 1 and 1 give 11, minute digits 3 and 0 give 30, and am/pm index 1 gives pm,
        // so 11:30 pm.
        setTime(dialog, 1, 1, 3, 0, 1);
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("11:30 pm", on.getText().toString());
        assertEquals(1L, Utility.getPreferenceLong(activity, "np_am_pmtrue", 0));

        Calendar at = Calendar.getInstance();
        // The next alarm fires at the chosen turn-on time, 23:30 local.
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        off.performClick();
        // Hour digits 1 and 0 give 10, minute digits 4 and 5 give 45, and index 0 gives am, so
        // 10:45 am.
        setTime(dialog, 1, 0, 4, 5, 0);
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("10:45 am", off.getText().toString());
        assertEquals(0L, Utility.getPreferenceLong(activity, "np_hour_2false", 2));
        // Editing the off time leaves the stored on time unchanged.
        assertEquals("11:30 pm", on.getText().toString());

        ((CheckBox) dialog.findViewById(R.id.chTurnOn)).setChecked(false);
        // Unticking cancels every alarm the schedule set.
        assertTrue("unticking turn on leaves no alarm", alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firstHourDigitSetsTheSecondDigitsRange() {
        NumberPicker second = new NumberPicker(activity);
        ClockColorListener listener = new ClockColorListener(null, second, 0);
        // A first hour digit of 1 limits the second digit to 0–2, allowing hours 10 to 12.
        listener.onValueChange(null, 0, 1);
        assertEquals(0, second.getMinValue());
        assertEquals(2, second.getMaxValue());
        // A first digit of 0 allows 1–9, so hour 00 cannot be picked.
        listener.onValueChange(null, 1, 0);
        assertEquals(1, second.getMinValue());
        assertEquals(9, second.getMaxValue());
    }

    @Test
    public void categoryHeadersCollapseAndExpand() {
        LinearLayout photos = (LinearLayout) panel.findViewById(R.id.ll_photo_category);
        panel.findViewById(R.id.tv_photo_category).performClick();
        // Idling the looper for one second lets delayed work in the collapse run before visibility
        // is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, photos.getVisibility());
        panel.findViewById(R.id.tv_photo_category).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, photos.getVisibility());
    }

    @Test
    public void generalRowsSendTheirIntentsAndDialogs() {
        panel.findViewById(R.id.ll_general_rate).performClick();
        // The rate row opens the store page for this free package; the buy row is visible and
        // points at the full package.
        assertEquals("market://details?id=com.drarinor.socialframefree", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_general_buy).getVisibility());
        panel.findViewById(R.id.ll_general_buy).performClick();
        assertEquals("market://details?id=com.drarinor.socialframe", shadowOf(activity).getNextStartedActivity().getDataString());

        panel.findViewById(R.id.ll_general_email).performClick();
        // The email row starts a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        panel.findViewById(R.id.ll_general_comming_soon).performClick();
        // The vote button in the coming-soon dialog opens its own web link.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_vote).performClick();
        assertEquals("http://www.facebook.com/questions/255627851219221/", shadowOf(activity).getNextStartedActivity().getDataString());

        panel.findViewById(R.id.ll_general_faq).performClick();
        Dialog faq = ShadowDialog.getLatestDialog();
        faq.findViewById(R.id.dialog_close).performClick();
        assertFalse(faq.isShowing());

        panel.findViewById(R.id.ll_apps_gmail_unread).performClick();
        assertEquals("market://details?id=com.drarinor.unreadgmailbadgefree", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeRowsOpenNothingWhereNoAppTakesTheStoreLink() {
        // With activity checking on, Robolectric refuses starts that no activity resolves; the
        // store rows must cope with that and start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (int row : new int[] { R.id.ll_general_rate, R.id.ll_general_buy, R.id.ll_apps_gmail_unread, R.id.ll_apps_more }) {
            panel.findViewById(row).performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void accountRowsStartSignInOrRemoval() throws Exception {
        panel.findViewById(R.id.ll_fb_add_account).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        panel.findViewById(R.id.ll_tw_add_account).performClick();
        // The Twitter authorize page opens only after background work, so the test polls until an
        // activity has been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("oauth/authorize"));

        // With an account already marked valid, the row asks to remove it; confirming clears the
        // flag and the title reverts to not authorized.
        Utility.setPreferenceString(activity, "account_valid", "1");
        panel.findViewById(R.id.ll_tw_add_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", Utility.getPreferenceString(activity, "account_valid", ""));
        assertEquals(activity.getString(R.string.preference_tw_title_not_authorized), text(R.id.tv_tw_add_account_title));
    }

    /**
     * Clicks a choice row, picks the list item at index (used as both position and id), then idles
     * the main looper so work the listener posts has run before any assertion.
     */
    private void choose(int rowId, int index) {
        panel.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the schedule dialog's five pickers: two hour digits, two minute digits and the am/pm
     * index.
     */
    private static void setTime(Dialog dialog, int hour1, int hour2, int min1, int min2, int amPm) {
        ((NumberPicker) dialog.findViewById(R.id.np_hour_1)).setValue(hour1);
        ((NumberPicker) dialog.findViewById(R.id.np_hour_2)).setValue(hour2);
        ((NumberPicker) dialog.findViewById(R.id.np_min_1)).setValue(min1);
        ((NumberPicker) dialog.findViewById(R.id.np_min_2)).setValue(min2);
        ((NumberPicker) dialog.findViewById(R.id.np_ampm)).setValue(amPm);
    }

    /**
     * Reads a string preference with null as the default, so a key never written shows as null.
     */
    private String pref(String key) {
        return Utility.getPreferenceString(activity, key, null);
    }

    /**
     * Current text of a label inside the settings panel.
     */
    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }
}
