/*
 * Runs one of several jobs chosen by taskType, casting target to a different type in each branch.
 * Branch 0 drives the clock: once per new minute it checks the schedule preferences and may call
 * MainActivity.releaseScreenLock, asks the weather widget to refresh at midnight and noon, then on
 * every run writes hour, minute and weekday into the ClockView's text views. Branches 1 and 5
 * fetch the timeline when the account preference is "1", 2 rotates house and banner ads, 3 hides
 * overlays, 4 requests a refresh, and any other value reapplies the frame setting. Branches 0 to 3
 * and 5 catch their exceptions; branch 4 and the default do not.
 */
package com.drarinor.socialframe;

import android.widget.TextView;

import app.prefs.Utility;
import app.weather.WeatherWidget;
import logging.ErrorLogger;
import com.drarinor.socialframe.Twitter.TwitterAuthHelper;
import com.drarinor.socialframefree.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class ActivityTask implements Runnable {
	
	/**
	 * Selects the switch branch and so the type target must have: a ClockView for 0, a
	 * MainActivity for 1, and an UpdateCheckTimerTask whose owner is a MainActivity for every
	 * other value; a mismatched pair throws ClassCastException, which only the catching branches
	 * absorb.
	 */
	public final int taskType;
	final Object target;
	
	@Override
	public final void run() {
		final Object taskTarget = target;
		
		switch (taskType) {
			case 0:
				try {

					// HOUR_OF_DAY gives 0 to 23; hour is not final because the display step below
					// turns it into a 12-hour value after the schedule checks have used the
					// 24-hour one.
					final Calendar c = Calendar.getInstance();
					int hour = c.get(Calendar.HOUR_OF_DAY);
					final int minute = c.get(Calendar.MINUTE);
					
					// The schedule and weather work runs once per change of minute, not once per
					// run; lastMinute starts at -1, so the first run always passes. If an
					// exception escapes before lastMinute is stored, the next run retries the same
					// minute.
					if (((ClockView) taskTarget).lastMinute != minute) {
						
						// Each schedule switch counts as on only when its preference string is
						// exactly "1"; the default "0" leaves both off.
						final String offState = Utility.getPreferenceString(
								((ClockView) taskTarget).activity, "pref_schedule_off", "0");
						final boolean sOff = offState.equals("1");
	
						final String onState = Utility.getPreferenceString(
								((ClockView) taskTarget).activity, "pref_schedule_on", "0");
						final boolean sOn = onState.equals("1");
						
						long sHourOne = 0;
						long sHourTwo = 0;
						long sMinuteOne = 0;
						long sMinuteTwo = 0;
						long sAmPm = 0;			
						
						long eHourOne = 0;
						long eHourTwo = 0;
						long eMinuteOne = 0;
						long eMinuteTwo = 0;
						long eAmPm = 0;

						// With both switches on, the start time comes from the "false" keys and
						// the end time from the "true" keys, each as two hour digits, two minute
						// digits and an AM/PM flag. With the defaults, start is digits 1,2 AM
						// (00:00) and end is digits 0,7 AM (07:00).
						if (sOff && sOn) {
							sHourOne = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_hour_1false", 1);
							sHourTwo = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_hour_2false", 2);
							sMinuteOne = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_min_1false", 0);
							sMinuteTwo = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_min_2false", 0);
							sAmPm = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_am_pmfalse", 0);	
							
							eHourOne = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_hour_1true", 0);
							eHourTwo = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_hour_2true", 7);
							eMinuteOne = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_min_1true", 0);
							eMinuteTwo = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_min_2true", 0);
							eAmPm = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_am_pmtrue", 0);						
							
						} else if (sOff && !sOn) {

							// With only the off switch on, just the start time is read; when the
							// off switch is off every value stays 0 and none of the checks below
							// runs.
							sHourOne = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_hour_1false", 1);
							sHourTwo = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_hour_2false", 2);
							sMinuteOne = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_min_1false", 0);
							sMinuteTwo = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_min_2false", 0);
							sAmPm = Utility.getPreferenceLong(
									((ClockView) taskTarget).activity, "np_am_pmfalse", 0);
							

						}

						if (sOff && !sOn) {

							// The two stored digits form the hour, e.g. digits 1 and 0 give 10.
							int temp_hour = (int) (sHourOne * 10 + sHourTwo);

							// A flag of 1 means PM: 10 PM becomes 22, while 12 PM stays 12; a flag
							// of 0 with hour 12 gives 0, so 12 AM is midnight.
							if (sAmPm == 1 && temp_hour != 12) {
								temp_hour += 12;
							} else if (sAmPm == 0 && temp_hour == 12) {
								temp_hour -= 12;
							}
		
							final int offHour = temp_hour;

							final int offMin = (int) (sMinuteOne * 10 + sMinuteTwo);
							// Fires only in the single minute that equals the start time; because
							// of the lastMinute gate that is one call per day at most.
							if (offHour == hour && offMin == minute) {
								
								MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
								
							}

						} 
						
						if (sOff && sOn) {

							// Same digit-and-AM/PM conversion as above, applied to both start and
							// end.
							int s_hour = (int) (sHourOne * 10 + sHourTwo);
							
							if (sAmPm == 1 && s_hour != 12) {
								s_hour += 12;
							} else if (sAmPm == 0 && s_hour == 12) {
								s_hour -= 12;
							}
		
							final int startHour = s_hour;

							final int startMin = (int) (sMinuteOne * 10 + sMinuteTwo);							
							
		
							int e_hour = (int) (eHourOne * 10 + eHourTwo);

							if (eAmPm == 1 && e_hour != 12) {
								e_hour += 12;
							} else if (eAmPm == 0 && e_hour == 12) {
								e_hour -= 12;
							}	

							
							final int endHour = e_hour;
							
							final int endMin = (int) (eMinuteOne * 10 + eMinuteTwo);
							
							
							// A window whose start equals its end releases nothing at all.
							if ((startHour != endHour || startMin != endMin)) {
								
								// The exact start minute always releases, whichever way the window
								// runs.
								if (startHour == hour && startMin == minute) {
									
									MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
									
								} else if ((hour > startHour && hour < endHour) || (startHour > endHour && (hour > startHour || hour < endHour))) {
									
									// Covers the hours lying strictly inside the window. The first
									// test handles windows within one day; the second handles
									// windows that cross midnight. For 22:30 to 06:15, at 23:10
									// hour 23 is past startHour 22, so the lock is released, and
									// at 03:00 hour 3 is below endHour 6. Because of the
									// lastMinute gate, the release is repeated once per minute
									// while inside.
									MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
								
								} else if (hour == startHour && minute >= startMin) {
								
									// Start hour, at or after the start minute. When start and end
									// share an hour the minute must also fall before endMin: for
									// 08:10 to 08:50, 08:30 releases and 08:55 does not.
									if (startHour == endHour) {
									
										if (minute < endMin)
											MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
										
									} else {
									
										MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
									
									}
								
									
								} else if (hour == endHour && minute < endMin) {
									
									// End hour, before the end minute: for 22:30 to 06:15, 06:10
									// releases and 06:20 does not. In a same-hour window the start
									// minute must also have been reached.
									if (startHour == endHour) {
									
										if (minute >= startMin)
											MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
										
									} else {
									
										MainActivity.releaseScreenLock(((ClockView) taskTarget).activity);
									
									}
									
								}
								
							}
						}
					
										
					
						
						// Triggers at 00:00 and 12:00 only, once per such minute because of the
						// lastMinute gate; failures here are swallowed so the clock text still
						// updates.
						if ((hour == 12 || hour == 24 || hour == 0) && minute == 0) {
							try {
							
								final WeatherWidget weather = ((ClockView) taskTarget).activity.getAppManager().getWeatherWidget();
								if (weather != null)
									weather.refreshWeather(true);
			
							} catch (Exception e) {
							}
						}
						((ClockView) taskTarget).lastMinute = minute;
						
					}
					

						
			        // The display step runs on every run, not only when the minute changes.
			        try
			        {
			          // The hour-type preference is read only while the static cache is null, so a
			          // later change to it is seen only after something resets the field to null.
			          if (((ClockView) taskTarget).mPreferenceClockHour == null)
			          {
			            ((ClockView) taskTarget).mPreferenceClockHour = Utility.getPreferenceString(
			            		((ClockView) taskTarget).activity, "pref_clock_hourtype", "1");
			          }
			          

			          boolean isTwelveHour = true;
			          // "1" follows forceTwentyFourHour, which ClockView.postUpdate fills from the
			          // device's 24-hour setting; "2" forces 12-hour; any other value gives
			          // 24-hour.
			          if (((ClockView) taskTarget).mPreferenceClockHour.equals("1")) {
						
						isTwelveHour = !((ClockView) taskTarget).forceTwentyFourHour;
				      }
																				
				      else {
					
						if (((ClockView) taskTarget).mPreferenceClockHour.equals("2"))
					      isTwelveHour = true;
				          else
					      isTwelveHour = false;
				      }  
			          
			        

			          // 12-hour display maps 0 to 12 and 13 to 23 onto 1 to 11, e.g. 15 shows as
			          // 03 after padding; 12 stays 12.
			          if ((isTwelveHour) && (hour == 0))
			            hour = 12;
			          
			          if ((isTwelveHour) && (hour > 12)) {
			        	  hour -= 12;
			          }
			          
			          // Views are looked up once and cached on the ClockView; if a lookup returns
			          // null, the setText below throws and the surrounding catch drops this
			          // update.
			          if (((ClockView) taskTarget).hourView == null)
			        	  ((ClockView) taskTarget).hourView = 
			            (TextView)((ClockView) taskTarget).activity.findViewById(R.id.clock_hour);
			          if (((ClockView) taskTarget).minuteView == null)
			        	  ((ClockView) taskTarget).minuteView = 
			            (TextView)((ClockView) taskTarget).activity.findViewById(R.id.clock_minute);
			          if (((ClockView) taskTarget).weekView == null)
			        	  ((ClockView) taskTarget).weekView = 
			            (TextView)((ClockView) taskTarget).activity.findViewById(R.id.clock_week);
			          
							
			          ((ClockView) taskTarget).hourView.setText(Utility.padTwoDigits(hour+"") + "\n");				          
			          ((ClockView) taskTarget).minuteView.setText(Utility.padTwoDigits(minute+"") + "\n");
			          // Full weekday name in the default locale; some locales give it in lower
			          // case, hence the capitalising step below.
			          String dayOfWeek = 
			              new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());

			          // Upper-cases only the first character; an empty name throws on day[0] and
			          // is left as it was.
			          try {
			              char[] day = dayOfWeek.toCharArray();
			              day[0] = Character.toUpperCase(day[0]);
			              dayOfWeek = new String(day);
			          } catch (Exception e) { };
			          
					  
			          ((ClockView) taskTarget).weekView.setText(dayOfWeek, TextView.BufferType.SPANNABLE);
			        
			          
			        }
			        catch (Exception e)
			        {}
				} catch (Exception e) {
				}
				break;			
			case 1:
				
				try {
					
					// Proceeds only when the stored flag equals "1"; the default "" never matches.
					if (Utility.getPreferenceString(
							(MainActivity) target, "account_valid", "").compareTo("1") == 0) {
						if (((MainActivity) target).twitterFragment != null) {
							// The static full-timeline flag is set before fetchTimeline runs, so
							// that fetch sees it; branch 5 calls fetchTimeline without touching
							// it.
							TwitterAuthHelper.mbGetFullTimeLine = true;
							TwitterAuthHelper
							.fetchTimeline(((MainActivity) target).twitterFragment);
						}
					}
				

				} catch (Exception e) {}
				break;				
			case 2:
				
				// rotates the ads
				try {
					
					// After 3 or more failed banner rounds, every run shows the house ad; otherwise
					// adSlot cycles 0 to 7, the house ad at 0 and a banner on the other seven.
					if (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).failedRounds >= 3) {
						
						// Each ad call is skipped when its manager is null, but adSlot still
						// advances.
						if (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adManager != null)
							((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adManager.showHouseAd();
						
					}
					else if (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adSlot == 0) {
					
						if (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adManager != null)
							((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adManager.showHouseAd();
						
					}
					else {
						
						if (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).bannerAd != null)
							((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).bannerAd.showBanner();
						
					} 
					((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adSlot++;
					((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adSlot = (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).adSlot % 8);
					
				} catch (Exception e) {}
				break;
				
			case 3:
				
				// Hides overlays, then cancels the dismiss timer; any exception is ignored.
				try {
				
					((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).hideOverlays(true);
					((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).cancelDismissTimer();
				
				} catch (Exception e) { 

				}
	
		    	break;
		    	
			case 4:
				
				// This branch has no try, so an exception from the preference read, the network
				// check or requestRefresh propagates out of run.
				boolean skipSync = false;
				
				// Sync is skipped only when the wifi-only preference is exactly "1" and
				// isNetworkConnected returns false; otherwise requestRefresh(1) is called.
				final String wifiOnly = Utility.getPreferenceString(((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner), "pref_sm_sync_wifi", "0");

				if (wifiOnly.equals("1")) {
					if (!MainActivity.isNetworkConnected((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner))
						skipSync = true;
				}
				if (!skipSync) {
					
					((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).requestRefresh(1);
					
				}				
				
				break;									
			case 5:
				
				try {
					// Same gate as case 4.
					boolean skipTimelineSync = false;
					final String timelineWifiOnly = Utility.getPreferenceString(((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner), "pref_sm_sync_wifi", "0");
					
					if (timelineWifiOnly.equals("1")) {
						if (!MainActivity.isNetworkConnected((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner))
							skipTimelineSync = true;
					}
					
					if (!skipTimelineSync) {
						// update tw feed
						if (Utility.getPreferenceString(
								((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner), "account_valid", "").compareTo("1") == 0) {
							// Unlike branch 1, the full-timeline flag is left as it is before
							// fetching.
							if (((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).twitterFragment != null)
								TwitterAuthHelper
								.fetchTimeline(((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).twitterFragment);
						}
					}
				
				} catch (Exception e) { ErrorLogger.logError(e, new StringBuilder("error:"), "UpdateSocialMediaTimer");} 
				
				break;
			// Every taskType other than 0 to 5 lands here, with no catch, so an exception
			// propagates out of run.
			default:
				
				((MainActivity) ((UpdateCheckTimerTask) taskTarget).owner).applyFrameSetting(false);

				break;
		}
	}
	
	/**
	 * Stores the target and task type with no check that they match.
	 */
	public ActivityTask(Object target, int taskType)
	{
		this.taskType = taskType;
	    this.target = target;
	}
}
