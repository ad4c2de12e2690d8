/*
 * Opens a single-choice dialog for one of eight photo, sync and power options. The index picks the
 * preference key, its default, the choice array, the title and an int code. It reads the current
 * value and passes all of these, plus the text view that shows the value, to
 * SideFragmentSettings.showChoiceDialog.
 */
package com.drarinor.socialframe.Settings;

import android.view.View;
import android.widget.TextView;

import app.prefs.Utility;

import com.drarinor.socialframefree.R;

final class OptionPickerClickListener
  implements View.OnClickListener
{
  /**
   * Values 0 to 6 have their own case. Every other value, negatives included, falls through to the
   * animation-order option after the switch.
   */
  public final int index;
  final SideFragmentSettings settingsFragment;
  final TextView valueView;
  
  public OptionPickerClickListener(SideFragmentSettings settingsFragment, TextView valueView, int index)
  {
    this.index = index;
    this.settingsFragment = settingsFragment;
    this.valueView = valueView;
  }
  
  @Override
  public final void onClick(View view)
  {
    String current;
    switch (this.index)
    {
    case 0: 
      // The current value is the stored string or, when nothing is saved yet, the default "6". The
      // same key goes to the dialog along with it.
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_sm_sync_contents_cycle", "6");
      // SettingsItemClickListener's action 1 uses this same R.array list with a different key,
      // default and int code, so the two sync cycles share their options but are stored apart.
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.social_media_cycle, current, R.string.preference_sync_refresh_content_title, 13, "pref_sm_sync_contents_cycle", this.valueView);
      return;
    case 1: 
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_sm_500px", "4");
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.sync_photo_500px, current, R.string.fb_album_photos_of_you_title, 15, "pref_sm_500px", this.valueView);
      return;
    case 2: 
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_sleep_option", "2");
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.power_sleep_option, current, R.string.preference_title_sleep, 11, "pref_sleep_option", this.valueView);
      return;
    case 3: 
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_photo_position", "2");
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.photo_position, current, R.string.preference_photo_position_title, 1, "pref_photo_position", this.valueView);
      return;
    case 4: 
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_animation_type", "3");
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.photo_animation, current, R.string.preference_photo_animation_type, 2, "pref_animation_type", this.valueView);
      return;
    case 5: 
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_animation_transition", "2");
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.photo_animation_transition, current, R.string.preference_photo_animation_transition, 3, "pref_animation_transition", this.valueView);
      return;
    case 6: 
      current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_animation_duration", "8");
      SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.photo_duration, current, R.string.preference_photo_animation_duration, 4, "pref_animation_duration", this.valueView);
      return;
    }
    // Reached only when no case returned. With no saved value, the dialog opens with "1" as the
    // current choice.
    current = Utility.getPreferenceString(this.settingsFragment.mainActivity, "pref_animation_order", "1");
    SideFragmentSettings.showChoiceDialog(this.settingsFragment, R.array.photo_order, current, R.string.preference_photo_order, 17, "pref_animation_order", this.valueView);
  }
}
