// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

/** An ad request for the interstitial {@link l}. */
public class e {
    private e() {
    }

    public static class a {
        public e a() {
            return new e();
        }
    }
}
