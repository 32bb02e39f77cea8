// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad. */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Always ends in onAdFailedToLoad(3), posted to the main looper; the listener is read then. */
    public void loadAd(AdRequest request) {
        AdListener.postNoFill(() -> listener);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad: does nothing. */
    public void show() {
    }
}
