/*
 * Runs the screen where one effect template becomes a video: the user fills image slots (each
 * picked, then cropped), can pick a song, watches the effect's sample video and exports a rendered
 * video through mobile-ffmpeg. onCreate loads ads, builds the progress and exit dialogs and starts
 * PrepareTask. PrepareTask reads the effect's JSON config from its asset folder in the background,
 * then on the main thread sizes and starts the looping ExoPlayer preview and creates an empty
 * entry per slot. Picked images come back through onActivityResult (chooser, then crop) into
 * selectedImages and croppedImages at the shared static selectedIndex. Next checks the slots,
 * startExport builds the ffmpeg arguments from the config, and RenderTask runs them off the main
 * thread while feeding a percentage into the progress dialog.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.AudioClass;
import com.welrelor.lyrical.videomaker.Model.EffectClass;
import com.welrelor.lyrical.videomaker.crop.CropActivity;
import com.welrelor.lyrical.videomaker.newdata.MyApplication;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.res.dimen.ParcelUtils;
import com.google.android.exoplayer2.ExoPlayer;
import app.res.dimen.BaseActivity;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import app.res.dimen.TextFileReader;
import app.res.dimen.PlayerFactory;
import app.res.dimen.AppDirs;
import com.google.android.exoplayer2.upstream.Allocator;
import app.res.dimen.ExtractorMediaSource;
import app.res.dimen.AdaptiveTrackSelection;
import app.res.dimen.BandwidthMeter;
import com.google.android.exoplayer2.source.MediaSource;
import app.res.dimen.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.PlaybackParameters;
import app.res.dimen.ImageAdapter;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import app.res.dimen.Player;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import app.res.dimen.DataSourceFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Some fields are written by PrepareTask in the background (assetFolder, workDir, jsonConfig,
 * selectedImages) and others by main-thread callbacks. Methods that use jsonConfig or the image
 * lists assume PrepareTask has already finished, because its onPostExecute is where the slots
 * become visible to the adapter and to croppedImages.
 */
public class ParticlelyVideoCreatingActivity extends BaseActivity {
    // views
    RecyclerView recyclerView;
    ImageView musicIcon;
    ImageAdapter imageAdapter;
    CardView playerCard;
    PlayerView playerView;
    RelativeLayout previewLayout;
    private Button fullPlayerButton;
    ImageView backButton;
    ImageView nextButton;
    /**
     * Created once in createProgressDialog and reused for every export. The user cannot cancel it,
     * so it closes only when a render fails or the screen moves on to the result.
     */
    Dialog progressDialog;
    Dialog exitDialog;
    /**
     * Progress bar inside the progress dialog. Its maximum is set to 100, so the value RenderTask
     * writes is a plain percentage.
     */
    RoundedHorizontalProgressBar progressBar;
    Button doneButton;
    /**
     * Read when the AdMob fallback request is built, to decide whether native video ads start
     * muted. It is only made visible once that fallback ad has loaded.
     */
    private CheckBox startMutedCheckBox;
    private FrameLayout adPlaceholder;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private RelativeLayout adTextLayout;
    private RelativeLayout bannerAdTextLayout;
    private NativeBannerAd bannerAd;
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Facebook interstitial, created and first loaded in onCreate. showInterstitialAd reloads it
     * after each use so a later Done press can show a fresh one.
     */
    InterstitialAd interstitialAd;
    // data
    EffectClass effect;
    /**
     * Index of the first unfilled slot found by onNextClicked. It is only set while null and
     * selectImageAt clears it, so each pick makes the next Next press search again.
     */
    Integer firstEmptyIndex;
    // media
    DataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    MediaSource mediaSource;
    TrackSelector trackSelector;
    ExoPlayer player;
    TextView progressText;
    // activity
    public boolean exportFinished = false;
    /**
     * A Handler built with no arguments binds to the creating thread's looper, here the main
     * thread. The ffmpeg statistics callback uses uiHandler to get progress onto the views, and
     * onDestroy clears all three handlers.
     */
    Handler uiHandler = new Handler();
    Handler delayHandler = new Handler();
    /**
     * The full ffmpeg argument array. startExport builds it and RenderTask reads it on the worker
     * thread, so it must be assigned before the task is executed.
     */
    String[] ffmpegArgs;
    int durationSeconds;
    /**
     * The song chosen through the audio request. While it is null, the render gets no audio input
     * and no -ss offset.
     */
    AudioClass audioClip;
    /**
     * Output path of the latest export, also handed to the result screen. It stays empty until
     * startExport runs.
     */
    String outputPath = "";
    /**
     * seekWindowIndex and playbackPositionMs are only ever 0 in this class, so every seek they
     * drive goes to the start of the first window.
     */
    int seekWindowIndex = 0;
    /**
     * Folder name derived from the effect's asset URL by PrepareTask. It is joined to the asset
     * directory both to find the config and to build the paths of the initial inputs.
     */
    String assetFolder = "";
    File workDir;
    /**
     * The effect config parsed from the "system_log" file. It holds the images, initial_inputs and
     * step arrays that startExport turns into arguments, and it stays null until PrepareTask finds
     * such a file.
     */
    JSONObject jsonConfig;
    /**
     * True while the preview overlay is hidden and playback runs. pausePreview sets it false and
     * hidePreview sets it back to true.
     */
    boolean previewHidden = true;
    long playbackPositionMs = 0;

    Handler seekHandler = new Handler();
    /**
     * The audio start offset as returned by the audio picker. It is passed unchanged after -ss and
     * only matters when audioClip is set.
     */
    String startTime = "";
    /**
     * Extra keys read from the audio picker's result Intent: the start time string and the
     * parcelled clip.
     */
    public static String startTimeExtra = "start_time";
    public static String audioPathExtra = "audio_path";
    /**
     * Request code for the audio picker. onActivityResult checks it after the fixed codes 1, 69
     * and 100, so it must differ from them.
     */
    public static int audioRequestCode = 11;
    String videoUrl = "";
    /**
     * Static, so it is shared by every instance of this activity. selectImageAt sets it before
     * launching the chooser, and applyCropResult relies on it still naming the same slot when the
     * crop result arrives.
     */
    public static int selectedIndex = 0;
    /**
     * One entry per image slot, in slot order. These paths are what startExport feeds to ffmpeg,
     * so the list needs at least as many entries as the config's images array.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * A parallel list shown by the adapter. It is kept the same length as selectedImages and
     * updated at the same index, and onNextClicked checks it for unfilled slots.
     */
    private ArrayList<String> croppedImages = new ArrayList<>();
    /**
     * Selects step b1 instead of b and adds the watermark as an extra input. The export dialog's
     * button sets it to true before every export.
     */
    private boolean withWatermark = false;
    /**
     * Render length in milliseconds, taken from step d. It is the divisor for the progress
     * percentage.
     */
    private float totalDurationMs;

    /**
     * Latest computed percentage. It is written on the worker thread and read by the posted
     * Runnable on the main thread.
     */
    int progressPercent=0;

    /**
     * Fills the progress dialog's Facebook native ad container. It inflates the ad layout, adds
     * the AdChoices view, copies the ad's text fields and registers the view so the SDK handles
     * clicks and impressions.
     */
    private void populateNativeAd(NativeAd nativeAd, Dialog dialog) {
        // Unbinds any earlier view, so the same NativeAd can be registered again with the newly
        // inflated layout.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = (NativeAdLayout) dialog.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1_dialog, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) dialog.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        // Clearing the container first means a second population does not stack a second AdChoices
        // icon.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // When hasCallToAction is false the button is hidden but keeps its space, because
        // INVISIBLE is used rather than GONE.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Fills the AdMob fallback view. It first binds every asset view to the UnifiedNativeAdView,
     * then writes each asset, hiding any the ad does not supply.
     */
    private void populateUnifiedAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());


        // Optional assets are hidden when missing.
        if (unifiedNativeAd.getBody() == null) {
            // INVISIBLE keeps the layout space for a missing body, call to action, price, store,
            // rating or advertiser. A missing icon uses GONE instead and collapses its space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(unifiedNativeAd);

        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getVideoController();

        // Register video lifecycle callbacks if the ad has video content.
        if (vc.hasVideoContent()) {
            // The callback only calls the default onVideoEnd, so registering it adds no behaviour
            // of its own.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Puts a cropped image into slot selectedIndex of both lists and refreshes the adapter; the
     * Intent must carry "cropUrl" as a string. Example: with selectedIndex 2 and lists of size 4,
     * the entry at 2 is removed and the new path inserted at 2, so both sizes stay 4 and the other
     * slots keep their places.
     */
    private void applyCropResult(Intent data) {
        Uri resultUri = Uri.parse(data.getStringExtra("cropUrl"));
        if (resultUri != null) {
            String path = resultUri.getPath();
            // Asks AppDirs to have the cropped file scanned into the media store.
            AppDirs.scanFile(ParticlelyVideoCreatingActivity.this, new File(path));
            // Removing and then adding at the same index replaces the slot. selectedIndex must be
            // below the list size, or remove throws.
            selectedImages.remove(selectedIndex);
            selectedImages.add(selectedIndex, path);
            for (int i = 0; i < croppedImages.size(); i++) {
                Log.e("spider pela= ", croppedImages.get(i));
            }
            croppedImages.remove(selectedIndex);
            for (int i = 0; i < croppedImages.size(); i++) {
                Log.e("spider vachhe= ", croppedImages.get(i));
            }
            croppedImages.add(selectedIndex, path);
            for (int i = 0; i < croppedImages.size(); i++) {
                Log.e("spider pachi= ", croppedImages.get(i));
            }
            // The adapter is given croppedImages rather than selectedImages, though both now hold
            // the same path at this index.
            imageAdapter.updateImages(croppedImages);
        }
    }

    /**
     * Writes the bundled watermark asset into the asset directory the first time only; on later
     * runs the file already exists and decoding is skipped. startExport points at this copy when
     * withWatermark is set.
     */
    public void copyWatermark(Context ctx) {
        File outFile = new File(AppDirs.getAssetDir(this), "watermark.png");
        if(!outFile.exists()) {
            // decode the bundled watermark asset and save it as PNG in the asset dir
            AssetManager assetManager = ctx.getAssets();
            try {
                Bitmap pic = BitmapFactory.decodeStream(assetManager.open("watermark.png"));
                try {
                    OutputStream outputStream = new FileOutputStream(outFile);
                    // PNG is lossless, so the quality value 100 has no effect on the written file.
                    pic.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // start crop activity
    void openCropper(Uri imageUri) {
        String path = AppDirs.getImageDir(this) + "image" + selectedIndex + ".png";
        // Starts CropActivity with the chosen image Uri under "mUrl". The result comes back with
        // request code 100 and goes to applyCropResult.
        Intent intent = new Intent(ParticlelyVideoCreatingActivity.this, CropActivity.class);
        intent.putExtra("mUrl", imageUri);
        startActivityForResult(intent, 100);
    }
    // export video
    void startExport() {
        // ffmpeg numbers its inputs in the order they appear, so moving or dropping an input here
        // changes the indexes that the config's filter steps may refer to.
        List<String> args = new ArrayList<>();

        // AppDirs supplies a fresh output path for each export.
        outputPath = AppDirs.getOutputVideoPath(this);

        try {
            // inputs for each selected image, with their prefix and postfix arguments
            JSONArray imagesArray = jsonConfig.getJSONArray("images");
            // Entry i of the images array is paired with selectedImages.get(i). With 3 entries,
            // slots 0, 1 and 2 are read; a shorter list throws, and the catch at the end only logs
            // it.
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject image = imagesArray.getJSONObject(i);

                JSONArray prefixArray = image.getJSONArray("prefix");
                if(prefixArray.length() > 0) {
                    for (int x = 0; x < prefixArray.length(); x++) {
                        args.add(prefixArray.getString(x));
                    }
                }
                // The slot's path goes between that image's prefix and postfix arguments.
                args.add(selectedImages.get(i));

                JSONArray postfixArray = image.getJSONArray("postfix");
                if(postfixArray.length() > 0) {
                    for (int x = 0; x < postfixArray.length(); x++) {
                        args.add(postfixArray.getString(x));
                    }
                }
            }

            // Each initial input becomes the asset directory, plus assetFolder, plus a separator,
            // plus its "name". For example, name "x.png" gives assetDir + assetFolder + "/x.png".
            JSONArray initialInputs = jsonConfig.getJSONArray("initial_inputs");
            for (int i = 0; i < initialInputs.length(); i++) {
                JSONObject resource = initialInputs.getJSONObject(i);
                JSONArray prefixArray = resource.getJSONArray("prefix");
                if(prefixArray.length() > 0) {
                    for (int x = 0; x < prefixArray.length(); x++) {
                        args.add(prefixArray.getString(x));
                    }
                }

                // No separator is added between the asset directory and assetFolder, so the path
                // is only well formed if the directory string from AppDirs already ends with one.
                String prefix = AppDirs.getAssetDir(this) + assetFolder;
                String path = prefix + File.separator  + resource.getString("name");
                args.add(path);

                JSONArray postfixArray = resource.getJSONArray("postfix");
                if(postfixArray.length() > 0) {
                    for (int x = 0; x < postfixArray.length(); x++) {
                        args.add(postfixArray.getString(x));
                    }
                }
            }

            // process audio input if present
            if(audioClip != null) {
                // Placed before -i, -ss seeks within the audio input, so the song starts at
                // startTime.
                args.add("-ss");
                args.add(startTime);
                args.add("-i");
                args.add(audioClip.getAudioPath());
            }

            if(withWatermark) {
                // The watermark is added after the audio input when there is one. Without audio,
                // it takes the input position the audio would have held.
                args.add("-i");
                args.add(AppDirs.getAssetDir(this) + "watermark.png");
            }

            // process steps
            // step a
            JSONArray aArray = jsonConfig.getJSONArray("a");
            // Every string in steps a to d goes through replaceTokens, so the config can use
            // placeholders. The prefix and postfix strings of images and initial_inputs are added
            // without that substitution.
            if(aArray.length() > 0) {
                for (int x = 0; x < aArray.length(); x++) {
                    String item = aArray.getString(x);
                    String evalItem = replaceTokens(item);
                    args.add(evalItem);
                }
            }
            // step b, or b1 with watermark
            if(withWatermark) {
                // b1 replaces b when the watermark input is present; only one of the two arrays is
                // used per export.
                JSONArray b1Array = jsonConfig.getJSONArray("b1");
                if(b1Array.length() > 0) {
                    for (int x = 0; x < b1Array.length(); x++) {
                        String item = b1Array.getString(x);
                        String evalItem = replaceTokens(item);
                        args.add(evalItem);
                    }
                }
            } else {
                JSONArray bArray = jsonConfig.getJSONArray("b");
                if(bArray.length() > 0) {
                    for (int x = 0; x < bArray.length(); x++) {
                        String item = bArray.getString(x);
                        String evalItem = replaceTokens(item);
                        args.add(evalItem);
                    }
                }
            }
            // step c
            JSONArray cArray = jsonConfig.getJSONArray("c");
            if(cArray.length() > 0) {
                for (int x = 0; x < cArray.length(); x++) {
                    String item = cArray.getString(x);
                    String evalItem = replaceTokens(item);
                    args.add(evalItem);
                }
            }
            // step d
            JSONArray dArray = jsonConfig.getJSONArray("d");
            // Besides adding its arguments, step d supplies the render length: element 1 is parsed
            // as seconds, so "15" there gives totalDurationMs 15000. An empty d leaves
            // totalDurationMs unchanged. One entry or a non-numeric element 1 throws into the
            // catch, and nothing is rendered.
            if(dArray.length() > 0) {
                for (int x = 0; x < dArray.length(); x++) {
                    String item = dArray.getString(x);
                    String evalItem = replaceTokens(item);
                    args.add(evalItem);
                }
                totalDurationMs = Float.parseFloat(dArray.getString(1)) * 1000;
            }

            // encoder settings
            args.add("-crf");
            // These encoder settings (-crf 25, -b 4M, global headers, ultrafast preset) apply to
            // every effect, whatever its config says.
            args.add("25");
            args.add("-b");
            args.add("4M");
            args.add("-flags");
            args.add("+global_header");
            args.add("-preset");
            args.add("ultrafast");

            // output file
            args.add(outputPath);

            // start background task
            progressBar.setProgress(0);
            // Secondary progress at 100 fills the bar's background track.
            progressBar.setMax(100);
            progressBar.setSecondaryProgress(100);
            // The dialog is shown and the preview paused before the task starts, so the screen
            // stays covered while ffmpeg runs.
            showProgressDialog();
            pausePreview();

            // RenderTask reads ffmpegArgs, so the array must be assigned before execute().
            ffmpegArgs = args.toArray(new String[args.size()]);
            ParticlelyVideoCreatingActivity.RenderTask renderTask = new ParticlelyVideoCreatingActivity.RenderTask(ParticlelyVideoCreatingActivity.this);
            renderTask.execute();

        } catch (Throwable tr) {
            // Any failure while building the arguments ends here with only a log entry, including
            // a null jsonConfig or too few selected images. Because building finishes before the
            // dialog is shown, the user sees nothing happen.
            Log.e("JSONParser>>>", Log.getStackTraceString(tr));
        }
    }
    /**
     * Runs the prepared ffmpeg command off the main thread and reports the outcome in
     * onPostExecute. The real return code is kept in resultCode, because doInBackground always
     * returns 0.
     */
    public class RenderTask extends AsyncTask<String, Integer, Integer> {
        int resultCode;
        public RenderTask(Activity activity) {
        }

        @Override
        protected Integer doInBackground(String... strings) {

            // The statistics callback is registered before execute() so that progress updates
            // arrive while the command runs. It is called on this worker thread, so it posts the
            // view updates to the main thread through uiHandler.
            Config.enableStatisticsCallback(new StatisticsCallback() {

                @Override
                public void apply(Statistics statistics) {
                    float time=statistics.getTime();
                    // The percentage is elapsed render time over totalDurationMs, times 100: 7500
                    // of 15000 gives 50. If totalDurationMs is 0, the float division gives
                    // infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
                    float progress=time/totalDurationMs*100;
                    progressPercent=Math.round(progress);
                    // Views may only be changed on the main thread, so the update is posted
                    // instead of applied here.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressPercent);
                            progressText.setText(progressPercent+" %");
                        }
                    });
                }
            });
            // FFmpeg.execute blocks until the command ends, so onPostExecute only runs after
            // rendering has finished.
            resultCode = FFmpeg.execute(ffmpegArgs);

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);


            // onPostExecute runs on the main thread. On code 0 (success) the dialog stays open
            // with Done visible, and exportFinished makes Next lead straight to the result.
            if (resultCode == 0) {
                Log.i("mobile-ffmpeg", "Command execution completed successfully.");
                doneButton.setVisibility(View.VISIBLE);
                exportFinished = true;
                doneButton.setVisibility(View.VISIBLE);
            } else if (resultCode == 255) {
                // 255 is mobile-ffmpeg's cancel code; in that case the dialog is left open.
                Log.i("mobile-ffmpeg", "Command execution cancelled by user.");
            } else {
                // Any other code closes the dialog and prints ffmpeg's last output to the log at
                // INFO level.
                progressDialog.dismiss();
                Log.i("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", resultCode));
                Config.printLastCommandOutput(Log.INFO);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            ffmpegArgs.toString();
        }
    }


    /**
     * Expands placeholder tokens from the config into ffmpeg filter and option names; for example,
     * "{syscon}" becomes "concat" and "{system}" becomes "-filter_complex". Several tokens map to
     * the same name, such as "{pythonf}" and "{scancode}", which both become "fade".
     */
    public String replaceTokens(String step) {
        // Each replace covers every occurrence, so a step with several tokens is fully expanded in
        // one call. Text without tokens passes through unchanged.
        String formatted = step.replace("{pythoncomplex}", "filter_complex");
        formatted = formatted.replace("{pythonmerge}", "alphamerge");
        formatted = formatted.replace("{pythono}", "overlay");
        formatted = formatted.replace("{pythonz}", "zoom");
        formatted = formatted.replace("{pythonf}", "fade");
        formatted = formatted.replace("{system}", "-filter_complex");
        formatted = formatted.replace("{systembeta}", "alphamerge");
        formatted = formatted.replace("{sarlog}", "setsar");
        formatted = formatted.replace("{alphaversion}", "zoompan");
        formatted = formatted.replace("{scancode}", "fade");
        formatted = formatted.replace("{syscon}", "concat");
        formatted = formatted.replace("{logdash}", "overlay");
        formatted = formatted.replace("{dashcode}", "-map");

        return formatted;
    }

    // pause video and exit
    void stopAndExit() {
        // pause preview video
        pausePreview();

        // The player is released before finish and cannot be used afterwards.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        // end activity
        finish();
    }

    // create progress dialog
    void createProgressDialog() {
        // init dialog
        progressDialog = new Dialog(ParticlelyVideoCreatingActivity.this,R.style.ios_sheet_style);
        // Builds the progress dialog once, from onCreate. It wires Done to the interstitial path
        // and starts loading a Facebook native ad into the dialog, with an AdMob native ad as the
        // fallback when Facebook reports an error.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_creating_video_neww);
        // Not cancelable, so back presses do not close it while a render runs.
        progressDialog.setCancelable(false);
        progressText=(TextView)progressDialog.findViewById(R.id.progressText);
        progressText.setText("0"+"%");

        doneButton = progressDialog.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RenderTask makes Done visible after a successful render. Pressing it goes
                // through showInterstitialAd to the result screen.
                showInterstitialAd();
            }
        });
        progressBar = progressDialog.findViewById(R.id.circleView);
        progressBar.setProgress(0);

        RelativeLayout mAdLayout = progressDialog.findViewById(R.id.ll_ad);

        startMutedCheckBox = progressDialog.findViewById(R.id.cb_start_muted);

        adTextLayout=progressDialog.findViewById(R.id.adtext);
        // Facebook native ad for the dialog. Its listener either shows it or falls back to AdMob.
        nativeAd = new NativeAd(ParticlelyVideoCreatingActivity.this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // fall back to an AdMob native ad
                AdLoader.Builder builder = new AdLoader.Builder(ParticlelyVideoCreatingActivity.this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
                // The AdMob request is only built inside Facebook's onError, so the two providers
                // do not both fill the dialog from one load.
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        adTextLayout.setVisibility(View.GONE);
                        // A previously loaded unified ad is destroyed before it is replaced, which
                        // releases its resources.
                        if (ParticlelyVideoCreatingActivity.this.unifiedNativeAd != null) {
                            ParticlelyVideoCreatingActivity.this.unifiedNativeAd.destroy();
                        }
                        ParticlelyVideoCreatingActivity.this.unifiedNativeAd = unifiedNativeAd;

                        adPlaceholder = progressDialog.findViewById(R.id.fl_adplaceholder);
                        adPlaceholder.setVisibility(View.VISIBLE);
                        startMutedCheckBox.setVisibility(View.VISIBLE);

                        // A new view is inflated for each loaded ad and replaces whatever the
                        // placeholder held before.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_dialog, null);
                        populateUnifiedAd(unifiedNativeAd, adView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);
                    }
                });
                // The mute choice is read from the checkbox at the moment Facebook fails; changing
                // it later does not affect this request.
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(startMutedCheckBox.isChecked()).build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                builder.withNativeAdOptions(adOptions);
                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                });
                builder.build().loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The placeholder text is hidden even when the check below rejects the ad.
                adTextLayout.setVisibility(View.GONE);
                // Ignores callbacks for any ad object other than the current nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateNativeAd(nativeAd,progressDialog);
            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();

    }

    // create exit dialog
    void createExitDialog() {
        // Exit confirmation dialog: cancel resumes preview playback, and yes releases the player
        // and finishes.
        this.exitDialog = new Dialog(ParticlelyVideoCreatingActivity.this,R.style.ios_sheet_style);
        this.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.exitDialog.setContentView(R.layout.dialog_go_back_neww);

        // cancel
        this.exitDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        // yes
        this.exitDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                stopAndExit();
            }
        });
    }

    // select image
    public void selectImageAt(int index) {
        // The static selectedIndex records the slot, so applyCropResult knows which entry to
        // replace once the chooser and crop results come back.
        selectedIndex = index;
        Intent intent = new Intent(ParticlelyVideoCreatingActivity.this, ParticlelyPhotoChooseActivity.class);
        // Request code 1 sends the chooser's result to openCropper in onActivityResult.
        startActivityForResult(new Intent(intent), 1);
        // Cleared so the next Next press searches again for the first unfilled slot.
        firstEmptyIndex = null;
    }
    void onBackRequested() {
        showExitDialog();
    }
    void onNextClicked() {
        // After a finished export, Next behaves like Done.
        if(exportFinished == true) {
            showInterstitialAd();
        } else {
            boolean validated = false;
            Dialog confirmationDialog;
            // The loop stops at the first empty slot and remembers it in firstEmptyIndex. An empty
            // list (slots not prepared yet) leaves validated false, so the "pick images" dialog
            // opens with a null index, and its yes then only closes it.
            for(int i = 0; i < croppedImages.size(); i++) {
                if(croppedImages.get(i) == "") {
                    if(firstEmptyIndex == null) {
                        firstEmptyIndex = i;
                    }
                    validated = false;
                    break;
                } else {
                    validated = true;
                }
            }
            // When every checked slot is filled, the export dialog is offered. Its export button
            // always turns the watermark on before calling startExport.
            if (validated == true) {
                final Dialog dialog = new Dialog(ParticlelyVideoCreatingActivity.this, R.style.ios_sheet_style);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_export_news);
                dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.bt_export).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        withWatermark = true;
                        startExport();
                    }
                });
                dialog.show();
            } else {
                // The preview is paused before the user is asked to fill a slot.
                pausePreview();
                confirmationDialog = new Dialog(ParticlelyVideoCreatingActivity.this, R.style.ios_sheet_style);
                confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                confirmationDialog.setContentView(R.layout.dialog_next_confirm_neww);
                confirmationDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no slots yet there is no index to pick for.
                        if (firstEmptyIndex != null) {
                            selectImageAt(firstEmptyIndex);
                        }
                        confirmationDialog.dismiss();
                    }
                });
                confirmationDialog.show();
            }
        }
    }

    /**
     * When previewHidden is true, pausePreview shows the overlay and pauses; otherwise hidePreview
     * hides it and resumes. Each press therefore flips between the two states.
     */
    void togglePreview() {
        if(previewHidden) {
            pausePreview();
        } else {
            hidePreview();
        }
    }

    /**
     * If the interstitial is loaded, the result screen opens only after the ad is dismissed;
     * otherwise it opens at once. Either way, a new interstitial load starts afterwards.
     */
    void showInterstitialAd() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // The listener is attached after show(), and only its dismiss callback does anything.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    progressBar.setProgress(0);
                    openResultScreen(effect, outputPath);

                    try {
                        // Errors from reloading are swallowed, so they do not interrupt the
                        // hand-off to the result screen.
                        interstitialAd.loadAd();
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
            progressBar.setProgress(0);
            openResultScreen(effect, outputPath);

            try {
                interstitialAd.loadAd();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only acts when a player exists. It shows the preview overlay and stops playback without
     * releasing the player, so hidePreview can resume it; onPause also calls it.
     */
    void pausePreview() {
        if(player != null) {
            previewHidden = false;
            previewLayout.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Unlike pausePreview, there is no null check, so a player must exist. togglePreview only
     * reaches this after pausePreview has run with a non-null player.
     */
    void hidePreview() {
        previewLayout.setVisibility(View.GONE);
        player.setPlayWhenReady(true);
        previewHidden = true;
    }

    /**
     * Creates the ExoPlayer and prepares the effect's sample video, looping and playing at once. A
     * videoUrl that names an existing file uses a DefaultDataSourceFactory; anything else goes
     * through the DataSourceFactory named "exoplayer_video".
     */
    void initPlayer() {
        try {
            // The bandwidth meter always reports 0 and returns no allocator, so adaptive track
            // selection gets no bandwidth estimate.
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public long getBitrateEstimate() {
                    return 0;
                }

                @Override
                public Allocator getAllocator() {
                    return null;
                }

                @Override
                public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {

                }

                @Override
                public void removeEventListener(BandwidthMeter.EventListener eventListener) {

                }
            }));
            // A failure here is only logged, which leaves player null.
            player = PlayerFactory.create(ParticlelyVideoCreatingActivity.this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }
        dataSourceFactory = new DataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();

        Uri videoUri = Uri.parse(videoUrl);
        // The Uri's string form is checked as a file path: a plain absolute path counts as local,
        // while a URL with a scheme does not.
        File file = new File(videoUri.toString());
        if (file.exists()) {
            mediaSource = new ExtractorMediaSource(videoUri, new DefaultDataSourceFactory(ParticlelyVideoCreatingActivity.this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);
        }

        playerView.setPlayer(player);
        player.prepare(mediaSource, true, false);
        // REPEAT_MODE_ALL loops the preview.
        player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
        addPlayerListener();
    }

    /**
     * Registers a listener that mostly logs and, on STATE_ENDED, rewinds to the start and pauses.
     * It then seeks to the stored position and prepares the source again.
     */
    public void addPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            @Override
            public void onPlayerError(PlaybackException playerError) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("PlayerABC", "onPlayerStateChanged");
                try {
                    // on playback end, rewind and pause
                    if (player != null && playbackState == ExoPlayer.STATE_ENDED) {
                        if (player != null) {
                            // Resets the stored position so the seek goes back to 0.
                            playbackPositionMs = 0;
                            player.seekTo(seekWindowIndex,
                                    playbackPositionMs);
                            player.setPlayWhenReady(false);
                        }
                    }
                } catch (Error e) {
                    Log.e("ERROR", e.getMessage());
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }
        });

        player.seekTo(seekWindowIndex, playbackPositionMs);
        player.prepare(mediaSource, true, false);
    }

    // support function, image effect tint
    void tintMusicIcon() {
        // A white tint on the music icon marks that a song has been picked.
        musicIcon.setColorFilter(MyApplication.getInstance().getResources().getColor(R.color.colorWhite));
    }
    /**
     * Any result that is not RESULT_OK is ignored, so cancelling a picker leaves the slots and
     * audio as they were. Codes 69 and 100 both lead to applyCropResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // select image to crop
        if(requestCode == 1) {
            // The photo chooser returns the image as the string extra "imgUrl".
            Uri imageUri = Uri.parse(data.getStringExtra("imgUrl"));
            if (imageUri != null) {
                openCropper(imageUri);
            } else {
                Toast.makeText(ParticlelyVideoCreatingActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        }
        // handle resize image
        else if( requestCode == 69 ) {
            applyCropResult(data);
        }
        // audio result
        else if (requestCode == audioRequestCode) {
            startTime = data.getStringExtra(startTimeExtra);
            Parcelable parcelableExtra = data.getParcelableExtra(audioPathExtra);

            // The parcelled clip is unwrapped into audioClip, which startExport then adds as an
            // input.
            audioClip = ParcelUtils.unwrap(parcelableExtra);
            tintMusicIcon();
        }
        // crop image
        else if( requestCode == 100 ) {
            applyCropResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of finishing, and any exception from showing it is
        // swallowed.
        try {
            showExitDialog();
        } catch (Exception e) {

        }
    }

    // on create, destroy and pause
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creating);
        // The watermark file is prepared before any export can ask for it.
        copyWatermark(ParticlelyVideoCreatingActivity.this);

        // load ad in layout
        RelativeLayout mAdLayout = findViewById(R.id.ll_ad);

        // The interstitial starts loading early, so it may be ready by the time Done is pressed.
        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {

        }

        bannerAdTextLayout = findViewById(R.id.adtext);
        // Facebook native banner for the main layout. It is rendered into banner_container only
        // when it loads; on an error, the placeholder text stays visible.
        bannerAd = new NativeBannerAd(ParticlelyVideoCreatingActivity.this, "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID");
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerAdTextLayout.setVisibility(View.GONE);
                // Inflate Native Banner Ad into Container
                View adView = NativeBannerAdView.render(ParticlelyVideoCreatingActivity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout nativeBannerAdContainer = (LinearLayout) findViewById(R.id.banner_container);
                nativeBannerAdContainer.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAd.loadAd();
        recyclerView = findViewById(R.id.rv_image_selection);
        musicIcon = findViewById(R.id.iv_music);
        playerCard = findViewById(R.id.cv_player_parent);
        playerView = findViewById(R.id.pv_video_player);
        previewLayout = findViewById(R.id.rl_video_preview);
        fullPlayerButton = findViewById(R.id.bt_full_player);
        backButton = findViewById(R.id.ib_icon_back);
        nextButton = findViewById(R.id.cv_next);
        // Keeps the screen on for the whole activity, including long renders.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The effect is read from the static BaseActivity.currentEffect, which must be set before
        // this activity starts.
        this.effect = BaseActivity.currentEffect;
        videoUrl = effect.getVideo_url();
        // The dialogs are created before PrepareTask runs and before clicks are wired, so later
        // callbacks can rely on them.
        createProgressDialog();
        createExitDialog();

        setupRecycler();

        // read the effect config and size the player
        new ParticlelyVideoCreatingActivity.PrepareTask().execute();

        // attach clicks
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePreview();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts so progress Runnables from a render do not touch views after
        // destruction. The ffmpeg run itself is not stopped here.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.seekHandler.removeCallbacksAndMessages(null);
        this.delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen pauses the preview and shows its overlay.
        pausePreview();
    }

    // support function, setup views
    // size landscape player
    void sizeLandscapePlayer() {
        // player size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The landscape card is the screen width minus 32dp, at 16:9. If dpToPx gives 96 on a 1080
        // px wide screen, the width is 984 and the height 984*9/16 = 553 after integer division.
        int maxPlayerWidth = displayMetrics.widthPixels - AppDirs.dpToPx(this, 32.0F);
        // compute card width and height, set
        ViewGroup.MarginLayoutParams cardFrame = (ViewGroup.MarginLayoutParams) playerCard.getLayoutParams();

        cardFrame.width = maxPlayerWidth;
        cardFrame.height = maxPlayerWidth * 9 / 16;

        playerCard.setLayoutParams(cardFrame);
        playerCard.setVisibility(View.VISIBLE);
    }

    // size portrait player
    void sizePortraitPlayer() {
        // player size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The portrait card takes the screen height minus 254dp, with a 9:16 width. With a 2340 px
        // screen and a 762 px margin, the height is 1578 and the width 1578*9/16 = 887.
        int maxPlayerHeight = displayMetrics.heightPixels - AppDirs.dpToPx(this, 254.0F);
        // compute card width and height, set
        ViewGroup.MarginLayoutParams cardFrame = (ViewGroup.MarginLayoutParams) playerCard.getLayoutParams();

        cardFrame.width = maxPlayerHeight * 9 / 16;
        cardFrame.height = maxPlayerHeight;

        playerCard.setLayoutParams(cardFrame);
        playerCard.setVisibility(View.VISIBLE);
    }
    // configure recycler view
    void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The image slots are shown as a horizontal list.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        imageAdapter = new ImageAdapter(this);
        recyclerView.setAdapter(imageAdapter);
    }
    // show exit dialog
    void showExitDialog() {
        try {
            // The player may be null if its creation failed; the exception is swallowed and the
            // dialog still shows.
            this.player.setPlayWhenReady(false);
        } catch (Exception e) {

        }
        this.exitDialog.show();
    }
    void showProgressDialog() {
        this.progressDialog.show();
    }

    // async tasks
    private class PrepareTask extends AsyncTask<Void, Void, Void> {
        /**
         * In PrepareTask, doInBackground finds the effect's asset folder, parses its config and
         * creates one empty entry per image slot. onPostExecute then sizes and starts the player
         * and mirrors the slots into croppedImages on the main thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            assetFolder = AppDirs.getFolderName(effect.getAsset_url());
            durationSeconds = effect.getDuration();
            String workPath = AppDirs.getAssetDir(ParticlelyVideoCreatingActivity.this) + assetFolder;
            workDir = new File(workPath);

            // If the asset folder is missing, no config is read and no slots are created, so both
            // lists stay empty.
            if (workDir.exists()) {
                File[] workFiles = workDir.listFiles();
                for (File workFile: workFiles) {
                    // Every file whose name contains "system_log" is parsed; with more than one,
                    // the last in listFiles order wins. Parse failures are ignored and leave
                    // jsonConfig as it was.
                    if (workFile.getName().contains("system_log")) {
                        try {
                            // read JSON
                            String json_string = TextFileReader.readFile(workFile.getAbsolutePath());
                            jsonConfig = new JSONObject(json_string);
                        } catch (Throwable tr) {

                        }
                    }
                }

                // The slot count comes from the effect's image count, not from the config's images
                // array, so the two must agree for startExport to find a path for every image
                // entry.
                for(int i = 0; i < effect.getNo_of_image(); i++) {
                    selectedImages.add("");
                }

            }
            return null;
        }

        // complete and preview here
        @Override
        protected void onPostExecute(Void aVoid) {
            // A width of 540 marks a portrait effect; every other width is sized as landscape.
            if(effect.getWidth() == 540) {
                sizePortraitPlayer();
            } else {
                sizeLandscapePlayer();
            }

            initPlayer();

            // The slots go to the adapter first. croppedImages then gets one empty entry per slot,
            // which keeps both lists the same length.
            if(selectedImages.size() > 0) {
                imageAdapter.setImages(selectedImages);
                for(int i = 0; i < selectedImages.size(); i++) {
                    croppedImages.add("");
                    Log.e("spiderhandleCrop", croppedImages.get(i) + "1");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
