/*
 * Shows a clock made of hour, minute and weekday text views, plus a temperature view it styles but
 * never fills. postUpdate reads the device's 24-hour setting into forceTwentyFourHour and posts an
 * ActivityTask of type 0 to the UI thread, which does the schedule checks and fills the text
 * views. The views are found lazily by id and shared with that task through package fields, as are
 * lastMinute and the cached hour-type preference. startTimer and stopTimer own a Timer that runs
 * an UpdateCheckTimerTask of kind 7 every two seconds.
 */
package com.drarinor.socialframe;

import android.text.format.DateFormat;
import android.util.TypedValue;
import android.widget.TextView;

import com.drarinor.socialframefree.R;

import java.util.Timer;

public final class ClockView {
	
	/**
	 * Despite the name, postUpdate overwrites it on each call with the device's 24-hour setting,
	 * and it only matters when the hour-type preference is "1".
	 */
	protected boolean forceTwentyFourHour = false;
	/**
	 * Static, so one cached hour-type string is shared by every ClockView; ActivityTask fills it
	 * only while it is null.
	 */
	public static String mPreferenceClockHour = null;
	TextView hourView;
	TextView minuteView;
	TextView weekView;
	private TextView tempView;
	private Timer clockTimer;
	MainActivity activity;
	/**
	 * Last minute for which the schedule checks ran; -1 guarantees the first update runs them.
	 */
	int lastMinute = -1;
	
	public ClockView(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Locks on the clock while reading the setting and posting; the field is written before the
	 * task is posted, so the posted run sees the fresh value.
	 */
	static void postUpdate(ClockView clock) {
		synchronized (clock) {
			// "auto" 12/24 h follows the device's setting.
			clock.forceTwentyFourHour = DateFormat.is24HourFormat(clock.activity);
			clock.activity.runOnUiThread(new ActivityTask(clock, 0));

		}
	}
	
	/**
	 * Colours the weekday and hour views, and only when both lookups succeeded.
	 */
	public final void setPrimaryColor(int whichColor) {
		if (weekView == null)
			weekView = (TextView)activity.findViewById(R.id.clock_week);

		if (hourView == null)
			hourView = (TextView)activity.findViewById(R.id.clock_hour);
		
		try {
			
			if (weekView != null && hourView != null) {
				
				weekView.setTextColor(whichColor);
				hourView.setTextColor(whichColor);
				
			}
			
		} catch (Exception e) { }
		
	}
	
	/**
	 * Colours the minute and temperature views, and only when both lookups succeeded.
	 */
	public final void setSecondaryColor(int whichColor) {
		if (minuteView == null)
			minuteView = (TextView)activity.findViewById(R.id.clock_minute);
		
		if (tempView == null)
			tempView = (TextView)activity.findViewById(R.id.weatherTemp);
		
		try {
			
			if (tempView != null && minuteView != null) {
				
				tempView.setTextColor(whichColor);
				minuteView.setTextColor(whichColor);
				
			}
			
		} catch (Exception e) { }
		
	}
	
	public final void setClockSize(int whichSize) {		
		if (hourView == null)
			hourView = (TextView)activity.findViewById(R.id.clock_hour);

		if (minuteView == null)
			minuteView = (TextView)activity.findViewById(R.id.clock_minute);			

		if (weekView == null)
			weekView = (TextView)activity.findViewById(R.id.clock_week);
		
		if (tempView == null)
			tempView = (TextView)activity.findViewById(R.id.weatherTemp);
		
		// Only hourView is checked; the other three views are used below without a null check.
		if (hourView == null)
			return;

		// Screen density turns the padding values from dp to pixels, e.g. at density 2.0 size 1
		// pads the minute 32 px left and 56 px top.
		final float scale = activity.getResources().getDisplayMetrics().density;

		// 1 is small, 2 is medium, and any other value is large; every text size and padding
		// scales in the ratio 2:3:4 (46/69/92 sp clock digits).
		if (whichSize == 1) {
			hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 46);
			minuteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 46);
			weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			minuteView.setPadding((int)(scale*16), (int)(scale*28), 0, 0);
		} else if (whichSize == 2) {
			hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 69);
			minuteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 69);
			weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			minuteView.setPadding((int)(scale*24), (int)(scale*42), 0, 0);
		} else {
			hourView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 92);
			minuteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 92);
			weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			tempView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			minuteView.setPadding((int)(scale*32), (int)(scale*56), 0, 0);			
		}
		
	}
	
	/**
	 * First run after 2000 ms, then every 2000 ms. Each call makes a new Timer and replaces the
	 * reference, and stopTimer cancels only the one held.
	 */
	protected final void startTimer() {
		
		clockTimer = new Timer("ClockTimer");
		clockTimer.schedule(new UpdateCheckTimerTask(this, 7), 2000L, 2000L);	
		
	}
	
	/**
	 * Cancel stops future runs, purge drops cancelled tasks from the queue, and nulling makes a
	 * repeated stop a no-op.
	 */
	protected final void stopTimer() {
		
		if (clockTimer != null) {
			clockTimer.cancel();
			clockTimer.purge();
			clockTimer = null;
		}
		
	}

}
