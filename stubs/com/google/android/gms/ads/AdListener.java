// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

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

    /**
     * Posts a load's end to the main looper: onAdFailedToLoad(3) (no fill) on the listener the ad
     * holds when the looper gets to it, if any.
     */
    static void postNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(3);
            }
        });
    }
}
