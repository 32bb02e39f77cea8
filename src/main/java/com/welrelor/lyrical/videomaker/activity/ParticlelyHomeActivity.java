/*
 * Runs the app's home screen. When created, it loads a native ad and two interstitials, one from
 * Audience Network and one from AdMob, asks for storage access, and wires the start, my-work,
 * share, rate and more-apps buttons. The start and my-work buttons each show their interstitial if
 * one is loaded and open the next screen once it closes; otherwise they open the next screen at
 * once, and either way they ask for a fresh ad. A back press goes through GoogleAdHelper, and the
 * exit dialog is built only from that helper's dismissal callback. Storage access is handled in
 * three places: a prompt dialog, the StoragePermissionHelper check in onCreate, and the
 * permission-result callback.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.newdata.MyApplication;
import com.welrelor.lyrical.videomaker.newdata.StoragePermissionHelper;

public class ParticlelyHomeActivity extends AppCompatActivity {
    /**
     * Static, so one AdMob interstitial reference is shared by every instance of this activity;
     * each onCreate replaces it with a newly loaded ad.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Rebuilt on every back press inside the ad callback, and the three button fields below are
     * reassigned at the same time, so they always point at the latest dialog.
     */
    Dialog exitDialog;
    StoragePermissionHelper storageHelper;
    InterstitialAd fbInterstitial;
    Button cancelButton, yesButton, rateNowButton;
    ImageView  shareView, rateView, adImageView, startView, myWorkView;
    /**
     * Kept as a field so the deny and allow listeners can dismiss the same dialog they were
     * attached to.
     */
    Dialog  permissionDialog;

    private NativeAdLayout nativeAdContainer;

    /**
     * Shows a custom sheet first; the system permission request is made only when the user taps
     * allow, and deny just closes the sheet.
     */
    @SuppressLint("Range")
    private void requestStoragePermission() {
        // The dialog shows only when both read and write are ungranted; if either one is granted
        // it is skipped.
        if ((ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {

            permissionDialog = new Dialog(this, R.style.ios_sheet_style);
            permissionDialog.setContentView(R.layout.permisiondialog_neww);


            Button denyButton = permissionDialog.findViewById(R.id.deny);
            Button allowButton = permissionDialog.findViewById(R.id.allow);

            denyButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    permissionDialog.dismiss();
                }
            });
            allowButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Request code 1 is never compared in onRequestPermissionsResult, which reads
                    // the helper's state instead, so any code would lead to the same handling
                    // there.
                    ActivityCompat.requestPermissions(ParticlelyHomeActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, 1);
                    permissionDialog.dismiss();
                }
            });


            permissionDialog.show();
        }
    }




    /**
     * super.onBackPressed is not called, so a back press alone never closes this activity; leaving
     * goes through the exit dialog's yes button.
     */
    @Override
    public void onBackPressed() {

        // Nothing is shown unless the helper calls onAdDismissed, because the exit dialog is
        // created only inside that callback.
        GoogleAdHelper.getInstance().loadInterstitialAdThird(this, new GoogleAdHelper.AdCloseCallback() {
            @Override
            public void onAdDismissed() {
                exitDialog = new Dialog(ParticlelyHomeActivity.this, R.style.DialogTheme);
                exitDialog.setContentView(R.layout.exit_main);

                rateNowButton = exitDialog.findViewById(R.id.ratenow);
                cancelButton = exitDialog.findViewById(R.id.bt_cancel);
                yesButton = exitDialog.findViewById(R.id.bt_yes);
                TextView text_exit = exitDialog.findViewById(R.id.textt);
                TextView text01 = exitDialog.findViewById(R.id.text01);
                String appName = getResources().getString(R.string.app_name);
                // The app name is read from resources at show time, so the message follows
                // whatever string R.string.app_name resolves to for the current locale.
                text_exit.setText("If you enjoy using " + appName + " would you mind taking a moment to rate it? It won't  take less than a minute. Thanks for your support");
                text01.setText("Hope you've been enjoying  " + getResources().getString(R.string.app_name));


                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finishAffinity closes this activity together with the activities below
                        // it in the same task that share its affinity.
                        finishAffinity();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });

                rateNowButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        try {
                            // The market scheme targets the store app directly. NO_HISTORY keeps
                            // the store page out of the back stack, and MULTIPLE_TASK with
                            // NEW_DOCUMENT opens it as a separate task.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            ParticlelyHomeActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException unused) {
                            // Reached when no installed app handles the market scheme; the same
                            // listing then opens through the web store URL instead.
                            ParticlelyHomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        // Runs after either the store app or the web fallback has been started, so
                        // the dialog closes in both cases.
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page3);

        nativeAdContainer = findViewById(R.id.native_ad_container);
        // The helper fills the container found just above, so setContentView must run before this
        // call or the container would be null.
        FacebookAdHelper.getInstance().loadNativeAd(this, nativeAdContainer);

        fbInterstitial = new InterstitialAd(ParticlelyHomeActivity.this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        // Any exception thrown by loadAd is caught and ignored, so an ad failure does not stop the
        // rest of onCreate from wiring the screen.
        try {
            fbInterstitial.loadAd();
        } catch (Exception e) {
        }

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(ParticlelyHomeActivity.this);
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Each load builds a new AdRequest; the same pattern is repeated after every display in
        // the my-work listener.
        adMobInterstitial.loadAd(new AdRequest.Builder().build());







        CheckBox checkBox = findViewById(R.id.cb_start_muted);
        // Runs before storageHelper is created, because this prompt checks permissions directly
        // through ContextCompat rather than through the helper.
        requestStoragePermission();

        ImageView loadingImg = findViewById(R.id.loadingImg2);
        RelativeLayout loadjson = findViewById(R.id.loadjson);
        // Glide loads the raw loading resource into the loading image view, which lets it handle
        // animated formats that a plain setImageResource would not.
        Glide.with(this).load(R.raw.loading).into(loadingImg);

        storageHelper = new StoragePermissionHelper(this);
        // If access is already granted at start, the granted-state work runs here; otherwise it
        // waits until onRequestPermissionsResult reports a grant.
        if (storageHelper.isPermissionGranted()) {
            storageHelper.onPermissionGranted();
        }

        startView = findViewById(R.id.start);
        myWorkView = findViewById(R.id.mywork);
        shareView = findViewById(R.id.share);
        rateView = findViewById(R.id.rate);
        adImageView = findViewById(R.id.img_ads);

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no Audience Network ad is loaded yet, the ad is skipped and the editor screen
                // opens at once in the else branch.
                if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Navigation is tied to dismissal, so the editor screen opens only
                            // after the user closes the ad; the reload then prepares an ad for the
                            // next tap.
                            startActivity(new Intent(ParticlelyHomeActivity.this, ParticlelyHome_page.class));
                            try {
                                fbInterstitial.loadAd();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                } else {
                    // Same destination and reload as the dismissal path, so the button works
                    // whether or not an ad was ready.
                    startActivity(new Intent(ParticlelyHomeActivity.this, ParticlelyHome_page.class));
                    try {
                        fbInterstitial.loadAd();
                    } catch (Exception e) {
                    }
                }
            }
        });

        myWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start button but uses the shared AdMob interstitial and opens the
                // saved-videos screen.
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(ParticlelyHomeActivity.this, ParticlelyMyCreationActivity.class));
                            adMobInterstitial.loadAd(new AdRequest.Builder().build()); // Reload interstitial
                        }
                    });
                } else {
                    startActivity(new Intent(ParticlelyHomeActivity.this, ParticlelyMyCreationActivity.class));
                    adMobInterstitial.loadAd(new AdRequest.Builder().build()); // Reload interstitial
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text ACTION_SEND carrying a store link built from this package name, so
                // the link follows the installed package.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "My application name";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                String shareBodyText = "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                // Wrapping the intent in a chooser makes the system list every app that can
                // receive plain text, instead of using a saved default.
                startActivity(Intent.createChooser(sharingIntent, "choose one"));
            }
        });

        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web store URL directly, with no market-scheme attempt and no
                // ActivityNotFoundException fallback as in the exit dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed developer listing page, which does not depend on this package
                // name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the helper's state rather than the result array, so any permission result,
        // whatever its code, leads here: granted access runs the granted-state work.
        if (storageHelper.isPermissionGranted()) {
            storageHelper.onPermissionGranted();
        } else {
            // When access is still not granted, the denial is handed to the application singleton
            // rather than being handled in this activity.
            MyApplication.getInstance().onPermissionDenied();
        }
    }
}
