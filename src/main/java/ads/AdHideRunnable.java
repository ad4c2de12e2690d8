/*
 * Holds one BannerAd, fixed at construction, and when run only calls that owner's hideBanner.
 */
package ads;

/**
 * Posted to the UI thread when a banner fails to load: removes the failed banner and its overlay.
 */
final class AdHideRunnable implements Runnable {
	final BannerAd owner;

	@Override
	public final void run() {
		owner.hideBanner();
	}

	AdHideRunnable(final BannerAd owner) {
		this.owner = owner;
	}
}
