/*
 * Shows and removes a full-screen house ad over MainActivity. The ad view is kept in the
 * activity's contentView field, so both methods and the ad listeners share it. showHouseAd first
 * removes any earlier overlay, then inflates the ad layout, wires its close button and one
 * randomly picked promo button, and schedules the next ad in 60000. Closing through
 * AdButtonListener removes the overlay and schedules with 600000 instead.
 */
package ads;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.util.Random;

import logging.ErrorLogger;

public final class AdManager {
	MainActivity activity;
	
	public AdManager(final MainActivity activity) {
		this.activity = activity;
	}
	
	public final void hideHouseAd() {
		try {
			if (activity.contentView != null) {
				((ConstraintLayout) activity.contentView).removeAllViews();  
				((ViewGroup) activity.contentView.getParent()).removeView(activity.contentView);
				// Nulling the field records that no overlay is present; later hide calls and
				// AdLoadListener.onAdLoaded check for this.
				activity.contentView = null;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("hideAd() error:"), "MyAd");
		}
	}

	public final void showHouseAd() {
		hideHouseAd();
		try {
			// Opening a house ad resets failedRounds, the counter that AdLoadListener raises after
			// each three-retry round.
			activity.failedRounds = 0;

			LayoutInflater inflater = LayoutInflater.from(activity);
			activity.contentView = inflater.inflate(R.layout.ad, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			activity.addContentView(activity.contentView, lp);
			
				final ImageButton closeButton = (ImageButton) activity.contentView.findViewById(R.id.ad_close);
				closeButton.setOnClickListener(new AdButtonListener(this, 0));

				final ImageButton adButton = new ImageButton(activity);
				Random rand = new Random();
				// nextInt(2) gives 0 or 1 with equal odds. A 0 shows the MARKET_URL button (action
				// 1) and a 1 shows the fixed-package button (action 2).
				if(rand.nextInt(2) == 0) {
					adButton.setBackgroundResource(R.drawable.ad);
					adButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					adButton.setOnClickListener(new AdButtonListener(this, 1));
				}
				else {
					adButton.setBackgroundResource(R.drawable.ad_gmail_unread);
					adButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					adButton.setOnClickListener(new AdButtonListener(this, 2));
				}

				final LinearLayout adLayout = (LinearLayout) activity.contentView.findViewById(R.id.adLayout);
				adLayout.addView(adButton);

			activity.scheduleAd(60000);
		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("showAd() error:"), "MyAd");
		}
	}	
	
}
