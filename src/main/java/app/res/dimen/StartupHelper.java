package app.res.dimen;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK for a screen that shows ads.
 */
public class StartupHelper {

    public static void init(Context context) {
        // The null listener means nothing is told when initialization finishes.
        MobileAds.initialize(context, null);
    }
}
