// Stand-in for the AdMob SDK's LoadAdError: the "no fill" error the stand-in AdView reports. Not
// the real ad service.
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError gives a code, a message and a domain; this one has no members at all.
 */
public final class LoadAdError {
    LoadAdError() {
    }
}
