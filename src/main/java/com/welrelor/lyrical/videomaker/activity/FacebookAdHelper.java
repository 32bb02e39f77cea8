/*
 * Keeps one Audience Network interstitial and its load state in a single shared instance, and
 * fills native ad layouts. loadInterstitial creates the interstitial and starts it loading. Its
 * listener reloads the ad after each dismissal and passes the close event to the waiting callback.
 * showAdWithLoader and showInterstitial store the caller's callback in pendingListener. They then
 * either show a loaded ad, so the callback runs when it is dismissed, or call the callback at
 * once. loadNativeAd works on its own: it requests a native ad and inflates it into the given
 * container when it arrives.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.welrelor.lyrical.ly.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdHelper {

    // Singleton instance
    private static FacebookAdHelper instance;

    // ==================== MAIN INTERSTITIAL AD ====================
    public InterstitialAd interstitialAd;
    /**
     * The callback waiting for the current interstitial to end. Every path that runs it clears it
     * afterwards, so one stored callback runs at most once. A later show call replaces a callback
     * that is still waiting.
     */
    InterstitialCloseCallback pendingListener;
    /**
     * Set when a load starts and cleared only by onError. The show methods start a new load only
     * when this is false and no ad is loaded.
     */
    boolean isLoading = false;

    /**
     * Get singleton instance
     */
    public static FacebookAdHelper getInstance() {
        // The instance is created on first use and is held in a static field from then on.
        if (instance == null) {
            instance = new FacebookAdHelper();
        }
        return instance;
    }

    /**
     * Every one of the eight callbacks is empty, so the MediaView gets a listener that ignores all
     * media events.
     */
    private static MediaViewListener createMediaListener() {
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onComplete(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }
        };
    }

    /**
     * Load main interstitial ad
     */
    public void loadInterstitial(Context context) {
        // Each call builds a new ad object and drops the previous one from the field, along with
        // its listener.
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
        interstitialAd.loadAd();
        // Marks the load as running, so a show call made in the meantime does not start a second
        // load.
        isLoading = true;

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FBAD", "Inter Clicked");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing the flag lets the next show call start a fresh load after a failure.
                isLoading = false;
                Log.e("FBAD", "Inter Error");
                Log.e("onAdFailedToLoad_F", "-" + "");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Runs the waiting callback only after the user has closed the ad. It is then
                // cleared so a later dismissal cannot call it again.
                if (pendingListener != null) {
                    pendingListener.onAdClosed();
                    pendingListener = null;
                }
                // Reload the interstitial
                interstitialAd.loadAd();
                // Reloading right after dismissal lets an ad be ready for the next show call. The
                // flag marks that reload as running.
                isLoading = true;
                Log.e("FBAD", "Inter Dismiss");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FBAD", "Inter Display");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBAD", "Inter Loaded");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FBAD", "Inter Impression");
            }
        });
    }

    // ==================== NATIVE AD ====================
    public void loadNativeAd(Context context, NativeAdLayout adContainer) {
        // The placement comes from the fb_native string resource. The ad object is local and
        // captured by the listener below.
        NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this call created.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (adContainer == null) {
                    return;
                }
                // Drops any earlier view binding before the ad is bound to the new view below.
                nativeAd.unregisterView();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Inflated without attaching and then added explicitly, so each successful load
                // appends one more ad view to the container.
                LinearLayout adView = (LinearLayout) layoutInflater.inflate(R.layout.native_fb, adContainer, false);
                adContainer.addView(adView);
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);
                adChoicesContainer.removeAllViews();
                // The AdOptionsView replaces whatever the ad choices slot held, at index 0.
                adChoicesContainer.addView(adOptionsView, 0);
                MediaView nativeAdIcon = (MediaView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                TextView nativeAdSponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                nativeAdMedia.setListener(FacebookAdHelper.createMediaListener());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                boolean hasAdCallToAction = nativeAd.hasCallToAction();
                // INVISIBLE keeps the button's space when there is no call to action.
                nativeAdCallToAction.setVisibility(!hasAdCallToAction ? View.INVISIBLE : View.VISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSponsoredLabel.setText("Sponsored");
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdCallToAction);
                // Only the icon, media and call-to-action views are registered as clickable; the
                // title and body are not.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                // Tags each view with the ad component it shows.
                NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
                NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
                NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
                NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
                NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        // The load starts after the listener is set. The ad view appears only if onAdLoaded passes
        // its checks; load errors are ignored.
        nativeAd.loadAd();
    }

    // ==================== COMBINED METHODS (Loader + Ad) ====================

    /**
     * Show main interstitial with loader dialog.
     * After one second, shows the ad if it is loaded; otherwise starts a load
     * when none is running and calls back right away.
     */
    public void showAdWithLoader(Context context, InterstitialCloseCallback listener) {
        // The dialog shows an animated loader, loaded by Glide, for a fixed one second before the
        // decision below.
        Dialog dialog = new Dialog(context, R.style.ios_sheet_style);
        dialog.setContentView(R.layout.ads_dialog);
        ImageView gifImageView = (ImageView) dialog.findViewById(R.id.progress_crop);
        Glide.with(context).load(Integer.valueOf(R.raw.loading)).into(gifImageView);
        dialog.show();

        // The Handler posts to the calling thread's looper. The 1000 ms delay keeps the loader up
        // before any ad appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is stored only when the delay ends, so the listener cannot reach it
                // during that second.
                pendingListener = listener;
                dialog.show();

                if (interstitialAd != null) {
                    dialog.show();
                    // Loaded: close the dialog and show the ad. The callback then waits for
                    // onInterstitialDismissed.
                    if (interstitialAd.isAdLoaded()) {
                        dialog.dismiss();
                        interstitialAd.show();
                    } else if (!isLoading && !interstitialAd.isAdLoaded()) {
                        dialog.dismiss();
                        interstitialAd.loadAd();
                        isLoading = true;
                        if (pendingListener != null) {
                            pendingListener.onAdClosed();
                            pendingListener = null;
                        }
                    } else {
                        // A load is still running: the caller continues without waiting for it.
                        dialog.dismiss();
                        if (pendingListener != null) {
                            pendingListener.onAdClosed();
                            pendingListener = null;
                        }
                    }
                } else {
                    // loadInterstitial has not run, so there is no ad object: close the dialog and
                    // continue.
                    dialog.dismiss();
                    if (pendingListener != null) {
                        pendingListener.onAdClosed();
                        pendingListener = null;
                    }
                }
            }
        }, 1000);
    }

    /**
     * Shows the interstitial if it is loaded, otherwise calls back right away.
     */
    public void showInterstitial(Context context, InterstitialCloseCallback listener) {
        // Same decision as showAdWithLoader, but it happens at once and without a dialog.
        pendingListener = listener;

        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (!isLoading && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
                isLoading = true;
                if (pendingListener != null) {
                    pendingListener.onAdClosed();
                    pendingListener = null;
                }
            } else {
                if (pendingListener != null) {
                    pendingListener.onAdClosed();
                    pendingListener = null;
                }
            }
        } else {
            if (pendingListener != null) {
                pendingListener.onAdClosed();
                pendingListener = null;
            }
        }
    }

    // ==================== CALLBACKS ====================
    public interface InterstitialCloseCallback {
        /**
         * Called once when the caller may go on, whether an ad was shown and dismissed or no ad
         * was shown.
         */
        void onAdClosed();
    }
}
