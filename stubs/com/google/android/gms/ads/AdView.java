// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Banner view: stays empty. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Always ends in onAdFailedToLoad(3), posted to the main looper; the listener is read then. */
    public void loadAd(AdRequest request) {
        AdListener.postNoFill(() -> listener);
    }
}
