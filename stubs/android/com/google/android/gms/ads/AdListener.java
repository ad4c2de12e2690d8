// Stand-in for the AdMob SDK's AdListener (the SDK is not on Maven Central): only the callbacks
// the app overrides. Not the real ad service.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
