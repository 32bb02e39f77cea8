/*
 * Asks Google Mobile Ads for one native ad each time load() is called, and when it arrives builds
 * its view and puts it into the activity's banner space. The ad view is inflated from one layout
 * and filled with a second. Its headline text is set and registered before the ad is attached.
 * Then the space is emptied, the ad added and the label hidden. No failure listener is set, so
 * when no ad loads nothing changes.
 */
package app.res.dimen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.welrelor.lyrical.ly.R;

/**
 * Loads the home screen's native ad into its banner space (R.id.banner_container), in place of
 * the "ad" label (R.id.adtext); when no ad comes the space keeps its label.
 */
public class AdLoader {
    private final Activity activity;

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    public void load() {
        // The builder's class shares this class's simple name, so it is written out in full; the
        // request carries no extra settings.
        new com.google.android.gms.ads.AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000004")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The space is looked up only when the ad arrives, so the activity must by
                        // then show a layout that holds it.
                        ViewGroup container = activity.findViewById(R.id.banner_container);
                        // Inflated against the container only for its layout params, with
                        // attachToRoot false, because it is added by hand below; the cast needs
                        // that layout's root to be a UnifiedNativeAdView.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity).inflate(R.layout.google_native_ad_container, container, false);
                        // The content layout is inflated into the ad view itself, so the headline
                        // lookup below finds it there.
                        LayoutInflater.from(activity).inflate(R.layout.ad_unified, adView);
                        TextView headline = adView.findViewById(R.id.ad_headline);
                        headline.setText(nativeAd.getHeadline());
                        // The headline view is registered before setNativeAd, so the ad view
                        // already knows its asset views when it binds the ad.
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(nativeAd);
                        // Emptying the space first leaves only one ad in it even if load() runs
                        // more than once.
                        container.removeAllViews();
                        container.addView(adView);
                        activity.findViewById(R.id.adtext).setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
