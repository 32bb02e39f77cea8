// Stand-in for the ad SDK: it serves no ads.
package com.facebook.ads;

public class AdError {
    /** The only error this stand-in reports: there is never an ad to serve. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
