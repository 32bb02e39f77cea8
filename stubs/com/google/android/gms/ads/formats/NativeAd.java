// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads.formats;

/** A native ad. */
public class NativeAd {
    /** Destroys the ad: nothing to release. */
    public void destroy() {
    }
}
