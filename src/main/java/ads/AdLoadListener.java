/*
 * Receives banner load results and drives retry scheduling on the activity that
 * BannerAd.getActivity returns. On a failure it posts an AdHideRunnable to the UI thread, then
 * either retries soon on an earlier slot or, after three retries, counts a failed round and
 * schedules at once. On a success it clears both counters and makes contentView visible.
 */
package ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadListener extends AdListener {
	final BannerAd owner;

	@Override
	public final void onAdFailedToLoad(final LoadAdError error) {
		try {
			BannerAd.getActivity(owner).runOnUiThread(new AdHideRunnable(owner));
			// Up to three retries at 5000. Each retry steps adSlot back by one and wraps 0 to
			// slotCount - 1.
			if (BannerAd.getActivity(owner).retryCount < 3) {
				(BannerAd.getActivity(owner).retryCount)++;
				(BannerAd.getActivity(owner).adSlot)--;
				if (BannerAd.getActivity(owner).adSlot < 0)
					BannerAd.getActivity(owner).adSlot = BannerAd.getActivity(owner).slotCount - 1;
				BannerAd.getActivity(owner).scheduleAd(5000);
			} else {
				(BannerAd.getActivity(owner).failedRounds)++;
				// Resetting retryCount here gives the next round three fresh retries.
				BannerAd.getActivity(owner).retryCount = 0;
				BannerAd.getActivity(owner).scheduleAd(0);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();

		try {
			BannerAd.getActivity(owner).retryCount = 0;
			BannerAd.getActivity(owner).failedRounds = 0;
			// contentView is null when no house ad is open, because AdManager.hideHouseAd clears
			// it.
			if (BannerAd.getActivity(owner).contentView != null)
				BannerAd.getActivity(owner).contentView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

	}

	AdLoadListener(final BannerAd owner) {
		this.owner = owner;
	}
}
