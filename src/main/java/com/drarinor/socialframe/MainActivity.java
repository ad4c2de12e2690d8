/*
 * Builds the frame in a fixed order in onCreate: Facebook SDK and login callback, helpers and the
 * shared SyncManager, then the layout (whose fragments register themselves in the panel fields),
 * menus, clock settings, keyguard, power schedule, timers and ads. Every periodic job is an
 * UpdateCheckTimerTask of some kind on a Timer that is cancelled in onDestroy, and the syncs
 * themselves are started through requestRefresh. The static fields hold process-wide state: the
 * running flag, the screen wake lock and the screen width.
 */
package com.drarinor.socialframe;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.prefs.HelperProvider;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframe.Facebook.SideFragmentFb;
import com.drarinor.socialframe.RSS.SideFragmentRss;
import com.drarinor.socialframe.Settings.SideFragmentSettingHelper;
import com.drarinor.socialframe.Settings.SideFragmentSettings;
import com.drarinor.socialframe.Twitter.SideFragmentTw;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.socialframe.Socialframe;

import ads.AdManager;
import ads.BannerAd;
import menu.LeftMenu;
import menu.SideMenu;

import java.util.Timer;

/**
 * The photo frame: the slideshow with the clock and weather over it, the menus, the four side
 * panels (hosted as fragments of R.layout.main), and the timers that drive syncs, weather and ads.
 */
public class MainActivity extends FragmentActivity
{
	/**
	 * Opened by showNewRelease when the user accepts the update dialog.
	 */
	public static String[] MARKET_URL = { "market://details?id=com.drarinor.socialframefree" };
	public static String[] MARKET_URL_PREFIX = { "market://details?id=" };

	/**
	 * These values are indexes into the ids array of showSideFragment, so their order must match
	 * it.
	 */
	public static final int SIDE_FRAGMENT_FB = 0;
	public static final int SIDE_FRAGMENT_TW = 1;
	public static final int SIDE_FRAGMENT_RSS = 2;
	public static final int SIDE_FRAGMENT_SETTINGS = 3;

	/**
	 * True between onStart and onStop.
	 */
	public static boolean IS_RUNNING = false;
	/**
	 * Shared by acquireScreenLock and releaseScreenLock; null whenever no lock is held.
	 */
	public static PowerManager.WakeLock mWLock = null;
	/**
	 * Set in onCreate and onConfigurationChanged, and used by dispatchTouchEvent to find the
	 * right-hand touch strip.
	 */
	public static int mScreenWidth = 0;
	/**
	 * Read once from the token in onCreate; signing in later does not change it here.
	 */
	public static boolean mIsFacebookEnabled = false;

	// slideshow
	public ImageView switcherView;
	public ImageView switcherView2;
	public View flipperLayout;
	/**
	 * displayController, slideshowManager and frameController all point to the one SyncManager
	 * made in onCreate.
	 */
	public SyncManager displayController;
	public SyncManager slideshowManager;
	public SyncManager frameController;
	public boolean loading = false;
	public boolean ready = false;
	public boolean active = true;
	public int sideFragmentMode = 0;

	// menus and panels
	public SideMenu sideMenu;
	public SideMenu sideFrameManager;
	public LeftMenu leftMenu;
	public boolean isPhoneLayout = true;
	public SideFragmentSettings settingsFragment;
	public SideFragmentTw twitterFragment;
	public SideFragmentRss rssFragment;
	/**
	 * Set by SideFragmentFb.onAttach; null until that panel is attached.
	 */
	public SideFragmentFb fbFragment;

	// services
	public KeyguardManager.KeyguardLock keyguardLock;
	public HttpTransport httpTransport = new NetHttpTransport();
	public JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
	public Socialframe socialframeService;
	public Timer weatherTimer;

	// ads (free build)
	public boolean adsEnabled = true;
	public View contentView;
	public int failedRounds = 0;
	public int retryCount = 0;
	public int adSlot = 0;
	public int slotCount = 8;
	public AdManager adManager;
	public BannerAd bannerAd;

	private HelperProvider appManager;
	private CallbackManager callbackManager;
	private GestureDetector gestureDetector;
	private Timer adTimer;
	private Timer dismissTimer;
	private Timer fbTimer;
	private Timer fiveHundredTimer;
	private Timer socialTimer;
	private Timer updateTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Shared photos are handed out as file URIs.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// The SDK's own start-up provider is not merged into this manifest, so it starts here.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// FacebookLoginCallback only gets the login result if onActivityResult passes it on to
		// callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());

		// The side panels use the helpers as soon as the layout attaches them.
		appManager = new HelperProvider(this);
		// One SyncManager is made, and all three names refer to it, so a call through any of them
		// acts on the same slideshow.
		displayController = slideshowManager = frameController = new SyncManager(this);
		setContentView(R.layout.main);
		hideSystemUi();
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Small and normal screen sizes count as phone layouts; large and xlarge do not.
		isPhoneLayout = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
		mIsFacebookEnabled = AccessToken.getCurrentAccessToken() != null;

		switcherView = (ImageView) findViewById(R.id.image_switcher1);
		switcherView2 = (ImageView) findViewById(R.id.image_switcher2);
		flipperLayout = findViewById(R.id.flipper_layout);

		displayController.applyScaleType();
		// A detached TextView is passed, so anything the helper writes to it is never shown.
		SideFragmentSettingHelper.setPhotoAnimationDuration(this, new TextView(this), Utility.getPreferenceString(this, "pref_animation_duration", "8"));

		gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));
		sideMenu = sideFrameManager = new SideMenu(this, getLayoutInflater());
		leftMenu = new LeftMenu(this, getLayoutInflater());
		// The settings panel is the one shown at start; the other three are hidden.
		showSideFragment(SIDE_FRAGMENT_SETTINGS);

		applyFrameSetting(false);

		// Unless the preference is set to something other than "1", the keyguard is turned off
		// while the frame runs.
		if (Utility.getPreferenceString(this, "pref_lock_screen", "1").equals("1"))
		{
			keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("Social Frame");
			keyguardLock.disableKeyguard();
		}
		SideFragmentSettingHelper.setSleepOptionLabel(this, new TextView(this), Utility.getPreferenceString(this, "pref_sleep_option", "2"));
		Utility.setPowerSchedule(this);

		scheduleFacebookSync();
		scheduleFiveHundredSync();
		scheduleSocialMediaSync();
		updateTimer = new Timer();
		// The first update check runs after 10 s, then every 86400000 ms, which is 24 hours.
		updateTimer.schedule(new UpdateCheckTimerTask(this, 4), 10000L, 86400000L);

		if (adsEnabled)
		{
			adManager = new AdManager(this);
			bannerAd = new BannerAd(this);
			// The first ad is scheduled one minute (60000 ms) after start.
			scheduleAd(60000);
		}
		ready = true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IS_RUNNING = true;
		// The clock timer runs only while the activity is started; onStop stops it.
		getAppManager().getClockView().startTimer();
		displayController.startSlideShow();
		ready = true;
	}

	@Override
	protected void onStop()
	{
		IS_RUNNING = false;
		displayController.pauseSlideShow();
		// The slideshow position is saved on every stop, so the slideshow can resume from there.
		displayController.saveCurrentPosition();
		getAppManager().getClockView().stopTimer();
		cancelDismissTimer();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Each Timer runs its own thread, and cancelling them here keeps their tasks from calling
		// into a destroyed activity.
		cancelTimer(adTimer);
		cancelTimer(fbTimer);
		cancelTimer(fiveHundredTimer);
		cancelTimer(socialTimer);
		cancelTimer(updateTimer);
		cancelWeatherTimer();
		cancelDismissTimer();
		if (bannerAd != null)
		{
			bannerAd.hideBanner();
		}
		if (adManager != null)
		{
			adManager.hideHouseAd();
		}
		if (keyguardLock != null)
		{
			keyguardLock.reenableKeyguard();
		}
		// The static wake lock is released here, or it would keep the screen on after the activity
		// is gone.
		releaseScreenLock(this);
		getAppManager().releaseHelpers();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The Twitter sign-in comes back here; the settings panel reads it in onResume.
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook SDK first; the request-code checks below then handle
		// the app's own requests.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PreferenceKeys.REQUESTCODE_FILEMANAGER)
		{
			// photo picker; 1 when the album chooser was used inside it
			reloadPhotos();
			if (resultCode == 1)
			{
				requestRefresh(1);
			}
		}
		else if (requestCode == PreferenceKeys.REQUESTCODE_FACEBOOK_ALBUM)
		{
			// After the album chooser, a Facebook sync starts and the photo list is reloaded.
			requestRefresh(1);
			reloadPhotos();
		}
		else if (requestCode == PreferenceKeys.REQUESTCODE_READ_SETTINGS_PERMISSION && android.provider.Settings.System.canWrite(this))
		{
			leftMenu.requestWriteSettings(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, which comes with a cancelled request, is treated the same as a
		// denial.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
		{
			return;
		}
		if ((requestCode == PreferenceKeys.REQUESTCODE_READ_EXTERNAL_STORAGE_PERMISSION || requestCode == PreferenceKeys.REQUESTCODE_READ_MEDIA_IMAGES_PERMISSION) && settingsFragment != null)
		{
			settingsFragment.openPhotoPicker();
		}
		else if (requestCode == PreferenceKeys.REQUESTCODE_READ_SETTINGS_PERMISSION)
		{
			leftMenu.requestWriteSettings(this);
		}
		else if (requestCode == 7)
		{
			// Location granted (GpsListeners): look for a fix again.
			applyFrameSetting(true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// While the side frame is closed, touches within the side layout's width of the right edge
		// also go to the right gesture detector. For example, with a 1280 px screen and a 400 px
		// layout, that means x ≥ 880. The event is still dispatched as usual afterwards.
		View side = findViewById(R.id.right_popup_menu_and_side_fragment_layout);
		if (SideMenu.sideFrameOpen == 0 && sideMenu.rightGestureDetector != null
				&& event.getX() >= mScreenWidth - side.getWidth())
		{
			sideMenu.rightGestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The swipe detector gets the event first; the default handling runs only if the detector
		// does not take it.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes the RSS panel first, then an open side frame, and asks about exiting
			// only when neither is open.
			View rss = findViewById(R.id.otherside_fragment_layout);
			if (rss.getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.btn_rss_close).performClick();
			}
			else if (SideMenu.sideFrameOpen == 1)
			{
				sideMenu.moveMenuRight();
			}
			else
			{
				new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_exit_title)
					.setMessage(R.string.dialog_exit_message)
					.setPositiveButton(android.R.string.yes, new ExitDialogListener(this, 1))
					.setNegativeButton(android.R.string.no, new ExitDialogListener(this, 0))
					.show();
			}
			// Returning true consumes Back, so the activity is never finished without the exit
			// dialog.
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// The Menu key opens or closes both menus together.
			toggleSideFrame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The width is read again so the right-hand touch strip follows rotation.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		sideMenu.refreshLayout();
	}

	public HelperProvider getAppManager()
	{
		return appManager;
	}

	// ---- power

	public static void acquireScreenLock(Context context)
	{
		// A new lock is made only when none is held, so repeated calls do not stack acquisitions.
		if (mWLock == null || !mWLock.isHeld())
		{
			mWLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SocialFrame:screen");
			mWLock.acquire();
		}
	}

	public static void releaseScreenLock(Context context)
	{
		if (mWLock != null && mWLock.isHeld())
		{
			mWLock.release();
		}
		// The field is cleared even if the lock was not held, so the next acquire always makes a
		// new lock.
		mWLock = null;
	}

	/** Only asked when sync is limited to Wi-Fi: true when a Wi-Fi network is connected. */
	public static boolean isNetworkConnected(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A connected mobile network counts as not connected here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// ---- slideshow

	public void reloadPhotos()
	{
		// Pausing first and restarting after the async reload keeps the slideshow from showing
		// photos from the list that was just cleared.
		displayController.pauseSlideShow();
		displayController.clearPhotoLists();
		displayController.updatePhotoListAsync();
		displayController.startSlideShow();
	}

	public void resetDisplayController()
	{
		reloadPhotos();
	}

	// ---- menus and panels

	public void startDismissTimer()
	{
		cancelDismissTimer();
		dismissTimer = new Timer();
		// This is a single 10 s task of kind 1. It is replaced on each call, so it fires 10 s
		// after the last call.
		dismissTimer.schedule(new UpdateCheckTimerTask(this, 1), 10000L);
	}

	public void cancelDismissTimer()
	{
		cancelTimer(dismissTimer);
		dismissTimer = null;
	}

	public void resetIdleTimer()
	{
		startDismissTimer();
	}

	public void hideOverlays(boolean release)
	{
		if (sideMenu.isShown())
		{
			sideMenu.hideMenu();
		}
		// The left menu is always hidden; release only adds leftMenu.release when asked.
		leftMenu.hide();
		if (release)
		{
			leftMenu.release();
		}
	}

	public void toggleSideFrame()
	{
		// If either menu is showing, both are closed. Only when neither is showing are both
		// opened.
		if (sideMenu.isShown() || leftMenu.isShown())
		{
			hideOverlays(true);
		}
		else
		{
			sideMenu.showMenu(switcherView);
			leftMenu.show(switcherView);
		}
	}

	public void prepareSideMenuHide()
	{
		leftMenu.hide();
		hideSystemUi();
	}

	public void setLayoutStableUi()
	{
		// Unlike hideSystemUi, this only lays the content out full screen and leaves the system
		// bars visible.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	private void hideSystemUi()
	{
		// IMMERSIVE_STICKY hides both bars; a swipe shows them for a moment, and they hide again
		// on their own.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void setSplitScreenWidth(boolean split)
	{
		// This only acts while the side frame is open. Passing false sets the right pane's width
		// to 0.
		if (SideMenu.sideFrameOpen == 1)
		{
			findViewById(R.id.switcher_right_layout).setLayoutParams(
					new LinearLayout.LayoutParams(split ? sideMenu.sideFrameWidth : 0, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void showClock(boolean show)
	{
		findViewById(R.id.id_clock_weather).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showControls(boolean show)
	{
		if (show)
		{
			// frameController is the same SyncManager as displayController.
			frameController.startSlideShow();
		}
		else
		{
			hideOverlays(true);
			displayController.pauseSlideShow();
		}
	}

	public void showSideFragment(int which)
	{
		int[] ids = { R.id.fragment_fb, R.id.fragment_tw, R.id.fragment_rss, R.id.fragment_settings };
		for (int i = 0; i < ids.length; i++)
		{
			androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(ids[i]);
			// A fragment that is not yet attached, or has no view yet, is skipped.
			if (fragment != null && fragment.getView() != null)
			{
				fragment.getView().setVisibility(i == which ? View.VISIBLE : View.GONE);
			}
		}
	}

	// ---- syncs, weather and the timers

	public void postTwitterTimelineFetch()
	{
		runOnUiThread(new ActivityTask(this, 1));
	}

	/** 1: the Facebook photo sync; 2: the 500px sync. */
	public void requestRefresh(int which)
	{
		try
		{
			// If there is no Facebook token or no attached Facebook panel, a type-1 request does
			// nothing.
			if (which == 1)
			{
				if (AccessToken.getCurrentAccessToken() != null && fbFragment != null)
				{
					fbFragment.startSync();
				}
			}
			else if (which == 2)
			{
				new FiveHundredPxSync(this).start();
			}
		}
		catch (Exception e)
		{
			// A failure to start the sync is handed to a UiRunnable on the UI thread together with
			// the exception.
			runOnUiThread(new UiRunnable(0, this, e));
		}
	}

	public void applyFrameSetting(boolean force)
	{
		showClock(Utility.getPreferenceString(this, "pref_clock_display", "1").equals("1"));
		ClockView clock = getAppManager().getClockView();
		// If the stored size is not a number, parseInt throws here.
		clock.setClockSize(Integer.parseInt(Utility.getPreferenceString(this, "pref_clock_size", "2")));
		// The colour is stored as a long; the cast keeps its low 32 bits as the ARGB int.
		clock.setPrimaryColor((int) Utility.getPreferenceLong(this, "pref_clock_color_hour", -1714824984L));
		clock.setSecondaryColor((int) Utility.getPreferenceLong(this, "pref_clock_color_min", -1720456344L));
		// force is passed on to the weather widget; the location-permission grant calls this with
		// true.
		getAppManager().getWeatherWidget().refreshWeather(force);
	}

	public void scheduleAd(int delay)
	{
		if (!adsEnabled)
		{
			return;
		}
		// The old ad timer is cancelled first, so only one ad task is ever pending.
		cancelTimer(adTimer);
		adTimer = new Timer();
		adTimer.schedule(new UpdateCheckTimerTask(this, 0), delay);
	}

	public void scheduleFacebookSync()
	{
		cancelTimer(fbTimer);
		// If toSyncIntervalMillis gives 0 or less, no timer is made and fbTimer is left null.
		fbTimer = schedulePeriodic(2, SideFragmentSettingHelper.toSyncIntervalMillis(Utility.getPreferenceString(this, "pref_fb_sync_cycle", "14")));
	}

	public void scheduleFiveHundredSync()
	{
		cancelTimer(fiveHundredTimer);
		// This reads the Facebook cycle preference, so the 500px sync always runs on the same
		// interval as the Facebook sync.
		fiveHundredTimer = schedulePeriodic(3, SideFragmentSettingHelper.toSyncIntervalMillis(Utility.getPreferenceString(this, "pref_fb_sync_cycle", "14")));
	}

	public void scheduleSocialMediaSync()
	{
		cancelTimer(socialTimer);
		socialTimer = schedulePeriodic(5, SideFragmentSettingHelper.toSyncIntervalMillis(Utility.getPreferenceString(this, "pref_sm_sync_contents_cycle", "6")));
	}

	public void scheduleWeatherUpdate()
	{
		// The check keeps only one weather timer at a time; it runs every 1800000 ms, which is 30
		// minutes.
		if (weatherTimer == null)
		{
			weatherTimer = schedulePeriodic(6, 1800000L);
		}
	}

	public void cancelWeatherTimer()
	{
		cancelTimer(weatherTimer);
		weatherTimer = null;
	}

	/** A timer running the task of this kind every interval ms; none for 0. */
	private Timer schedulePeriodic(int kind, long interval)
	{
		// Returning null is fine, because cancelTimer ignores a null timer.
		if (interval <= 0)
		{
			return null;
		}
		Timer timer = new Timer();
		// The first run comes after one full interval, not right away.
		timer.schedule(new UpdateCheckTimerTask(this, kind), interval, interval);
		return timer;
	}

	private static void cancelTimer(Timer timer)
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}

	/** Tells of a newer release that the daily update check found; OK opens the store page. */
	public void showNewRelease(String versionName)
	{
		new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_update_title)
			.setMessage(getString(R.string.dialog_update_message, versionName))
			.setPositiveButton(android.R.string.ok, (dialog, which) -> {
				try
				{
					// If no app can open the market URL, the exception is swallowed and the dialog
					// simply closes.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL[0])));
				}
				catch (Exception e)
				{
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	// ---- analytics: no analytics service is used, the events go to the log

	public void logEvent(String category, String action)
	{
		Log.i("SocialFrame", "event " + category + ": " + action);
	}

	public void logLoginEvent(String method)
	{
		Log.i("SocialFrame", "login " + method);
	}

	public void logSelectContentEvent(String type, String id)
	{
		Log.i("SocialFrame", "select " + type + ": " + id);
	}

	public void sendAnalyticsSettings()
	{
		// Writes every stored default preference to the log in one line.
		Log.i("SocialFrame", "settings " + android.preference.PreferenceManager.getDefaultSharedPreferences(this).getAll());
	}
}
