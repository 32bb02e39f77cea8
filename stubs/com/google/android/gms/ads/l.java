// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Interstitial ad. */
public class l {
    private c listener;

    public l(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads: always ends in b(3) (no fill), posted to the main looper; the listener is read then. */
    public void a(e request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c current = listener;
                if (current != null) {
                    current.b(3);
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the ad: does nothing. */
    public void c() {
    }
}
