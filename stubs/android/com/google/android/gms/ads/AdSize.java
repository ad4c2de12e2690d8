// Stand-in for the AdMob SDK's AdSize: the two banner sizes the app asks for. Not the real ad
// service.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * In the SDK, BANNER is 320x50 and LEADERBOARD is 728x90; these sizes carry no width or height
     * at all.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LEADERBOARD = new AdSize();

    private AdSize() {
    }
}
