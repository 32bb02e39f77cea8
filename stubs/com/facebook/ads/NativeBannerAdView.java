// Stand-in for the ad SDK: it serves no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeBannerAdView extends FrameLayout {
    private NativeBannerAdView(Context context) {
        super(context);
    }

    /** Returns an empty view: no banner is ever loaded to render. */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new NativeBannerAdView(context);
    }

    public enum Type {
        HEIGHT_100
    }
}
