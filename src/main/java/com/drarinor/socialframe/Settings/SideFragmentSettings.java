/*
 * Builds and drives the settings side panel. onCreateView inflates the layout, reads each stored
 * preference string through Utility, writes its label through SideFragmentSettingHelper, and gives
 * each row a listener object that holds this fragment and a mode number. The static methods take
 * the fragment as a parameter, act on its views and its activity, and relabel rows, apply changed
 * values or open dialogs. onAttach must run before onCreateView because every preference read and
 * dialog goes through the mainActivity field. The eight category sections expand and collapse
 * through toggleCategoryLayout, using heights recorded by refreshFacebookSettings.
 */
package com.drarinor.socialframe.Settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.prefs.FileDatabaseAdapter;
import app.prefs.HeightAnimation;
import app.prefs.HeightCollapseAnimation;
import app.prefs.Utility;
import app.twitter.TwitterSettings;

import com.drarinor.socialframe.FileManager.FileManagerThumbnailView;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Twitter.TwitterAuthHelper;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;

/**
 * Fragment whose state is the row views found in onCreateView, the recorded category heights and
 * the owning activity. Its public methods let other code relabel or enable rows after the stored
 * preferences change.
 */
public class SideFragmentSettings extends Fragment {

	/** Main activity - holding the fragment */
	MainActivity mainActivity;

	/**
	 * Created in onCreateView with this fragment. onResume hands it any Twitter callback URI found
	 * in the activity's intent.
	 */
	public TwitterAuthHelper twitterManager;
	
	private LinearLayout llFbSyncPhotos;
	private TextView tvFbSyncPhotosTitle;
	private TextView tvFbSyncPhotos;
	/**
	 * Package-visible so code outside the fragment can relabel the Facebook sync cycle row.
	 */
	TextView tvFbSyncCycle;
	
	private TextView tvTwAddAccount;
	private TextView tvTwAddAccountTitle;
	
	private LinearLayout llTwMaximum;
	private TextView tvTwMaximumTitle;
	TextView tvTwMaximum;
	
	/**
	 * Package-visible together with its row and title, because the static setPhotoFilterEnabled
	 * turns all three on or off as a group.
	 */
	TextView tvPhotoFilterLatestDuration;
	
	private TextView tvPhotoFilterLatestDurationTitle;
	
	private LinearLayout llClockSize;
	private TextView tvClockSizeTitle;
	TextView tvClockSize;
	
	private LinearLayout llClockColor;
	private TextView tvClockColor;
	
	private LinearLayout llClock1224;
	private TextView tvClock1224Title;
	TextView tvClock1224;
	
	private LinearLayout llClockDegreeType;
	private TextView tvClockDegreeTypeTitle;
	TextView tvClockDegreeType;
	
	private LinearLayout llClockLocation;
	private TextView tvClockLocationTitle;
	TextView tvClockLocation;
	
	private LinearLayout llPowerAutoLaunchOption;
	private TextView tvPowerAutoLaunchOptionTitle;
	TextView tvPowerAutoLaunchOption;

	LinearLayout llPhotoCategory;
	LinearLayout llFbCategory;
	LinearLayout llTwCategory;
	LinearLayout llSyncCategory;
	LinearLayout llClockWeatherCategory;
	LinearLayout llPowerCategory;
	LinearLayout llGeneralCategory;
	LinearLayout llAppsCategory;
	
	TextView tvClockShowHide;
	
	private ImageView ivPowerFacedown;
	private ImageView ivPowerFaceup;
	private ImageView ivPowerFaceAngle;
	
	boolean editingTurnOnTime;
	
	/**
	 * Filled only by refreshFacebookSettings from the sections' current getHeight(), then passed
	 * to toggleCategoryLayout as the height for an expanding section. They stay 0 until that
	 * method has run.
	 */
	int photoCategoryHeight;
	int fbCategoryHeight;
	int twCategoryHeight;
	int syncCategoryHeight;
	int clockWeatherCategoryHeight;
	int powerCategoryHeight;
	int generalCategoryHeight;
	int appsCategoryHeight;

	int currentSelection;

	/** Height of the schedule dialog's picker layout, measured when that dialog is shown. */
	int pickerLayoutHeight;
	
	/**
	 * Mirrors the "pref_photo_all_new" preference. It is set here on creation and again whenever
	 * setPhotoFilterEnabled changes the preference.
	 */
	CheckBox checkPhotoFilterLatest;
	private LinearLayout llPhotoFilterLatestDuration;
	

	/**
	 * This method is called when the fragment is associated with the Activity
	 */
	@Override
	public final void onAttach(Activity activity) {
		
		if(activity instanceof MainActivity){
			mainActivity = (MainActivity) activity;
		}

		// Registers this fragment on the activity. This dereferences mainActivity, so the activity
		// must be a MainActivity.
		mainActivity.settingsFragment = this;

		super.onAttach(activity);
	}

	/**
	 * This method is called to do the inflate of the layout for the fragment Using the arguments provided by onCreate and onCreateView
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.listview_settings2, container, false);
		// Replaces the layout params that the inflater took from the container, so the root fills
		// its parent in both directions.
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The eight category containers are kept in fields because refreshFacebookSettings
		// measures them and toggleCategoryLayout collapses or expands them.
		llPhotoCategory = (LinearLayout) v.findViewById(R.id.ll_photo_category);
		llFbCategory = (LinearLayout) v.findViewById(R.id.ll_fb_category);
		llTwCategory = (LinearLayout) v.findViewById(R.id.ll_tw_category);
		llSyncCategory = (LinearLayout) v.findViewById(R.id.ll_sync_category);
		llClockWeatherCategory = (LinearLayout) v.findViewById(R.id.ll_clock_weather_category);
		llPowerCategory = (LinearLayout) v.findViewById(R.id.ll_power_category);
		llGeneralCategory = (LinearLayout) v.findViewById(R.id.ll_general_category);
		llAppsCategory = (LinearLayout) v.findViewById(R.id.ll_apps_category);

		// These two Facebook fields are declared further down, next to refreshFacebookSettings.
		// setFacebookSummary and setFacebookTitle write to them.
		tvFbAddAccountTitle = (TextView) v.findViewById(R.id.tv_fb_add_account_title);
		tvFbAddAccount = (TextView) v.findViewById(R.id.tv_fb_add_account);
		llFbSyncPhotos = (LinearLayout) v.findViewById(R.id.ll_fb_sync_photos);
		tvFbSyncPhotosTitle = (TextView) v.findViewById(R.id.tv_fb_sync_photos_title);
		tvFbSyncPhotos = (TextView) v.findViewById(R.id.tv_fb_sync_photos);

		llFbSyncNow = (LinearLayout) v.findViewById(R.id.ll_fb_sync_now);
		TextView tvFbSyncNow = (TextView) v.findViewById(R.id.tv_fb_sync_now);

		llFbSyncCycle = (LinearLayout) v.findViewById(R.id.ll_fb_sync_cycle);
		TextView tvFbSyncCycleTitle = (TextView) v.findViewById(R.id.tv_fb_sync_cycle_title);
		tvFbSyncCycle = (TextView) v.findViewById(R.id.tv_fb_sync_cycle);

		tvTwAddAccountTitle = (TextView) v.findViewById(R.id.tv_tw_add_account_title);
		tvTwAddAccount = (TextView) v.findViewById(R.id.tv_tw_add_account);
		llTwMaximum = (LinearLayout) v.findViewById(R.id.ll_tw_maximum);
		tvTwMaximumTitle = (TextView) v.findViewById(R.id.tv_tw_maximum_title);
		tvTwMaximum = (TextView) v.findViewById(R.id.tv_tw_maximum);

		llClockSize = (LinearLayout) v.findViewById(R.id.ll_clock_size);
		tvClockSizeTitle = (TextView) v.findViewById(R.id.tv_clock_size_title);
		tvClockSize = (TextView) v.findViewById(R.id.tv_clock_size);
		llClockColor = (LinearLayout) v.findViewById(R.id.ll_clock_color);
		tvClockColor = (TextView) v.findViewById(R.id.tv_clock_color);

		llClock1224 = (LinearLayout) v.findViewById(R.id.ll_clock_12_24);
		tvClock1224Title = (TextView) v.findViewById(R.id.tv_clock_12_24_title);
		tvClock1224 = (TextView) v.findViewById(R.id.tv_clock_12_24);

		llClockDegreeType = (LinearLayout) v.findViewById(R.id.ll_clock_degree_type);
		tvClockDegreeTypeTitle = (TextView) v.findViewById(R.id.tv_clock_degree_type_title);
		tvClockDegreeType = (TextView) v.findViewById(R.id.tv_clock_degree_type);

		llClockLocation = (LinearLayout) v.findViewById(R.id.ll_clock_location);
		tvClockLocationTitle = (TextView) v.findViewById(R.id.tv_clock_location_title);
		tvClockLocation = (TextView) v.findViewById(R.id.tv_clock_location);

		llPowerAutoLaunchOption = (LinearLayout) v.findViewById(R.id.ll_power_auto_launch_option);
		tvPowerAutoLaunchOptionTitle = (TextView) v.findViewById(R.id.tv_power_auto_launch_option_title);
		tvPowerAutoLaunchOption = (TextView) v.findViewById(R.id.tv_power_auto_launch_option);
		ivPowerFacedown = (ImageView) v.findViewById(R.id.iv_power_facedown);
		ivPowerFaceup = (ImageView) v.findViewById(R.id.iv_power_faceup);
		ivPowerFaceAngle = (ImageView) v.findViewById(R.id.iv_power_face_angle);
		
		// A new helper is created on every view creation. It is bound to this fragment instance,
		// which onResume later uses.
		twitterManager = new TwitterAuthHelper(this);

		// Photo add/remove
		LinearLayout llAddRemove = (LinearLayout) v.findViewById(R.id.ll_photo_add_remove);
		// Each listener class has its own numbering of modes, so the same number in
		// SettingsItemClickListener, OptionPickerClickListener, CheckBoxClickListener and
		// SettingsRowClickListener means different rows.
		llAddRemove.setOnClickListener(new SettingsItemClickListener(this, 6));

		// Photo split screen
		LinearLayout llPhotoSeparate = (LinearLayout) v.findViewById(R.id.ll_photo_split);
		CheckBox cbPhotoSeparate = (CheckBox) v.findViewById(R.id.check_photo_split);

		// Boolean settings are stored as the strings "1" and "0". Only an exact "1" checks the
		// box, so the default "0" leaves split screen off.
		String photoSplit = Utility.getPreferenceString(mainActivity, "pref_photo_split_screen", "0");

		if (photoSplit.equals("1")) {
			cbPhotoSeparate.setChecked(true);
		} else {
			cbPhotoSeparate.setChecked(false);
		}

		// The row, not the checkbox, receives the click. The listener gets the checkbox so it can
		// flip the box for mode 4.
		llPhotoSeparate.setOnClickListener(new CheckBoxClickListener(this, cbPhotoSeparate, 4));

		// Position
		LinearLayout llPhotoPos = (LinearLayout) v.findViewById(R.id.ll_photo_position);
		TextView tvPhotoPos = (TextView) v.findViewById(R.id.tv_photo_position);

		String photoPos = Utility.getPreferenceString(mainActivity, "pref_photo_position", "2");

		// The helper turns the stored code into the row label. The default "2" applies when
		// nothing is stored yet.
		SideFragmentSettingHelper.setPhotoPositionLabel(tvPhotoPos, photoPos);

		// OptionPickerClickListener gets the label view so the row can be relabelled after a pick.
		// Its mode numbers (here 3) are its own.
		llPhotoPos.setOnClickListener(new OptionPickerClickListener(this, tvPhotoPos, 3));

		// Animation Type
		LinearLayout llPhotoAnimType = (LinearLayout) v.findViewById(R.id.ll_photo_slideshow_anim);
		TextView tvPhotoAnimType = (TextView) v.findViewById(R.id.tv_photo_slideshow_anim);
		String photoAnimationType = Utility.getPreferenceString(mainActivity, "pref_animation_type", "3");

		SideFragmentSettingHelper.setPhotoAnimationTypeLabel(tvPhotoAnimType, photoAnimationType);
		llPhotoAnimType.setOnClickListener(new OptionPickerClickListener(this, tvPhotoAnimType, 4));

		// Transition Animation Type
		LinearLayout llPhotoAnimTransition = (LinearLayout) v.findViewById(R.id.ll_photo_transition_anim);
		TextView tvPhotoAnimTransition = (TextView) v.findViewById(R.id.tv_photo_transition_anim);
		String photoAnimationTransition = Utility.getPreferenceString(mainActivity, "pref_animation_transition", "2");
		SideFragmentSettingHelper.setPhotoTransitionLabel(tvPhotoAnimTransition, photoAnimationTransition);

		llPhotoAnimTransition.setOnClickListener(new OptionPickerClickListener(this, tvPhotoAnimTransition, 5));

		// Duration Animation Type

		LinearLayout llPhotoAnimDuration = (LinearLayout) v.findViewById(R.id.ll_photo_duration);
		TextView tvPhotoAnimDuration = (TextView) v.findViewById(R.id.tv_photo_duration);
		String photoAnimationDuration = Utility.getPreferenceString(mainActivity, "pref_animation_duration", "8");
		SideFragmentSettingHelper.setPhotoAnimationDuration(mainActivity, tvPhotoAnimDuration, photoAnimationDuration);

		llPhotoAnimDuration.setOnClickListener(new OptionPickerClickListener(this, tvPhotoAnimDuration, 6));

		// Order Animation Type
		LinearLayout llPhotoAnimOrder = (LinearLayout) v.findViewById(R.id.ll_photo_order);
		TextView tvPhotoAnimOrder = (TextView) v.findViewById(R.id.tv_photo_order);
		String photoAnimationOrder = Utility.getPreferenceString(mainActivity, "pref_animation_order", "1");
		SideFragmentSettingHelper.setPhotoOrderLabel(tvPhotoAnimOrder, photoAnimationOrder);

		llPhotoAnimOrder.setOnClickListener(new OptionPickerClickListener(this, tvPhotoAnimOrder, 7));

		// The duration row, label and title must be found before the "new only" block below,
		// because that block may disable them.
		llPhotoFilterLatestDuration = (LinearLayout) v.findViewById(R.id.ll_photo_filter_latest_duration);
		tvPhotoFilterLatestDuration = (TextView) v.findViewById(R.id.tv_photo_filter_latest_duration);
		tvPhotoFilterLatestDurationTitle = (TextView) v.findViewById(R.id.tv_photo_filter_latest_duration_title);
		String filterType = Utility.getPreferenceString(mainActivity, "pref_photo_all_new_duration", "3");
		SideFragmentSettingHelper.setLatestPhotoDurationLabel(tvPhotoFilterLatestDuration, filterType);

		// Modes 2 and 3 of SettingsRowClickListener are the latest-duration row and the "new only"
		// row. Modes 0 and 1 are used by the apps rows further down.
		llPhotoFilterLatestDuration.setOnClickListener(new SettingsRowClickListener(this, 2));

		// New Only
		LinearLayout llPhotoFilterLatest = (LinearLayout) v.findViewById(R.id.ll_photo_filter_latest);
		checkPhotoFilterLatest = (CheckBox) v.findViewById(R.id.check_photo_filter_latest);
		
		// True only when the stored value is exactly "1". Any other value, including the default
		// "0", counts as off.
		boolean newOnly = Utility.getPreferenceString(mainActivity, "pref_photo_all_new", "0").equals("1");
		checkPhotoFilterLatest.setChecked(newOnly);

		// Only the off case is handled here, so the duration row keeps the layout's enabled state
		// when the filter is on. setPhotoFilterEnabled turns the row back on later.
		if (!newOnly) {
			llPhotoFilterLatestDuration.setEnabled(false);
			tvPhotoFilterLatestDuration.setEnabled(false);
			tvPhotoFilterLatestDurationTitle.setEnabled(false);
		}
		
		llPhotoFilterLatest.setOnClickListener(new SettingsRowClickListener(this, 3));

		// Facebook sync now
		llFbSyncNow.setOnClickListener(new SettingsItemClickListener(this, 0));
		
		String cycle = Utility.getPreferenceString(mainActivity, "pref_fb_sync_cycle", "14");
		// Passes null as the first argument, while updateSettingText passes the activity to the
		// same helper. The default cycle code is "14".
		SideFragmentSettingHelper.setFbSyncCycleAndReschedule(null, tvFbSyncCycle, cycle);
		
		llFbSyncCycle.setOnClickListener(new SettingsItemClickListener(this, 1));

		// sync content cycle
		
		LinearLayout llSyncContentCycle = (LinearLayout) v.findViewById(R.id.ll_sync_content_cycle);
		TextView tvSyncContentCycle = (TextView) v.findViewById(R.id.tv_sync_content_cycle);
		String sContentCycle = Utility.getPreferenceString(mainActivity, "pref_sm_sync_contents_cycle", "6");
		// Same pattern as the Facebook cycle: null here, the activity in updateSettingText. The
		// default code is "6".
		SideFragmentSettingHelper.setContentSyncCycleAndReschedule(null, tvSyncContentCycle, sContentCycle);
		
		llSyncContentCycle.setOnClickListener(new OptionPickerClickListener(this, tvSyncContentCycle, 0));

		// Sync on Wi-Fi only
		
		LinearLayout llSyncWifi = (LinearLayout) v.findViewById(R.id.ll_sync_wifi);
		CheckBox cbSyncWifi = (CheckBox) v.findViewById(R.id.check_sync_wifi);

		// Reuses the sContentCycle variable to hold the Wi-Fi-only flag. From here on it no longer
		// holds the cycle.
		sContentCycle = Utility.getPreferenceString(mainActivity, "pref_sm_sync_wifi", "0");

		if (sContentCycle.equals("1")) {
			cbSyncWifi.setChecked(true);
			
		} else {
			cbSyncWifi.setChecked(false);
		}

		llSyncWifi.setOnClickListener(new CheckBoxClickListener(this, cbSyncWifi, 0));


		// 500px sync number
		
		LinearLayout ll500pxSyncNum = (LinearLayout) v.findViewById(R.id.ll_500px_sync_num);
		TextView tv500pxSyncNum = (TextView) v.findViewById(R.id.tv_500px_sync_num);
		String s500pxContentCycle = Utility.getPreferenceString(mainActivity, "pref_sm_500px", "4");
		// Labels the 500px photo count with the short form of the helper. The Twitter maximum
		// below uses setSyncPhotoCountLabelFull.
		SideFragmentSettingHelper.setSyncPhotoCountLabel(tv500pxSyncNum, s500pxContentCycle);
		
		ll500pxSyncNum.setOnClickListener(new OptionPickerClickListener(this, tv500pxSyncNum, 1));

		// Facebook add/remove account
		LinearLayout llFbPhoto = (LinearLayout) v.findViewById(R.id.ll_fb_add_account);
		llFbPhoto.setOnClickListener(new SettingsItemClickListener(this, 2));

		// Album
		llFbSyncPhotos.setOnClickListener(new SettingsItemClickListener(this, 3));

		// Twitter add/remove account
		LinearLayout llTwPhoto = (LinearLayout) v.findViewById(R.id.ll_tw_add_account);
		llTwPhoto.setOnClickListener(new SettingsItemClickListener(this, 4));

		// Twitter sync
		LinearLayout llTwPhotoCheck = (LinearLayout) v.findViewById(R.id.ll_tw_sync_photo);
		CheckBox cbTwPhotoCheck = (CheckBox) v.findViewById(R.id.check_tw_sync_photo);

		// Twitter sync defaults to on ("1"). The checkbox and the Twitter maximum row are kept in
		// step through setTwitterSyncEnabled.
		String sTwSyncEnable = Utility.getPreferenceString(mainActivity, "pref_twitter_sync_enable", "1");

		if (sTwSyncEnable.equals("1")) {
			cbTwPhotoCheck.setChecked(true);
			setTwitterSyncEnabled(true);
		} else {
			cbTwPhotoCheck.setChecked(false);
			setTwitterSyncEnabled(false);
		}

		llTwPhotoCheck.setOnClickListener(new CheckBoxClickListener(this, cbTwPhotoCheck, 1));

		String sTwPhotoMax = Utility.getPreferenceString(mainActivity, "pref_twitter_sync_photo", "6");
		SideFragmentSettingHelper.setSyncPhotoCountLabelFull(tvTwMaximum, sTwPhotoMax);

		llTwMaximum.setOnClickListener(new SettingsItemClickListener(this, 5));

		// Clock Show/Hide

		LinearLayout llClockShowHide = (LinearLayout) v.findViewById(R.id.ll_clock_show_hide);
		tvClockShowHide = (TextView) v.findViewById(R.id.tv_clock_show_hide);

		String sClockShowHide = Utility.getPreferenceString(mainActivity, "pref_clock_display", "1");
		SideFragmentSettingHelper.setClockDisplayLabel(tvClockShowHide, sClockShowHide);

		// Same rule as refreshClockDisplay: the five clock detail rows are enabled only while the
		// display preference is "1".
		if (sClockShowHide.equals("1")) {
			setClockEnabled(true);
		} else {
			setClockEnabled(false);
		}

		llClockShowHide.setOnClickListener(new SettingsItemClickListener(this, 7));

		// Clock Size
		String sClockSize = Utility.getPreferenceString(mainActivity, "pref_clock_size", "2");
		SideFragmentSettingHelper.setClockSizeLabel(tvClockSize, sClockSize);

		llClockSize.setOnClickListener(new SettingsItemClickListener(this, 8));

		// Clock Color
		llClockColor.setOnClickListener(new SettingsItemClickListener(this, 9));

		// Clock 12/24
		String sClock1224 = Utility.getPreferenceString(mainActivity, "pref_clock_hourtype", "1");
		SideFragmentSettingHelper.setClockHourTypeLabel(tvClock1224, sClock1224);

		llClock1224.setOnClickListener(new SettingsItemClickListener(this, 10));

		// Degree Type
		String sDegType = Utility.getPreferenceString(mainActivity, "pref_weather_unit", "1");
		SideFragmentSettingHelper.setWeatherUnitLabel(tvClockDegreeType, sDegType);
		llClockDegreeType.setOnClickListener(new SettingsItemClickListener(this, 11));

		// Location
		SideFragmentSettingHelper.showWeatherLocationDialog(mainActivity, tvClockLocation, false);

		llClockLocation.setOnClickListener(new SettingsItemClickListener(this, 12));

		// Power auto launch
		LinearLayout llAutoLaunch = (LinearLayout) v.findViewById(R.id.ll_power_auto_launch);
		CheckBox cbAutoLaunch = (CheckBox) v.findViewById(R.id.check_power_auto_launch);

		String sAutoLaunch = Utility.getPreferenceString(mainActivity, "pref_power_connected", "1");

		if (sAutoLaunch.equals("1")) {
			cbAutoLaunch.setChecked(true);
			// setPowerAutoLaunchEnabled reads "pref_power_connected_option" itself to choose the
			// three face icons. The helper call below then sets the option label and icons again
			// from the same value.
			setPowerAutoLaunchEnabled(true);
		} else {
			cbAutoLaunch.setChecked(false);
			setPowerAutoLaunchEnabled(false);
		}

		llAutoLaunch.setOnClickListener(new CheckBoxClickListener(this, cbAutoLaunch, 2));

		// Power option
		String sPowerAutoLaunchOption = Utility.getPreferenceString(mainActivity, "pref_power_connected_option", "3");
		// Default option "3". The three face ImageViews are passed so the helper can update them
		// along with the text.
		SideFragmentSettingHelper.setPowerConnectedOption(tvPowerAutoLaunchOption, ivPowerFacedown, ivPowerFaceup, ivPowerFaceAngle, sPowerAutoLaunchOption);

		llPowerAutoLaunchOption.setOnClickListener(new SettingsItemClickListener(this, 13));

		// Sleep
		LinearLayout llAutoSleep = (LinearLayout) v.findViewById(R.id.ll_power_auto_sleep);
		TextView tvAutoSleep = (TextView) v.findViewById(R.id.tv_power_auto_sleep);

		String sAutoSleep = Utility.getPreferenceString(mainActivity, "pref_sleep_option", "2");

		SideFragmentSettingHelper.setSleepOptionLabel(mainActivity, tvAutoSleep, sAutoSleep);

		llAutoSleep.setOnClickListener(new OptionPickerClickListener(this, tvAutoSleep, 2));

		// Lock screen
		LinearLayout llLockScreen = (LinearLayout) v.findViewById(R.id.ll_power_lock_screen);
		CheckBox cbLockScreen = (CheckBox) v.findViewById(R.id.check_power_lock_screen);

		String sLockScreen = Utility.getPreferenceString(mainActivity, "pref_lock_screen", "1");

		if (sLockScreen.equals("1")) {
			cbLockScreen.setChecked(true);
		} else {
			cbLockScreen.setChecked(false);
		}

		llLockScreen.setOnClickListener(new CheckBoxClickListener(this, cbLockScreen, 3));

		// Schedule
		LinearLayout llSchedule = (LinearLayout) v.findViewById(R.id.ll_power_schedule);
		llSchedule.setOnClickListener(new SettingsItemClickListener(this, 14));

		// Rate
		LinearLayout llRate = (LinearLayout) v.findViewById(R.id.ll_general_rate);
		llRate.setOnClickListener(new SettingsItemClickListener(this, 15));

		// Buy
		LinearLayout llBuy = (LinearLayout) v.findViewById(R.id.ll_general_buy);
		// The Buy row is hidden when ads are off. It still gets a listener, which matters only
		// while it is visible.
		if (!mainActivity.adsEnabled) {
			llBuy.setVisibility(View.GONE);
		}

		llBuy.setOnClickListener(new SettingsItemClickListener(this, 16));

		// Email
		LinearLayout llEmail = (LinearLayout) v.findViewById(R.id.ll_general_email);
		llEmail.setOnClickListener(new SettingsItemClickListener(this, 17));

		// More
		LinearLayout llMore = (LinearLayout) v.findViewById(R.id.ll_general_comming_soon);
		llMore.setOnClickListener(new SettingsItemClickListener(this, 18));

		// FAQ
		LinearLayout llFAQ = (LinearLayout) v.findViewById(R.id.ll_general_faq);

		llFAQ.setOnClickListener(new SettingsItemClickListener(this, 19));

		// New Update Preference Check
		LinearLayout llCheckUpdate = (LinearLayout) v.findViewById(R.id.ll_check_update);
		CheckBox cbCheckUpdate = (CheckBox) v.findViewById(R.id.check_check_update);

		// Reads "pref_general_newupdate"; the default "1" means checked.
		if (Utility.getPreferenceString(mainActivity, "pref_general_newupdate", "1").equals("1")) {
			cbCheckUpdate.setChecked(true);
		} else {
			cbCheckUpdate.setChecked(false);
		}

		llCheckUpdate.setOnClickListener(new CheckBoxClickListener(this, cbCheckUpdate, 5));

		LinearLayout llGeneralKaser = (LinearLayout) v.findViewById(R.id.ll_general_kaser);
		v.findViewById(R.id.view_general_kaser);

		// Reads the same preference again into the same checkbox, so the state matches the block
		// above.
		if (Utility.getPreferenceString(mainActivity, "pref_general_newupdate", "1").equals("1")) {
			cbCheckUpdate.setChecked(true);
		} else {
			cbCheckUpdate.setChecked(false);
		}

		// A View keeps only one click listener, so this mode 6 listener replaces the mode 5
		// listener set above on the same row.
		llCheckUpdate.setOnClickListener(new CheckBoxClickListener(this, cbCheckUpdate, 6));
		// ///////////////////////////////////////////
		// Category
		// ///////////////////////////////////////////

		TextView tvPhotoCategory = (TextView) v.findViewById(R.id.tv_photo_category);
		TextView tvFbCategory = (TextView) v.findViewById(R.id.tv_fb_category);
		TextView tvTwCategory = (TextView) v.findViewById(R.id.tv_tw_category);
		TextView tvSyncCategory = (TextView) v.findViewById(R.id.tv_sync_category);
		TextView tvClockWeatherCategory = (TextView) v.findViewById(R.id.tv_clock_weather_category);
		TextView tvPowerCategory = (TextView) v.findViewById(R.id.tv_power_category);
		TextView tvGeneralCategory = (TextView) v.findViewById(R.id.tv_general_category);
		TextView tvAppsCategory = (TextView) v.findViewById(R.id.tv_apps_category);

		// Headers use SettingsItemClickListener modes 20 to 27, in the same order as the eight
		// category containers found at the top.
		tvPhotoCategory.setOnClickListener(new SettingsItemClickListener(this, 20));

		tvFbCategory.setOnClickListener(new SettingsItemClickListener(this, 21));

		tvTwCategory.setOnClickListener(new SettingsItemClickListener(this, 22));

		tvSyncCategory.setOnClickListener(new SettingsItemClickListener(this, 23));

		tvClockWeatherCategory.setOnClickListener(new SettingsItemClickListener(this, 24));

		tvPowerCategory.setOnClickListener(new SettingsItemClickListener(this, 25));

		tvGeneralCategory.setOnClickListener(new SettingsItemClickListener(this, 26));

		tvAppsCategory.setOnClickListener(new SettingsItemClickListener(this, 27));

		// Apps

		// Gmail Unread
		LinearLayout llAppsGmailUnread = (LinearLayout) v.findViewById(R.id.ll_apps_gmail_unread);

		llAppsGmailUnread.setOnClickListener(new SettingsItemClickListener(this, 28));

		// Silent Mode
		LinearLayout llAppsSilentMode = (LinearLayout) v.findViewById(R.id.ll_apps_silent_mode);
		llAppsSilentMode.setOnClickListener(new SettingsItemClickListener(this, 29));

		// Missed Call Setting
		LinearLayout llAppsMissedCall = (LinearLayout) v.findViewById(R.id.ll_apps_missed_call);
		llAppsMissedCall.setOnClickListener(new SettingsRowClickListener(this, 0));

		// More Apps
		View viewAppsMore = v.findViewById(R.id.view_apps_more);
		LinearLayout llAppsMore = (LinearLayout) v.findViewById(R.id.ll_apps_more);

		// When the first market URL prefix starts with "samsungapps", the More Apps row and its
		// companion view are both hidden.
		if (MainActivity.MARKET_URL_PREFIX[0].startsWith("samsungapps")) {
			llAppsMore.setVisibility(View.GONE);
			viewAppsMore.setVisibility(View.GONE);
		}

		llAppsMore.setOnClickListener(new SettingsRowClickListener(this, 1));

		// Returns the root view. The fragment keeps references to its children in fields for the
		// refresh and enable methods.
		return v;
	}

	/**
	 * Applies a changed setting to the photo frame.
	 */
	static void onSettingChanged(SideFragmentSettings settings, int type, String value) {
		// Pushes a new value into the running slideshow. Types 2 and 3 parse the value as an int,
		// so "3" sets animationType to 3. A value that does not parse leaves the old setting in
		// place, because the exception is swallowed. Types 16 and 17 reset the position to -1
		// before reloading the photos. Any other type does nothing.
		switch (type) {
		case 1:
			settings.mainActivity.slideshowManager.applyScaleType();
			break;

		case 2:
			try {
				settings.mainActivity.slideshowManager.animationType = Integer.parseInt(value);
			} catch (Exception e) {
			}
			break;

		case 3:
			try {
				settings.mainActivity.slideshowManager.transitionType = Integer.parseInt(value);
			} catch (Exception e) {
			}
			break;

		case 16:
		case 17:
			settings.mainActivity.slideshowManager.position = -1;
			settings.mainActivity.reloadPhotos();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a single-choice list whose stored codes start at 1. The code is parsed and 1 is
	 * subtracted to get the checked index, so a stored "2" checks item 1. A code that does not
	 * parse leaves currentIdx at 0, giving -1, and AlertDialog then checks no item. The positive
	 * button is labelled with the platform cancel string and uses SettingsDialogClickListener mode
	 * 0.
	 */
	static void showChoiceDialog(SideFragmentSettings settings, int choiceArrayResId, String currentPref, int titleResId, int prefType, String prefKey, TextView prefTextView) {
		int currentIdx = 0;
		try {
			currentIdx = Integer.parseInt(currentPref);
		} catch (Exception ex) { }

		AlertDialog.Builder builder = new AlertDialog.Builder(settings.mainActivity);
		builder.setTitle(titleResId)
				.setSingleChoiceItems(choiceArrayResId, currentIdx - 1,
						new PreferenceChoiceListener(prefType, prefTextView, settings, prefKey))
				.setPositiveButton(android.R.string.cancel, new SettingsDialogClickListener(settings, 0));

		// DialogShowListener mode 0 is attached before show() so that it receives the show event.
		Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogShowListener(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		// The window background is transparent, so only the layout's own backgrounds show around
		// the dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}


	/**
	 * Opens the clock color dialog with two swatches showing the stored hour and minute colors.
	 */
	static void showClockColorDialog(SideFragmentSettings settings) {
		Dialog dialog = new Dialog(settings.mainActivity, android.R.style.Theme_Holo_Dialog_MinWidth);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before content is added, so this call has to come
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_clock_color);
		dialog.setCancelable(true);

		// Colors are stored as longs and cast to int, the packed ARGB form that setBackgroundColor
		// takes.
		int hourColor = (int) Utility.getPreferenceLong(settings.mainActivity, "pref_clock_color_hour", -1714824984L);
		int minColor = (int) Utility.getPreferenceLong(settings.mainActivity, "pref_clock_color_min", -1720456344L);
		ImageView ivHourColor = (ImageView) dialog.findViewById(R.id.clockHourColor);
		ImageView ivMinColor = (ImageView) dialog.findViewById(R.id.clockMinColor);

		ivHourColor.setBackgroundColor(hourColor);
		ivMinColor.setBackgroundColor(minColor);

		LinearLayout defaultColorLL = (LinearLayout) dialog.findViewById(R.id.defaultColorLL);
		// Each row passes the dialog and its own mode (0 default, 1 hour, 2 minute, 3 close) to
		// ClockColorClickListener.
		defaultColorLL.setOnClickListener(new ClockColorClickListener(settings, dialog, 0));

		LinearLayout hourColorLL = (LinearLayout) dialog.findViewById(R.id.hourColorLL);
		hourColorLL.setOnClickListener(new ClockColorClickListener(settings, dialog, 1));

		LinearLayout minColorLL = (LinearLayout) dialog.findViewById(R.id.minColorLL);
		minColorLL.setOnClickListener(new ClockColorClickListener(settings, dialog, 2));

		TextView btnClose = (TextView) dialog.findViewById(R.id.dialog_close);
		btnClose.setOnClickListener(new ClockColorClickListener(settings, dialog, 3));
		dialog.show();
	}

	/**
	 * Flips a category section. A visible section collapses through HeightCollapseAnimation. A
	 * hidden one is made visible and grown through HeightAnimation with the given height. Both use
	 * the platform's medium animation time.
	 */
	final void toggleCategoryLayout(LinearLayout ll, int height) {

		if (ll.getVisibility() == View.VISIBLE) {

			// Collapse path: the layout stays visible during HeightCollapseAnimation. What happens when
			// the animation ends is left to LayoutHideListener.
			Animation a = new HeightCollapseAnimation(ll);
			a.setDuration(mainActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime));

			// The collapse animation leaves the layout VISIBLE, so this listener is what handles
			// the section once the animation finishes.
			a.setAnimationListener(new LayoutHideListener(ll));

			ll.startAnimation(a);
		} else {

			// The view must be visible before the animation starts, because a GONE view is not
			// drawn and its animation would not show.
			ll.setVisibility(View.VISIBLE);
			Animation a = new HeightAnimation(ll, height);
			a.setDuration(mainActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime));

			ll.startAnimation(a);
		}
	}

	private LinearLayout llFbSyncNow;
	private LinearLayout llFbSyncCycle;
	
	private TextView tvFbAddAccountTitle;
	private TextView tvFbAddAccount;

	/**
	 * Records all eight section heights before any toggle, so each value is taken before its
	 * animation starts. It then toggles seven sections, leaving the photo section alone, and
	 * refreshes the Facebook rows. Each call flips those seven sections between collapsed and
	 * expanded.
	 */
	public final void refreshFacebookSettings() {

		photoCategoryHeight = llPhotoCategory.getHeight();
		fbCategoryHeight = llFbCategory.getHeight();
		twCategoryHeight = llTwCategory.getHeight();
		syncCategoryHeight = llSyncCategory.getHeight();
		clockWeatherCategoryHeight = llClockWeatherCategory.getHeight();
		powerCategoryHeight = llPowerCategory.getHeight();
		generalCategoryHeight = llGeneralCategory.getHeight();
		appsCategoryHeight = llAppsCategory.getHeight();

		toggleCategoryLayout(llFbCategory, fbCategoryHeight);
		toggleCategoryLayout(llTwCategory, twCategoryHeight);
		toggleCategoryLayout(llSyncCategory, syncCategoryHeight);
		toggleCategoryLayout(llClockWeatherCategory, clockWeatherCategoryHeight);
		toggleCategoryLayout(llPowerCategory, powerCategoryHeight);
		toggleCategoryLayout(llGeneralCategory, generalCategoryHeight);
		toggleCategoryLayout(llAppsCategory, appsCategoryHeight);
		
		refreshFacebookAccount();
	}

	/**
	 * The Facebook rows: the signed-in account and enabled, or not signed in and disabled.
	 * SideFragmentFb calls it as the sign-in changes.
	 */
	public final void refreshFacebookAccount() {
		// If there is no Facebook access token, disable related settings
		AccessToken token = null;
		// An exception from the SDK leaves token null, which is handled the same as not signed in.
		try {
			token = AccessToken.getCurrentAccessToken();
		} catch (Exception ex) { }
		if (token != null) {
			String userName = Utility.getPreferenceString(getActivity(), "fb_user_name", "");
			// The authorized summary is a format string that gets the stored Facebook user name.
			setFacebookSummary(String.format(getResources().getString(R.string.preference_fb_summary_authorized), userName));
			setFacebookTitle(getResources().getString(R.string.preference_fb_title_authorized));
			setFacebookEnabled(true);
		} else {
			setFacebookSummary(getResources().getString(R.string.preference_fb_summary_not_authorized));
			setFacebookTitle(getResources().getString(R.string.preference_fb_title_not_authorized));
			setFacebookEnabled(false);
		}
	}

	public final MainActivity getMainActivity() {
		return mainActivity;
	}
	
	/**
	 * Writes the Facebook account row's summary line.
	 */
	public final void setFacebookSummary(String summary){
		tvFbAddAccount.setText(summary);
	}
	
	public final void setFacebookTitle(String title){
		tvFbAddAccountTitle.setText(title);
	}
	
	/**
	 * Also writes the static MainActivity.mIsFacebookEnabled, so the flag is visible beyond this
	 * fragment. Only the album row's three views change state here.
	 */
	public final void setFacebookEnabled(boolean isFacebookEnabled) {
		
		MainActivity.mIsFacebookEnabled = isFacebookEnabled;
		llFbSyncPhotos.setEnabled(isFacebookEnabled);
		tvFbSyncPhotosTitle.setEnabled(isFacebookEnabled);
		tvFbSyncPhotos.setEnabled(isFacebookEnabled);
	}

	/**
	 * Enables or disables only the Twitter maximum-count row. The account row stays enabled either
	 * way.
	 */
	public final void setTwitterSyncEnabled(boolean isTwitterEnabled) {
		
		llTwMaximum.setEnabled(isTwitterEnabled);
		tvTwMaximumTitle.setEnabled(isTwitterEnabled);
		tvTwMaximum.setEnabled(isTwitterEnabled);
		
	}

	/**
	 * Covers the five clock detail rows, not the show/hide row, so the user can always switch the
	 * clock back on.
	 */
	final void setClockEnabled(boolean flag) {
		llClockSize.setEnabled(flag);
		tvClockSizeTitle.setEnabled(flag);
		tvClockSize.setEnabled(flag);

		llClockColor.setEnabled(flag);
		tvClockColor.setEnabled(flag);

		llClock1224.setEnabled(flag);
		tvClock1224Title.setEnabled(flag);
		tvClock1224.setEnabled(flag);

		llClockDegreeType.setEnabled(flag);
		tvClockDegreeTypeTitle.setEnabled(flag);
		tvClockDegreeType.setEnabled(flag);

		llClockLocation.setEnabled(flag);
		tvClockLocationTitle.setEnabled(flag);
		tvClockLocation.setEnabled(flag);
	}

	/**
	 * When enabled, the stored option picks the icons: "1" shows all three normally, "2" greys
	 * face-down, "3" greys face-down and face-up. Any other stored value leaves the icons as they
	 * were. When disabled, all three are greyed.
	 */
	final void setPowerAutoLaunchEnabled(boolean flag) {
		llPowerAutoLaunchOption.setEnabled(flag);
		tvPowerAutoLaunchOptionTitle.setEnabled(flag);
		tvPowerAutoLaunchOption.setEnabled(flag);

		if (flag) {
			String sPowerAutoLaunchOption = Utility.getPreferenceString(mainActivity, "pref_power_connected_option", "3");

			if (sPowerAutoLaunchOption.equals("1")) {
				ivPowerFacedown.setImageResource(R.drawable.facedown);
				ivPowerFaceup.setImageResource(R.drawable.faceup);
				ivPowerFaceAngle.setImageResource(R.drawable.face_angle);
			} else if (sPowerAutoLaunchOption.equals("2")) {
				ivPowerFacedown.setImageResource(R.drawable.facedown_disable);
				ivPowerFaceup.setImageResource(R.drawable.faceup);
				ivPowerFaceAngle.setImageResource(R.drawable.face_angle);
			} else if (sPowerAutoLaunchOption.equals("3")) {
				ivPowerFacedown.setImageResource(R.drawable.facedown_disable);
				ivPowerFaceup.setImageResource(R.drawable.faceup_disable);
				ivPowerFaceAngle.setImageResource(R.drawable.face_angle);
			}
		} else {
			ivPowerFacedown.setImageResource(R.drawable.facedown_disable);
			ivPowerFaceup.setImageResource(R.drawable.faceup_disable);
			ivPowerFaceAngle.setImageResource(R.drawable.face_angle_disable);
		}
	}

	/**
	 * Re-reads the display preference and applies the same label and enable rule used in
	 * onCreateView. This lets the row be re-synced after the preference changes elsewhere.
	 */
	public final void refreshClockDisplay() {
		String sClockShowHide = Utility.getPreferenceString(mainActivity, "pref_clock_display", "1");
		SideFragmentSettingHelper.setClockDisplayLabel(tvClockShowHide, sClockShowHide);

		if (sClockShowHide.equals("1")) {
			setClockEnabled(true);
		} else {
			setClockEnabled(false);
		}
	}

	/**
	 * tvClockLocation is null until onCreateView runs, so a call before then does nothing.
	 */
	public final void refreshClockLocation() {

		if (tvClockLocation != null) {
			SideFragmentSettingHelper.refreshWeatherLocationLabel(mainActivity, tvClockLocation);
		}
	}

	/**
	 * Relabels a row after a value is picked, using its own type numbers. Type 6 also applies the
	 * clock size, 8 also forces a weather refresh, and 12 and 13 pass the activity to the
	 * sync-cycle helpers. Types 9, 14 and any other unlisted type do nothing.
	 */
	static void updateSettingText(int type, TextView settingTextView, SideFragmentSettings settings, String value) {
		// Update text
		switch (type) {
		case 1:
			SideFragmentSettingHelper.setPhotoPositionLabel(settingTextView, value);
			break;

		case 2:
			SideFragmentSettingHelper.setPhotoAnimationTypeLabel(settingTextView, value);
			break;

		case 3:
			SideFragmentSettingHelper.setPhotoTransitionLabel(settingTextView, value);
			break;

		case 4:
			SideFragmentSettingHelper.setPhotoAnimationDuration(settings.mainActivity, settingTextView, value);
			break;

		case 5:
			SideFragmentSettingHelper.setSyncPhotoCountLabelFull(settingTextView, value);
			break;

		case 6:
			SideFragmentSettingHelper.setClockSizeLabel(settingTextView, value);
			SideFragmentSettingHelper.applyClockSize(settings.mainActivity, value);
			break;

		case 7:
			SideFragmentSettingHelper.setClockHourTypeLabel(settingTextView, value);
			break;

		case 8:
			SideFragmentSettingHelper.setWeatherUnitLabel(settingTextView, value);

			// A unit change also forces a weather refresh.
			settings.mainActivity.getAppManager().getWeatherWidget().refreshWeather(true);
			break;

		case 10:
			// Uses the fragment's face icon views, so the icons change together with the option
			// text.
			SideFragmentSettingHelper.setPowerConnectedOption(settingTextView, settings.ivPowerFacedown, settings.ivPowerFaceup, settings.ivPowerFaceAngle, value);
			break;

		case 11:
			SideFragmentSettingHelper.setSleepOptionLabel(settings.mainActivity, settingTextView, value);
			break;

		case 12:
			SideFragmentSettingHelper.setFbSyncCycleAndReschedule(settings.mainActivity, settingTextView, value);
			break;

		case 13:
			SideFragmentSettingHelper.setContentSyncCycleAndReschedule(settings.mainActivity, settingTextView, value);
			break;

		case 15:
			SideFragmentSettingHelper.setSyncPhotoCountLabel(settingTextView, value);
			break;

		case 16:
			SideFragmentSettingHelper.setLatestPhotoDurationLabel(settingTextView, value);
			break;

		case 17:
			SideFragmentSettingHelper.setPhotoOrderLabel(settingTextView, value);
			break;

		default:
			break;
		}
		
	}

	/**
	 * Keeps the checkbox, the "pref_photo_all_new" string, the left menu and the duration row in
	 * step. The preference is written before leftMenu.refresh(), so the menu sees the new value.
	 */
	static void setPhotoFilterEnabled(SideFragmentSettings settings, boolean enable) {
		settings.checkPhotoFilterLatest.setChecked(enable);
		if (enable) {
			Utility.setPreferenceString(settings.mainActivity, "pref_photo_all_new", "1");
			settings.mainActivity.leftMenu.refresh();

			settings.llPhotoFilterLatestDuration.setEnabled(true);
			settings.tvPhotoFilterLatestDuration.setEnabled(true);
			settings.tvPhotoFilterLatestDurationTitle.setEnabled(true);
		} else {
			Utility.setPreferenceString(settings.mainActivity, "pref_photo_all_new", "0");
			settings.mainActivity.leftMenu.refresh();

			settings.llPhotoFilterLatestDuration.setEnabled(false);
			settings.tvPhotoFilterLatestDuration.setEnabled(false);
			settings.tvPhotoFilterLatestDurationTitle.setEnabled(false);
		}
	}

	/**
	 * On API 33 and up, asks for READ_MEDIA_IMAGES with code 6. On API 23 to 32, asks for
	 * READ_EXTERNAL_STORAGE with code 5. If the needed permission is already granted, or the
	 * device is below API 23, the picker opens at once. After a request, the picker is not opened
	 * here, and the codes let the permission result tell the two requests apart.
	 */
	public final void requestPhotoPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& mainActivity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
					!= PackageManager.PERMISSION_GRANTED) {

			// Requested through the activity, so the result goes to the activity's permission
			// callback and not to this fragment.
			androidx.core.app.ActivityCompat.requestPermissions(
					mainActivity,
					new String[]{Manifest.permission.READ_MEDIA_IMAGES},
					6
			);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
				&& mainActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

			androidx.core.app.ActivityCompat.requestPermissions(
					mainActivity,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					5
			);

		} else {

			openPhotoPicker();

		}
	}

	/**
	 * Closes the photo database, hides the overlays, cancels the dismiss timer and resets the side
	 * frame layout, in that order, before starting FileManagerThumbnailView.
	 */
	public final void openPhotoPicker() {
		// Close photo database if open
		FileDatabaseAdapter fDbAdapter = mainActivity.getAppManager().getFileDatabase();
		if (fDbAdapter != null) {
			fDbAdapter.close();
		}

		// Hide photo views
		mainActivity.hideOverlays(true);
		mainActivity.cancelDismissTimer();

		// Reset photo views
		mainActivity.sideFrameManager.refreshLayout();

		// Open photo picker
		Intent intent = new Intent(getActivity(), FileManagerThumbnailView.class);
		// Started from the activity with request code 1, so the result arrives in the activity's
		// onActivityResult.
		getActivity().startActivityForResult(intent, 1);
	}

	@Override
	public final void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Checks the activity's launch intent for a URI whose scheme matches the Twitter callback
		// URI.
		Intent i = getActivity().getIntent();
		Uri uri = i.getData();
		if (uri != null && TwitterSettings.CALLBACK_URI.getScheme().equals(uri.getScheme())) {
			// The data is cleared before it is handled, so a later resume with the same intent
			// does not process the callback again.
			getActivity().getIntent().setData(null);
			twitterManager.handleCallback(uri);
		}
	}

	/**
	 * Writes the Twitter account row's summary line.
	 */
	public final void setTwitterAccountText(String text) {
		tvTwAddAccount.setText(text);
	}

	/**
	 * Writes the Twitter account row's title.
	 */
	public final void setTwitterTitle(String text) {
		tvTwAddAccountTitle.setText(text);
	}
}
