/*
 * Shows and removes one AdMob banner laid over MainActivity's content. showBanner first clears any
 * earlier banner with hideBanner, then picks an ad size from the screen size class. It inflates
 * the ad layout into activity.contentView, attaches the AdView and its listeners, starts a load
 * and calls scheduleAd. hideBanner destroys the AdView and detaches the overlay. The companion
 * functions expose the private activity and replace the banner with a longer delay.
 */
package ads

import android.content.res.Configuration
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.drarinor.socialframe.MainActivity
import com.drarinor.socialframefree.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlin.random.Random

class BannerAd(private val activity: MainActivity){
    /**
     * Null whenever no banner is shown; only showBanner sets it and hideBanner clears it.
     */
    private var adView: AdView? = null

    fun hideBanner(){
        try {
            if (adView != null) {
                adView?.destroy();
            }
            adView = null;
            val contentView = activity.contentView
            // The overlay is emptied and detached before the activity's reference is dropped, so
            // no stale view stays on screen. A root that is not a ConstraintLayout throws, and the
            // exception is only logged.
            if (contentView != null) {
                (contentView as ConstraintLayout).removeAllViews();
                (contentView.parent as ViewGroup).removeView(contentView);
                activity.contentView = null;
            }
        } catch (e: Exception) {
            Log.e("AdMob", "hideAd() error:$e");
        }
    }

    fun showBanner(){
        // Clearing first means repeated calls keep at most one AdView and one overlay alive.
        hideBanner();
        try {
            if((activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // On extra-large screens each size has an even chance.
                if(Random.nextInt(2) == 0) {
                    adView = AdView(activity);
                    adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000";
                    adView?.setAdSize(AdSize.BANNER);
                } else {
                    adView = AdView(activity);
                    adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000";
                    adView?.adSize = AdSize.LEADERBOARD;
                }
            } else if((activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Values 0 and 1 give BANNER and 2 gives LEADERBOARD, so large screens get BANNER
                // two times in three.
                val sizeChoice = Random.nextInt(3);
                when(sizeChoice) {
                    0 -> {
                        adView = AdView(activity);
                        adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000";
                        adView?.setAdSize(AdSize.BANNER);                    }
                    1 -> {
                        adView = AdView(activity);
                        adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000";
                        adView?.setAdSize(AdSize.BANNER);
                    }
                    else -> {
                        adView = AdView(activity);
                        adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000";
                        adView?.setAdSize(AdSize.LEADERBOARD);
                    }
                }
            } else {
                adView = AdView(activity);
                adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000";
                adView?.setAdSize(AdSize.BANNER);
            }


            val inflater = LayoutInflater.from(activity)
            // Inflated without a parent, so its size comes from the MATCH_PARENT params passed to
            // addContentView below.
            val adLayout = inflater.inflate(R.layout.ad, null)
            activity.contentView = adLayout;
            adLayout.visibility = View.GONE; // Start hidden.
            activity.addContentView(
                adLayout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            );
            val adClose = adLayout.findViewById<ImageButton>(R.id.ad_close);
            adClose.setOnClickListener(AdReloadListener(this));
            val adContainer = adLayout.findViewById<LinearLayout>(R.id.adLayout);
            adContainer.addView(adView);
            // Every size branch above assigns adView, so these non-null assertions hold.
            adView!!.adListener = AdLoadListener(this);
            adView!!.loadAd(AdRequest.Builder().build());
            activity.scheduleAd(60000);
        } catch (e: Exception) {
            Log.e("AdMob", "showAd() error:$e");
        }
    }

    companion object {
        /**
         * Lets code outside the class reach the private activity.
         */
        @JvmStatic
        fun getActivity(bannerAd: BannerAd): MainActivity = bannerAd.activity

        @JvmStatic
        fun scheduleRefresh(bannerAd: BannerAd) {
            // Removes the banner and calls scheduleAd with 600000, ten times the 60000 that
            // showBanner passes. Exceptions are dropped without logging.
            try {
                bannerAd.hideBanner();
                bannerAd.activity.scheduleAd(10*60*1000);
            } catch (e: Exception) {
            }
        }
    }

}
