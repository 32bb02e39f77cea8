/*
 * Lets the user frame a picture for the current effect in one of two ways: cropping it to the
 * effect's aspect ratio, or showing the whole picture on a blurred copy of itself inside a frame
 * of that ratio. The image path arrives as the "mUrl" extra, and the target size comes from
 * BaseActivity.currentEffect. cropMode records which view is active and decides what Done saves.
 * Done scales the chosen bitmap to the effect's exact crop size, saves it, and returns its path as
 * "cropUrl". This happens at once when no network is reported, or after an interstitial ad closes.
 */
package com.welrelor.lyrical.videomaker.crop;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.EffectClass;
import com.welrelor.lyrical.videomaker.activity.FacebookAdHelper;
import com.welrelor.lyrical.videomaker.activity.GoogleAdHelper;
import com.welrelor.lyrical.videomaker.activity.NetworkChecker;
import com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivity;
import com.welrelor.lyrical.videomaker.activity.ThemeResources;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import app.res.dimen.BaseActivity;

public class CropActivity extends BaseActivity {


    private EffectClass effect;
    /**
     * True shows the crop view and false shows the full image over a blur; onCreate applies the
     * starting value, and the Crop and Full buttons switch it.
     */
    private boolean cropMode = true;

    ImageView cropButton,fullButton;
    ImageView backButton;
    ImageCropView cropView;
    ImageView doneView;
    private Uri imageUri;
    private String imagePath;
    /**
     * Built in onCreate from the effect's crop size; its width and height set both the crop aspect
     * ratio and the shape of the blur frame.
     */
    private CropSize cropSize;
    /**
     * Decoded once in onCreate and used as the source for every background blur, so each new
     * radius starts from the sharp image.
     */
    private Bitmap originalBitmap;
    ImageView cropPreview;
    FrameLayout blurLayout;
    ImageView blurBackground;
    LinearLayout fullLayout;
    SeekBar blurSeekBar;
    ImageView progressView;
    private Bitmap croppedBitmap;
    private RelativeLayout adTextLayout;
    private NativeBannerAd bannerAd;

    /**
     * The caller gets RESULT_OK with the saved path under "cropUrl", or RESULT_CANCELED with an
     * Intent that carries no extras.
     */
    private void finishWithResult(String url, boolean cancel) {
        Intent intent = new Intent();
        int result;
        if(cancel) {
            result = RESULT_CANCELED;
        } else {
            intent.putExtra("cropUrl", url);
            result = RESULT_OK;
        }
        setResult(result, intent);
        finish();
    }

    private void setCropMode(boolean cropMode) {
        if (cropMode) {
            cropView.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
            // The crop view reloads the file on each switch into this mode. Its frame follows the
            // target size, so a 720 by 1280 target gives a 9:16 crop.
            cropView.setImageFilePath(imagePath);
            cropView.setAspectRatio(cropSize.getWidth(), cropSize.getHeight());
        } else {
            cropView.setVisibility(View.GONE);
            fullLayout.setVisibility(View.VISIBLE);
            // Radius 10 matches the seek bar's starting position set in onCreate. The blur fills
            // blurBackground later from the background task, while the preview shows the sharp
            // image at once.
            BlurBuilder builder = BlurBuilder.create(getApplicationContext());
            builder.setSource(originalBitmap);
            builder.setRadius(10);
            builder.setAsync(true);
            builder.into(blurBackground);
            cropPreview.setImageURI(imageUri);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED so the caller knows no crop was saved.
        finishWithResult(null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        RelativeLayout bannerLayout = findViewById(R.id.ll_ad);

        cropButton = findViewById(R.id.btnCrop);
        fullButton = findViewById(R.id.btnFull);
        backButton = findViewById(R.id.imgBack);
        cropView = findViewById(R.id.imgCropView);
        doneView = findViewById(R.id.imgDone);
        progressView = findViewById(R.id.progress_crop);
        Glide.with(this).load(R.raw.loading)
                .into(progressView);

        cropPreview = findViewById(R.id.imgView);
        blurBackground = findViewById(R.id.imgViewBg);
        blurLayout = findViewById(R.id.layoutBlur);
        fullLayout = findViewById(R.id.layoutFull);
        blurSeekBar = findViewById(R.id.mSeekBarBlur);

        // Static effect read for its crop width and height, so it must be set before this activity
        // starts.
        effect = BaseActivity.currentEffect;


        adTextLayout = findViewById(R.id.adtext);

        /*************************************
         *         FACEBOOK ADS              *
         *************************************/
        bannerAd = new NativeBannerAd(this,"YOUR_PLACEMENT_ID");
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Once a native banner loads, the placeholder text is hidden and the banner is
                // rendered in the HEIGHT_100 layout into banner_container.
                adTextLayout.setVisibility(View.GONE);

                View adView = NativeBannerAdView.render(CropActivity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout bannerContainer =  findViewById(R.id.banner_container);
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        bannerAd.loadAd();

        // The Uri's string form is used as a plain file path, both for decoding and for the crop
        // view.
        imageUri = getIntent().getParcelableExtra("mUrl");

        // CropSize takes height first and width last; the file name comes from the selected index,
        // so index 2 gives "image2.png".
        cropSize = new CropSize(effect.getCrop_height(),
                "image"+ ParticlelyVideoCreatingActivity.selectedIndex+".png",
                effect.getCrop_width());
        imagePath = imageUri.toString();

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // If decoding fails, originalBitmap stays null; blur() then returns null and the async
            // task leaves the blurred background unchanged.
            originalBitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {

        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) blurLayout.getLayoutParams();
        // System display metrics give the whole screen size in pixels, independent of this
        // window's layout.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Fit the blur frame to the screen while keeping the crop aspect ratio
        if (screenWidth < screenHeight) {
            params.width = screenWidth;
            // Integer math truncates here. A 720 by 1280 target on a 1080 by 1920 portrait screen
            // gives 1080 by (1280*1080)/720 = 1920.
            params.height = (cropSize.getHeight() * screenWidth) / cropSize.getWidth();
        } else {
            // On a landscape or square screen the height is pinned instead. A 1080 by 1080 target
            // on a 2340 by 1080 screen gives a width of (1080*1080)/1080 = 1080.
            params.width = (cropSize.getWidth() * screenHeight) / cropSize.getHeight();
            params.height = screenHeight;
        }

        String screenSizeStr ="Width : "+screenWidth + "\tHeight : "+screenHeight;
        String targetSizeStr ="Width : "+cropSize.getWidth() + "\tHeight : "+cropSize.getHeight()
                + "\nF_Width : "+params.width + "\tF_Height : "+params.height;

        // The frame is sized before any capture, because Done in full mode snapshots blurLayout at
        // whatever size it has.
        blurLayout.setLayoutParams(params);

        setCropMode(cropMode);
        cropButton.setOnClickListener(new CropClickListener());
        fullButton.setOnClickListener(new FullClickListener());
        doneView.setOnClickListener(new DoneClickListener());
        backButton.setOnClickListener(new BackClickListener());

        // setMin exists only from API 26; below that the bar can reach 0, which the seek listener
        // maps to 1.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            blurSeekBar.setMin(1);
        }
        // 25 matches the largest radius BlurBuilder accepts.
        blurSeekBar.setMax(25);
        blurSeekBar.setProgress(10);
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener());
    }

    class CropClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cropMode = true;
            setCropMode(cropMode);
        }
    }

    class FullClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cropMode = false;
            setCropMode(cropMode);
        }
    }



    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // With no network the result is saved straight away; otherwise saving waits for the
            // ad's close callback.
            if(!NetworkChecker.getInstance().isNetworkConnected(CropActivity.this)){
                // Hiding Done and showing the loading animation keeps the button from being
                // pressed again while the bitmap is produced and saved.
                doneView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                Bitmap bitmap;
                if(cropMode) {
                    bitmap = cropView.getCroppedImage();
                } else {
                    // In full mode the saved image is a snapshot of the whole frame: the blurred
                    // background and the sharp preview together.
                    bitmap = ImageSaver.captureView(blurLayout);
                }

                // The bitmap is resized to the effect's exact pixel size with filtering. The frame
                // already has the target ratio, so only the truncation in its size can stretch the
                // image slightly.
                croppedBitmap = Bitmap.createScaledBitmap(bitmap, effect.getCrop_width(), effect.getCrop_height(), true);
                // ImageSaver writes the bitmap under the index-based name and returns the path
                // that is handed back to the caller.
                String savedImagePath = ImageSaver.save(cropSize.getFileName(), croppedBitmap);
                finishWithResult(savedImagePath, false);
            }else {
                // enabledFlag picks which ad helper runs, and each close callback flips it, so
                // successive Done presses alternate between the two helpers as long as the
                // callbacks fire.
                if(ThemeResources.enabledFlag){
                    GoogleAdHelper.getInstance().loadInterstitialAd(CropActivity.this, new GoogleAdHelper.AdCloseCallback() {
                        @Override
                        public void onAdDismissed() {

                            ThemeResources.enabledFlag=false;

                            doneView.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                            Bitmap bitmap;
                            if(cropMode) {
                                bitmap = cropView.getCroppedImage();
                            } else {
                                bitmap = ImageSaver.captureView(blurLayout);
                            }

                            croppedBitmap = Bitmap.createScaledBitmap(bitmap, effect.getCrop_width(), effect.getCrop_height(), true);
                            String savedImagePath = ImageSaver.save(cropSize.getFileName(), croppedBitmap);
                            finishWithResult(savedImagePath, false);

                        }
                    });
                }
                else {
                    FacebookAdHelper.getInstance().showInterstitial(CropActivity.this, new FacebookAdHelper.InterstitialCloseCallback() {
                        @Override
                        public void onAdClosed() {

                            ThemeResources.enabledFlag=true;

                            doneView.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                            Bitmap bitmap;
                            if(cropMode) {
                                bitmap = cropView.getCroppedImage();
                            } else {
                                bitmap = ImageSaver.captureView(blurLayout);
                            }

                            croppedBitmap = Bitmap.createScaledBitmap(bitmap, effect.getCrop_width(), effect.getCrop_height(), true);
                            String savedImagePath = ImageSaver.save(cropSize.getFileName(), croppedBitmap);
                            finishWithResult(savedImagePath, false);
                        }
                    });

                }
            }

        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reblurs only when the user lifts a finger, not on every step, because each pass runs
            // a full RenderScript blur of originalBitmap.
            int progress = seekBar.getProgress();
            String currentProgress ="Progress: "+progress;
            // Progress 0 can occur below API 26. setRadius would turn 0 into the maximum of 25, so
            // it is raised to 1 instead.
            progress = progress == 0 ? 1 : progress;
            BlurBuilder builder = BlurBuilder.create(getApplicationContext());
            builder.setSource(originalBitmap);
            builder.setRadius(progress);
            builder.setAsync(true);
            builder.into(blurBackground);
        }
    }

}
