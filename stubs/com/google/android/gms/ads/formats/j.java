// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads.formats;

/** A native ad. */
public class j {
    /** Destroys the ad: nothing to release. */
    public void a() {
    }
}
