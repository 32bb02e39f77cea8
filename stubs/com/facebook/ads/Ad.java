// Stand-in for the ad SDK: it serves no ads.
package com.facebook.ads;

public interface Ad {
}
