/*
 * Click listener that asks BannerAd to schedule a refresh for the banner it was given at
 * construction.
 */
package ads;

import android.view.View;

public final class AdReloadListener implements View.OnClickListener {
	public final BannerAd target;

	public final void onClick(final View v) {
		BannerAd.scheduleRefresh(target);
	}

	public AdReloadListener(final BannerAd target) {
		this.target = target;
	}
}
