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
			// Up to three retries at 5000. Each retry steps randomIndex back by one and wraps 0 to
			// slotCount - 1.
			if (BannerAd.getActivity(owner).startIndex < 3) {
				(BannerAd.getActivity(owner).startIndex)++;
				(BannerAd.getActivity(owner).randomIndex)--;
				if (BannerAd.getActivity(owner).randomIndex < 0)
					BannerAd.getActivity(owner).randomIndex = BannerAd.getActivity(owner).slotCount - 1;
				BannerAd.getActivity(owner).scheduleAd(5000);
			} else {
				(BannerAd.getActivity(owner).pendingCount)++;
				BannerAd.getActivity(owner).startIndex = 0;
				BannerAd.getActivity(owner).scheduleAd(0);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();

		try {
			// A successful load clears both failure counters.
			BannerAd.getActivity(owner).startIndex = 0;
			BannerAd.getActivity(owner).pendingCount = 0;
			if (BannerAd.getActivity(owner).contentView != null)
				BannerAd.getActivity(owner).contentView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

	}

	AdLoadListener(final BannerAd owner) {
		this.owner = owner;
	}
}
