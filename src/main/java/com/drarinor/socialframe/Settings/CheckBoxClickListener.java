/*
 * Handles taps on the settings checkboxes. Each instance belongs to one checkbox, picked by its
 * action code; it flips the box itself and stores the new state as a "1" or "0" string preference.
 * Several actions also apply the change at once through the settings fragment or the main
 * activity, so the stored value and the live screen change together.
 */
package com.drarinor.socialframe.Settings;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.prefs.Utility;

final class CheckBoxClickListener
  implements View.OnClickListener
{
  /**
   * Selects the switch branch in onClick. Codes 0 to 5 each have their own case, and any other
   * value writes the same preference as 5.
   */
  public final int action;
  final SideFragmentSettings settingsFragment;
  final CheckBox checkBox;
  
  public CheckBoxClickListener(SideFragmentSettings settingsFragment, CheckBox checkBox, int action)
  {
    this.action = action;
    this.settingsFragment = settingsFragment;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void onClick(View view)
  {
    SideFragmentSettings fragment = this.settingsFragment;
    // wasChecked holds the state before this click, so !wasChecked is the new state written below.
    boolean wasChecked = this.checkBox.isChecked();
    // The box is toggled here rather than read from the clicked view, which onClick never uses.
    this.checkBox.setChecked(!wasChecked);
    switch (this.action)
    {
    case 0: 
      if (!wasChecked) {
        Utility.setPreferenceString(fragment.mainActivity, "pref_sm_sync_wifi", "1");
      } else {
        Utility.setPreferenceString(fragment.mainActivity, "pref_sm_sync_wifi", "0");
      }
      return;
    case 1: 
      if (!wasChecked)
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_twitter_sync_enable", "1");
        // Turning sync on also asks the main activity for a timeline fetch right away; turning it
        // off fetches nothing.
        fragment.mainActivity.postTwitterTimelineFetch();
      }
      else
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_twitter_sync_enable", "0");
      }
      fragment.setTwitterSyncEnabled(!wasChecked);
      return;
    case 2: 
      if (!wasChecked)
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_power_connected", "1");
        fragment.setPowerAutoLaunchEnabled(true);
      }
      else
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_power_connected", "0");
        fragment.setPowerAutoLaunchEnabled(false);
      }
      return;
    case 3: 
      if (!wasChecked)
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_lock_screen", "1");
        // Any exception from getting or disabling the lock is swallowed, and the preference above
        // is already written, so it stays "1" even when the keyguard was not disabled.
        try
        {
          KeyguardManager keyguardManager = (KeyguardManager) fragment.mainActivity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
          // The lock object is kept on the main activity so that a later uncheck can re-enable
          // this same lock.
          fragment.mainActivity.keyguardLock = keyguardManager.newKeyguardLock("Social Frame");
          fragment.mainActivity.keyguardLock.disableKeyguard();
        }
        catch (Exception e) {}
      }
      else
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_lock_screen", "0");
        try
        {
          // If no lock was created earlier, unchecking only writes "0" and leaves the keyguard
          // alone.
          if (fragment.mainActivity.keyguardLock != null) {
            fragment.mainActivity.keyguardLock.reenableKeyguard();
          }
        }
        catch (Exception e) {}
      }
      return;
    case 4: 
      if (!wasChecked)
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_photo_split_screen", "1");
        fragment.mainActivity.setSplitScreenWidth(true);
      }
      else
      {
        Utility.setPreferenceString(fragment.mainActivity, "pref_photo_split_screen", "0");
        fragment.mainActivity.setSplitScreenWidth(false);
      }
      return;
    case 5: 
      if (!wasChecked) {
        Utility.setPreferenceString(fragment.mainActivity, "pref_general_newupdate", "1");
      } else {
        Utility.setPreferenceString(fragment.mainActivity, "pref_general_newupdate", "0");
      }
      return;
    default: 
      if (!wasChecked) {
        Utility.setPreferenceString(fragment.mainActivity, "pref_general_newupdate", "1");
      } else {
        Utility.setPreferenceString(fragment.mainActivity, "pref_general_newupdate", "0");
      }
      return;
    }
  }
}
