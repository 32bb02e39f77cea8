// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a load fails; this stand-in always reports error code 3 (no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when the ad is closed; never called by this stand-in. */
    public void onAdClosed() {
    }

    /** Called when an ad has loaded; never called by this stand-in. */
    public void onAdLoaded() {
    }
}
