/*
 * Handles every tap in the settings side panel, chosen by an action code fixed at construction.
 * Some codes make one call on the fragment or main activity. Several open a single-choice dialog
 * seeded with the current preference. Others build whole dialogs, start login, store or e-mail
 * intents, or collapse a category. The schedule dialog (code 14) is wired up here and then driven
 * by helper listeners that each get this instance as their parent; LayoutHideOnShowListener, for
 * one, reaches the fragment through it.
 */
package com.drarinor.socialframe.Settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.Facebook.SideFragmentFb;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import app.prefs.Utility;
import text.StringUtil;

import java.util.Arrays;

import net.simonvt.numberpicker.NumberPicker;

final class SettingsItemClickListener
  implements View.OnClickListener
{
  /**
   * Codes 0 to 28 each have a case. Any other value runs the default branch, which opens a store
   * listing as 28 does.
   */
  public final int action;
  final SideFragmentSettings settingsFragment;
  
  public SettingsItemClickListener(SideFragmentSettings settingsFragment, int action)
  {
    this.action = action;
    this.settingsFragment = settingsFragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Starts as "2", the value written when action 7 hides the clock, and becomes "1" only when
    // that action shows it.
    String clockDisplay = "2";
    switch (this.action)
    {
    case 0: 
      // Two refresh requests, codes 1 and 2, go out from the one tap.
      this.settingsFragment.mainActivity.requestRefresh(1);
      this.settingsFragment.mainActivity.requestRefresh(2);
      return;
    case 1: 
      // Uses the same option list as the content-cycle picker but stores under its own key, with
      // "14" as the default choice.
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.social_media_cycle, Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_fb_sync_cycle", "14"), R.string.preference_fb_sync_cycle, 12, "pref_fb_sync_cycle", this.settingsFragment.tvFbSyncCycle);
      return;
    case 2: 
      try
      {
        // With no current access token, the tap logs in and asks for the SDK's read permissions;
        // with a token, it logs out instead.
        if (AccessToken.getCurrentAccessToken() == null)
        {
          LoginManager.getInstance().logInWithReadPermissions(this.settingsFragment.getActivity(), Arrays.asList(SideFragmentFb.PERMISSIONS_READ));
          return;
        }
        LoginManager.getInstance().logOut();
        return;
      }
      catch (Error e)
      {
        // Errors and exceptions from the login SDK are both caught and dropped, so the tap then
        // has no effect.
        return;
      }
      catch (Exception e) {}
      return;
    case 3: 
    {
      Intent intent = new Intent(this.settingsFragment.getActivity(), AlbumActivity.class);
      // The album screen is started for a result with request code 2 through the activity, so the
      // result reaches the activity's onActivityResult.
      this.settingsFragment.getActivity().startActivityForResult(intent, 2);
      return;
    }
    case 4: 
      // A stored "account_valid" of exactly "1" counts as a saved account, and the tap asks to
      // confirm its removal. Any other value, or none saved, starts a new authorization.
      if (Utility.getPreferenceString(this.settingsFragment.mainActivity, "account_valid", "").compareTo("1") == 0)
      {
        // Yes passes code 2 and No passes code 1 to SettingsDialogClickListener; the show listener
        // is attached before show().
        Dialog dialog = new AlertDialog.Builder(this.settingsFragment.getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.settingsFragment.getText(R.string.dialog_title_tw_remove_account)).setMessage(R.string.dialog_summary_tw_remove_account).setPositiveButton(android.R.string.yes, new SettingsDialogClickListener(this.settingsFragment, 2)).setNegativeButton(android.R.string.no, new SettingsDialogClickListener(this.settingsFragment, 1)).create();
        dialog.setOnShowListener(new DialogShowListener(1));
        dialog.show();
        return;
      }
      this.settingsFragment.twitterManager.startAuthorization();
      return;
    case 5: 
      // With nothing saved, the dialog opens with "6" as the current choice.
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.sync_photo, Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_twitter_sync_photo", "6"), R.string.preference_sync_photo, 5, "pref_twitter_sync_photo", this.settingsFragment.tvTwMaximum);
      return;
    case 6: 
      this.settingsFragment.requestPhotoPermission();
      return;
    case 7: 
      // A stored "1" means the clock is showing, so the tap hides it and stores "2"; any other
      // value shows it and stores "1". On the first tap with nothing saved, the default "1" is
      // read, the clock is hidden and "2" is written.
      if (Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_clock_display", "1").equals("1"))
      {
        // The left-menu icon and the clock view change only when the main activity is present. The
        // fragment flag, the label and the preference change either way.
        if (this.settingsFragment.mainActivity != null)
        {
          this.settingsFragment.mainActivity.leftMenu.setClockIcon(false);
          // 8 is View.GONE, and the 0 in the other branch is View.VISIBLE.
          this.settingsFragment.mainActivity.findViewById(R.id.id_clock_weather).setVisibility(8);
        }
        this.settingsFragment.setClockEnabled(false);
      }
      else
      {
        if (this.settingsFragment.mainActivity != null)
        {
          this.settingsFragment.mainActivity.leftMenu.setClockIcon(true);
          this.settingsFragment.mainActivity.findViewById(R.id.id_clock_weather).setVisibility(0);
        }
        this.settingsFragment.setClockEnabled(true);
        clockDisplay = "1";
      }
      SideFragmentSettingHelper.setClockDisplayLabel(this.settingsFragment.tvClockShowHide, clockDisplay);
      Utility.setPreferenceString(this.settingsFragment.mainActivity, "pref_clock_display", clockDisplay);
      return;
    case 8: 
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.clock_size, Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_clock_size", "2"), R.string.preference_clock_size_title, 6, "pref_clock_size", this.settingsFragment.tvClockSize);
      return;
    case 9: 
      SideFragmentSettings.showClockColorDialog(this.settingsFragment);
      return;
    case 10: 
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.clock_hourtype, Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_clock_hourtype", "1"), R.string.preference_clock_hourtype_title, 7, "pref_clock_hourtype", this.settingsFragment.tvClock1224);
      return;
    case 11: 
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.weather_unit, Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_weather_unit", "1"), R.string.preference_weather_unit, 8, "pref_weather_unit", this.settingsFragment.tvClockDegreeType);
      return;
    case 12: 
      SideFragmentSettingHelper.showWeatherLocationDialog(this.settingsFragment.mainActivity, this.settingsFragment.tvClockLocation, true);
      return;
    case 13: 
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.power_connected_option, Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_power_connected_option", "3"), R.string.preference_title_power_connected_option, 10, "pref_power_connected_option", this.settingsFragment.tvPowerAutoLaunchOption);
      return;
    case 14: 
    {
      // Schedule dialog for the turn-on and turn-off times
      Dialog dialog = new Dialog(this.settingsFragment.mainActivity, R.style.NumberPickerTheme);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_schedule);
      dialog.setCancelable(true);
      TextView turnOnView = (TextView) dialog.findViewById(R.id.dialog_turn_on);
      TextView turnOffView = (TextView) dialog.findViewById(R.id.dialog_turn_off);
      CheckBox turnOnCheck = (CheckBox) dialog.findViewById(R.id.chTurnOn);
      CheckBox turnOffCheck = (CheckBox) dialog.findViewById(R.id.chTurnOff);
      LinearLayout pickerLayout = (LinearLayout) dialog.findViewById(R.id.layout_numberpicker);
      LinearLayout okCancelLayout = (LinearLayout) dialog.findViewById(R.id.layout_ok_cancel);
      LinearLayout closeLayout = (LinearLayout) dialog.findViewById(R.id.layout_close);
      NumberPicker hour1Picker = (NumberPicker) dialog.findViewById(R.id.np_hour_1);
      NumberPicker hour2Picker = (NumberPicker) dialog.findViewById(R.id.np_hour_2);
      NumberPicker min1Picker = (NumberPicker) dialog.findViewById(R.id.np_min_1);
      NumberPicker min2Picker = (NumberPicker) dialog.findViewById(R.id.np_min_2);
      NumberPicker amPmPicker = (NumberPicker) dialog.findViewById(R.id.np_ampm);
      // When the dialog shows, this listener records the picker layout's height on the fragment
      // and hides the layout.
      dialog.setOnShowListener(new LayoutHideOnShowListener(this, pickerLayout));
      ((TextView) dialog.findViewById(R.id.dialog_close)).setOnClickListener(new DismissClickListener(this, dialog, 0));
      ((TextView) dialog.findViewById(R.id.dialog_help)).setOnClickListener(new SettingsActionClickListener(this, 1));
      // Both time rows get a listener over the same shared views and dialog. The last argument, 0
      // or 1, tells the turn-on row from the turn-off row.
      turnOnView.setOnClickListener(new ScheduleEditClickListener(this, okCancelLayout, closeLayout, turnOnView, turnOffView, turnOnCheck, turnOffCheck, pickerLayout, hour1Picker, hour2Picker, min1Picker, min2Picker, amPmPicker, dialog, 0));
      turnOffView.setOnClickListener(new ScheduleEditClickListener(this, okCancelLayout, closeLayout, turnOnView, turnOffView, turnOnCheck, turnOffCheck, pickerLayout, hour1Picker, hour2Picker, min1Picker, min2Picker, amPmPicker, dialog, 1));
      boolean turnOnEnabled = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_schedule_on", "0").equals("1");
      turnOnCheck.setChecked(turnOnEnabled);
      // Each time row is enabled only while its checkbox is on.
      turnOnView.setEnabled(turnOnEnabled);
      // The change listener is attached after setChecked, so restoring the saved state does not
      // fire it.
      turnOnCheck.setOnCheckedChangeListener(new ScheduleCheckedChangeListener(this, turnOnView, 0));
      boolean turnOffEnabled = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_schedule_off", "0").equals("1");
      turnOffCheck.setChecked(turnOffEnabled);
      turnOffView.setEnabled(turnOffEnabled);
      turnOffCheck.setOnCheckedChangeListener(new ScheduleCheckedChangeListener(this, turnOffView, 1));
      // Turn-on digits are stored as longs under keys ending in "true", and turn-off digits under
      // keys ending in "false". Each hour and each minute is split into a tens digit and a ones
      // digit.
      long onHour1 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_hour_1true", 0L);
      long onHour2 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_hour_2true", 7L);
      long onMin1 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_min_1true", 0L);
      long onMin2 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_min_2true", 0L);
      // An am/pm value of 0 gives "am" and any other value gives "pm", and a zero tens-hour digit
      // is left out. With the defaults 0, 7, 0, 0 and am/pm 0, the row reads "7:00 am".
      if (Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_am_pmtrue", 0L) == 0L)
      {
        if (onHour1 == 0L) {
          turnOnView.setText(onHour2 + ":" + onMin1 + onMin2 + " am");
        } else {
          turnOnView.setText("" + onHour1 + onHour2 + ":" + onMin1 + onMin2 + " am");
        }
      }
      else if (onHour1 == 0L) {
        turnOnView.setText(onHour2 + ":" + onMin1 + onMin2 + " pm");
      } else {
        turnOnView.setText("" + onHour1 + onHour2 + ":" + onMin1 + onMin2 + " pm");
      }
      // The turn-off defaults 1, 2, 0, 0 with am/pm 0 render as "12:00 am".
      long offHour1 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_hour_1false", 1L);
      long offHour2 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_hour_2false", 2L);
      long offMin1 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_min_1false", 0L);
      long offMin2 = Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_min_2false", 0L);
      if (Utility.getPreferenceLong(this.settingsFragment.mainActivity, "np_am_pmfalse", 0L) == 0L)
      {
        if (offHour1 == 0L) {
          turnOffView.setText(offHour2 + ":" + offMin1 + offMin2 + " am");
        } else {
          turnOffView.setText("" + offHour1 + offHour2 + ":" + offMin1 + offMin2 + " am");
        }
      }
      else if (offHour1 == 0L) {
        turnOffView.setText(offHour2 + ":" + offMin1 + offMin2 + " pm");
      } else {
        turnOffView.setText("" + offHour1 + offHour2 + ":" + offMin1 + offMin2 + " pm");
      }
      // The OK/Cancel row starts hidden.
      okCancelLayout.setVisibility(View.GONE);
      // The pickers hold single digits: tens of hours 0–1, tens of minutes 0–5 and ones of minutes
      // 0–9.
      hour1Picker.setMaxValue(1);
      hour1Picker.setMinValue(0);
      hour1Picker.setFocusable(true);
      hour1Picker.setFocusableInTouchMode(true);
      // The value listener on the tens-hour picker is given hour2Picker and code 0.
      hour1Picker.setOnValueChangedListener(new ClockColorListener(this, hour2Picker, 0));
      hour2Picker.setFocusable(true);
      hour2Picker.setFocusableInTouchMode(true);
      min1Picker.setMaxValue(5);
      min1Picker.setMinValue(0);
      min1Picker.setFocusable(true);
      min1Picker.setFocusableInTouchMode(true);
      min2Picker.setMaxValue(9);
      min2Picker.setMinValue(0);
      min2Picker.setFocusable(true);
      min2Picker.setFocusableInTouchMode(true);
      amPmPicker.setMaxValue(1);
      amPmPicker.setMinValue(0);
      amPmPicker.setFocusable(true);
      amPmPicker.setFocusableInTouchMode(true);
      // The am/pm picker's values 0 and 1 go through the library's am/pm formatter, which matches
      // the 0 = am rule used for the saved text above.
      amPmPicker.setFormatter(NumberPicker.getAmPmFormatter());
      dialog.show();
      return;
    }
    case 15: 
    {
      String[] marketUrls = MainActivity.MARKET_URL;
      // Only the first MARKET_URL entry is used. A link starting with "samsungapps" is opened by
      // its data and extra flags alone, without ACTION_VIEW.
      // With no app able to take the store link, ActivityNotFoundException is caught and the tap
      // does nothing.
      try
      {
        if (marketUrls[0].startsWith("samsungapps"))
        {
          Uri uri = Uri.parse(marketUrls[0]);
          new Intent(Intent.ACTION_VIEW, uri);
          Intent intent = new Intent();
          intent.setData(Uri.parse(marketUrls[0]));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
          this.settingsFragment.startActivity(intent);
        }
        else
        {
          Uri uri = Uri.parse(marketUrls[0]);
          this.settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
      }
      catch (ActivityNotFoundException e) {}
      return;
    }
    case 16: 
    {
      String[] marketUrls = MainActivity.MARKET_URL;
      String url = marketUrls[0];
      // Link to the full version by dropping the trailing "free"
      if (url.endsWith("free")) {
        // lastIndexOf cuts at the last "free" only, so "abcfree" becomes "abc".
        url = marketUrls[0].substring(0, marketUrls[0].lastIndexOf("free"));
      }
      // With no app able to take the store link, ActivityNotFoundException is caught and the tap
      // does nothing.
      try
      {
        // The trimmed URL goes through the same prefix test and launch paths as action 15.
        if (url.startsWith("samsungapps"))
        {
          Uri uri = Uri.parse(url);
          new Intent(Intent.ACTION_VIEW, uri);
          Intent intent = new Intent();
          intent.setData(Uri.parse(url));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
          this.settingsFragment.startActivity(intent);
        }
        else
        {
          Uri uri = Uri.parse(url);
          this.settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
      }
      catch (ActivityNotFoundException e) {}
      return;
    }
    case 17: 
    {
      // Support e-mail prefilled with app and device details
      String versionName = null;
      String osVersion = null;
      String manufacturer = null;
      String model = null;
      try
      {
        // If reading the package info throws, the fields set after it also stay null. Each null or
        // empty value then just leaves its line out of the body.
        versionName = this.settingsFragment.mainActivity.getPackageManager().getPackageInfo(this.settingsFragment.mainActivity.getPackageName(), 0).versionName;
        osVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
      }
      catch (Exception e) {}
      String body;
      if (versionName != null && !versionName.equals("")) {
        body = StringUtil.concat3("App Version : ", versionName, "\n");
      } else {
        body = "";
      }
      if (osVersion != null && !osVersion.equals("")) {
        body = body + "OS Version : " + osVersion + "\n";
      }
      // The device line appears when either the maker or the model is non-empty, and the two are
      // joined with a space.
      if (manufacturer != null && !manufacturer.equals("") || model != null && !model.equals("")) {
        body = body + "Device : " + manufacturer + " " + model + "\n";
      }
      String[] marketUrls = MainActivity.MARKET_URL;
      // A store line is added only when the first MARKET_URL contains one of the two store names
      // checked; otherwise there is none.
      if (marketUrls[0].contains("amazon")) {
        body = StringUtil.concat(body, "App Store : Amazon\n");
      } else if (marketUrls[0].contains("samsung")) {
        body = StringUtil.concat(body, "App Store : Samsung\n");
      }
      // The body ends with a blank line, and "Hi, " is appended after it as the opening of the
      // message.
      String text = StringUtil.concat(body, "\n");
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@mail.example" });
      // Layouts other than the phone layout get " HD" after the app title in the subject.
      if (this.settingsFragment.mainActivity.isPhoneLayout) {
        intent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion/Question about " + this.settingsFragment.getString(R.string.app_socialframe_en_title));
      } else {
        intent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion/Question about " + this.settingsFragment.getString(R.string.app_socialframe_en_title) + " HD");
      }
      intent.putExtra(Intent.EXTRA_TEXT, text + "Hi, \n");
      try
      {
        // The chooser lists the apps that accept a text/plain send. If starting it throws
        // ActivityNotFoundException, a toast says no e-mail client exists.
        this.settingsFragment.startActivity(Intent.createChooser(intent, "Send e-mail..."));
      }
      catch (ActivityNotFoundException e)
      {
        Utility.showPinkToast(this.settingsFragment.mainActivity, "There are no email clients installed.", Toast.LENGTH_SHORT);
      }
      return;
    }
    case 18: 
    {
      Dialog dialog = new Dialog(this.settingsFragment.mainActivity, android.R.style.Theme_Holo_Dialog_MinWidth);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // This dialog has a close link and a vote button. Its DismissClickListener gets code 2,
      // where the FAQ dialog uses 3 and the schedule dialog 0.
      dialog.setContentView(R.layout.dialog_feature_comingsoon);
      dialog.setCancelable(true);
      ((TextView) dialog.findViewById(R.id.dialog_close)).setOnClickListener(new DismissClickListener(this, dialog, 2));
      ((Button) dialog.findViewById(R.id.dialog_vote)).setOnClickListener(new SettingsActionClickListener(this, 2));
      dialog.show();
      return;
    }
    case 19: 
    {
      Dialog dialog = new Dialog(this.settingsFragment.mainActivity, android.R.style.Theme_Holo_Dialog_MinWidth);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_faq);
      dialog.setCancelable(true);
      ((TextView) dialog.findViewById(R.id.dialog_close)).setOnClickListener(new DismissClickListener(this, dialog, 3));
      dialog.show();
      return;
    }
    case 20: 
      // Actions 20–27 collapse or expand the eight categories, photo to apps.
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llPhotoCategory, this.settingsFragment.photoCategoryHeight);
      return;
    case 21: 
      // Each toggle passes the category layout together with the height saved for it on the
      // fragment.
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llFbCategory, this.settingsFragment.fbCategoryHeight);
      return;
    case 22: 
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llTwCategory, this.settingsFragment.twCategoryHeight);
      return;
    case 23: 
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llSyncCategory, this.settingsFragment.syncCategoryHeight);
      return;
    case 24: 
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llClockWeatherCategory, this.settingsFragment.clockWeatherCategoryHeight);
      return;
    case 25: 
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llPowerCategory, this.settingsFragment.powerCategoryHeight);
      return;
    case 26: 
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llGeneralCategory, this.settingsFragment.generalCategoryHeight);
      return;
    case 27: 
      this.settingsFragment.toggleCategoryLayout(this.settingsFragment.llAppsCategory, this.settingsFragment.appsCategoryHeight);
      return;
    case 28: 
      // Opens the store page for another app's package name through Utility.
      Utility.openAppStore(this.settingsFragment.mainActivity, "com.drarinor.unreadgmailbadgefree");
      return;
    default: 
      // Any code above 28 or below 0 ends up here.
      Utility.openAppStore(this.settingsFragment.mainActivity, "com.drarinor.silentmodeplusfree");
      return;
    }
  }
}
