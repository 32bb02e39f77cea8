// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard banner size. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
