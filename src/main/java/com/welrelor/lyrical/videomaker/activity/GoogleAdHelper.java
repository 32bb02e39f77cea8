/*
 * Shows an AdMob interstitial on demand, behind a loading dialog. Each of the three load methods
 * stores the caller's callback, shows the dialog, starts the SDK and requests a fresh ad for its
 * own ad unit. The listener shows the ad as soon as it loads. On a load failure or when the ad
 * closes, the listener dismisses the dialog and runs the callback once. The single instance holds
 * one ad, one dialog and one callback, so a later call replaces those of a call still in progress.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welrelor.lyrical.ly.R;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Shows AdMob interstitials behind a loading dialog; each load method uses its own ad unit.
 */
public class GoogleAdHelper {

    private static GoogleAdHelper instance;
    public InterstitialAd interstitialAd;
    /**
     * Rebuilt with default settings for every load.
     */
    AdRequest adRequest;
    /**
     * The dialog from the last showLoadingDialog call. dismissLoadingDialog clears it only if it
     * is showing.
     */
    Dialog loadingDialog;
    /**
     * Run at most once, then set to null by whichever listener event fires first.
     */
    AdCloseCallback pendingCallback;

    public static GoogleAdHelper getInstance() {
        if (instance == null) {
            instance = new GoogleAdHelper();
        }
        return instance;
    }

    public void dismissLoadingDialog() {
        // If the dialog exists but is not showing, nothing happens and the reference is kept.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showLoadingDialog(Context context) {
        // Each call creates a new dialog. The field points only to the latest one, so
        // dismissLoadingDialog cannot reach an earlier one.
        loadingDialog = new Dialog(context, R.style.ios_sheet_style);
        loadingDialog.setContentView(R.layout.ads_dialog);
        ImageView gifImageView = (ImageView) loadingDialog.findViewById(R.id.progress_crop);
        Glide.with(context).load(Integer.valueOf(R.raw.loading)).into(gifImageView);
        loadingDialog.show();
    }

    // =========================================================================
    // AD LOAD 1
    // =========================================================================

    public void loadInterstitialAd(Context context, AdCloseCallback closeCallback) {
        // Stored before the load starts so the failure and close handlers can reach it.
        pendingCallback = closeCallback;
        showLoadingDialog(context);

        // Initialization is requested on every load. Its completion handler does nothing, and the
        // load below does not wait for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initStatus) {
            }
        });

        interstitialAd = new InterstitialAd(context);
        // The ad unit that this load method requests.
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                // A failed load lets the caller proceed just as if the ad had been closed.
                super.onAdFailedToLoad(error);
                dismissLoadingDialog();
                if (pendingCallback != null) {
                    pendingCallback.onAdDismissed();
                    pendingCallback = null;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dismissLoadingDialog();
                // Runs after the user closes a shown ad, then clears the callback so it cannot run
                // twice.
                if (pendingCallback != null) {
                    pendingCallback.onAdDismissed();
                    pendingCallback = null;
                }
            }

            public void onAdLoaded() {
                // The dialog is removed before the ad appears. The ad is shown only if isLoaded
                // confirms it.
                dismissLoadingDialog();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    // =========================================================================
    // AD LOAD 2
    // =========================================================================

    public void loadInterstitialAdAlt(Context context, AdCloseCallback closeCallback) {
        // Same flow as loadInterstitialAd, with a different ad unit.
        pendingCallback = closeCallback;
        showLoadingDialog(context);

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initStatus) {
            }
        });

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                dismissLoadingDialog();
                if (pendingCallback != null) {
                    pendingCallback.onAdDismissed();
                    pendingCallback = null;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dismissLoadingDialog();
                if (pendingCallback != null) {
                    pendingCallback.onAdDismissed();
                    pendingCallback = null;
                }
            }

            public void onAdLoaded() {
                dismissLoadingDialog();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Same flow as the other two load methods, with the third ad unit.
     */
    public void loadInterstitialAdThird(Context context, AdCloseCallback closeCallback) {
        // Keep the dismissed callback onto this variable to be called later.
        pendingCallback = closeCallback;

        // Show loading dialog while waiting for ad to load.
        showLoadingDialog(context);

        // Initialize MobileAds SDK.
         MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create a new interstitial ad instance.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");

        // Build the ad request.
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Set ad event listener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Ad failed to load – dismiss loading dialog and proceed.
                dismissLoadingDialog();
                if (pendingCallback != null) {
                    pendingCallback.onAdDismissed();
                    pendingCallback = null;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Ad has been dismissed by the user.
                dismissLoadingDialog();
                if (pendingCallback != null) {
                    pendingCallback.onAdDismissed();
                    pendingCallback = null;
                }
            }

            @Override
            public void onAdLoaded() {
                // Ad loaded successfully – dismiss loading dialog and show the ad.
                dismissLoadingDialog();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    // =========================================================================
    // Callback
    // =========================================================================

    public interface AdCloseCallback {
        /**
         * Called when the requested ad has closed or failed to load, so the caller can go on.
         */
        void onAdDismissed();
    }
}
