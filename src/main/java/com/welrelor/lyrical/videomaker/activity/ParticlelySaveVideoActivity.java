/*
 * Copies a freshly rendered video into the app's video folder when the screen opens, previews it
 * in an embedded ExoPlayer and offers sending it to chosen apps or to a general share sheet.
 * onCreate wires the views, sizes the player box from the current effect's width, builds the
 * player from videoPath and only then calls showSaveStatus, which runs saveVideo. A successful
 * save repoints videoPath to the copy and rebuilds the player, so later playback reads the copy.
 * Each share path calls saveVideo first while videoSaved is false, then reads savedVideoPath. The
 * playing flag tracks the user's play or pause choice and drives the play and pause icons.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import java.io.File;
import java.io.IOException;

import app.res.dimen.StartupHelper;
import com.google.android.exoplayer2.ExoPlayer;
import app.res.dimen.BaseActivity;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import app.res.dimen.PlayerFactory;
import app.res.dimen.IntentKeys;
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
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import app.res.dimen.Player;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import app.res.dimen.DataSourceFactory;

/**
 * Screen shown after a video is rendered: copies the rendered file into the app's video folder,
 * previews it and offers sharing. The copy succeeds at most once per instance, guarded by
 * videoSaved.
 */
public class ParticlelySaveVideoActivity extends BaseActivity {

    AdView bannerAd;
    RelativeLayout adTextLayout;
    LinearLayout nextButton;
    ImageView whatsappButton, facebookButton, instagramButton, messengerButton, tiktokButton, moreButton;
    Button fullPlayerButton;
    ImageView pauseButton, playButton;

    /**
     * Player-related fields are recreated on every initPlayer call, including the rebuild that
     * follows a successful save.
     */
    TrackSelector trackSelector;
    PlayerView playerView;
    ExoPlayer player;
    MediaSource mediaSource;
    DataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    CardView playerContainer;
    EffectClass selectedEffect;

    Handler uiHandler = new Handler();
    Handler saveHandler = new Handler();
    /**
     * Seek target for addPlayerListeners and for the rewind at playback end; nothing in this class
     * sets either to anything but 0, so those seeks go to the start of the first window.
     */
    int windowIndex = 0;
    /**
     * Set true only by togglePlayback; onPause and the end of playback reset it to false, so the
     * next toggle resumes.
     */
    boolean playing = false;
    boolean videoSaved = false;
    long playbackPosition = 0;
    /**
     * Null until saveVideo runs. It is assigned before the copy starts, so after a failed copy it
     * holds the intended destination rather than a written file.
     */
    String savedVideoPath;
    Handler hideHandler = new Handler();
    private ImageView backButton;
    /**
     * Holds the rendered file path from the launching intent until a save succeeds, then the path
     * of the copy.
     */
    String videoPath = "";

    /**
     * Back never finishes this screen on its own; exitToHome pauses playback and starts the home
     * page in a cleared task.
     */
    @Override
    public void onBackPressed() {
        exitToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save);

        RelativeLayout adLayout = findViewById(R.id.ll_ad);
        pauseButton = findViewById(R.id.iv_pause);
        playButton = findViewById(R.id.iv_play);
        playerContainer = findViewById(R.id.cv_player_parent);
        playerView = findViewById(R.id.pv_video_player);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        facebookButton = findViewById(R.id.iv_facebook);
        instagramButton = findViewById(R.id.iv_instagram);
        moreButton = findViewById(R.id.iv_more);
        messengerButton = findViewById(R.id.iv_messger);
        tiktokButton = findViewById(R.id.iv_tiktok);

        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });


        // initBannerAd assigns bannerAd, so it has to run before the listener below is attached.
        initBannerAd();
        adTextLayout = findViewById(R.id.adtext);
        bannerAd.setAdListener(new AdListener()
        {
                @Override
                public void onAdLoaded()
                {
                    // Removes the placeholder text once a banner has actually loaded; if loading
                    // fails the text stays.
                    adTextLayout.setVisibility(View.GONE);
                }
        });

        fullPlayerButton = findViewById(R.id.bt_full_player);
        nextButton = findViewById(R.id.cv_next);



        // Keeps the display awake for as long as this window is shown, such as while the preview
        // plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StartupHelper.init(this);
        // currentEffect is a static on BaseActivity and has to be set before this screen opens,
        // because its width is read immediately below.
        selectedEffect = BaseActivity.currentEffect;
        videoPath = getIntent().getStringExtra(IntentKeys.VIDEO_PATH);


        // A width of exactly 540 selects the portrait 9:16 box sized from the screen height; any
        // other width selects the 16:9 box sized from the screen width.
        if (selectedEffect.getWidth() == 540) {
            sizePlayerForHeight();
        } else {
            sizePlayerForWidth();
        }

        // initPlayer must come before showSaveStatus: saveVideo calls player.release(), which
        // would throw if player were still null.
        initPlayer();
        showSaveStatus();

        // If next button clicked
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });

        // If whatsapp button clicked
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWhatsapp();
            }
        });

        // If facebook button clicked
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFacebook();
            }
        });

        // If instagram clicked
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToInstagram();
            }
        });

        // If messenger button clicked
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToMessenger();
            }
        });

        // if tiktok clicked
        tiktokButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToTwitter();
            }
        });

        // if more button clicked
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMore();
            }
        });

        // If full player button clicked
        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite the view's name, this button only toggles play and pause of the embedded
                // player.
                togglePlayback();
            }
        });
    }

    /**
     * Called once from onCreate, so on first show it triggers the save; the toast reads videoPath
     * after saveVideo has replaced it, so it names the saved copy, or says the save failed.
     */
    void showSaveStatus() {
        String toastMessage = "";
        if (videoSaved == true) {
            toastMessage = getString(R.string.video_is_saved) + " " + videoPath;
        } else {
            saveVideo();
            toastMessage = videoSaved ? "Video Saved to " + videoPath : "Video could not be saved";
        }

        Toast.makeText(ParticlelySaveVideoActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves first if needed, wraps savedVideoPath in a content URI and, only when the target
     * package has a launch intent, opens a chooser with a SEND intent limited to that package.
     * When the package is absent the method returns without any message.
     */
    @SuppressLint({"LongLogTag", "WrongConstant"})
    public void shareToApp(String packageName) {
        if (videoSaved == false) {
            saveVideo();
        }

        File shareFile = new File(savedVideoPath);
        StringBuilder sb = new StringBuilder();
        sb.append(getApplicationContext().getPackageName());
        sb.append(".Provider");
        // FileProvider throws IllegalArgumentException when the authority matches no declared
        // provider or the file lies outside its configured paths; that exception is not caught in
        // this method.
        Uri uri = FileProvider.getUriForFile(this, "com.welrelor.lyrical.videomaker.provider", shareFile);

        boolean installed = false;
        // Having a launch intent is the installed check, so a package without a launcher activity
        // is treated as not installed.
        if ((getPackageManager().getLaunchIntentForPackage(packageName)) != null) {
            installed = true;
        }

        if (installed) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setPackage(packageName);
                // NEW_TASK is added here; the chooser wraps this intent, and any exception from
                // starting it is only logged.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType("video/*");
                startActivity(Intent.createChooser(sendIntent, "Share File Using!"));
            } catch (Exception e) {
                Log.e("Exception +++++++++++++++++++++++",""+e);
            }

        }
    }

    void shareToFacebook() {
        shareToApp("com.facebook.katana");
    }

    /**
     * Both branches open the home page; playback is paused first only when the video has not been
     * saved.
     */
    void onNextClicked() {
        if(videoSaved) {
            openHomePage();
            return;
        }

        pauseVideo();
        openHomePage();
    }

    void shareToInstagram() {
        shareToApp("com.instagram.android");
    }

    void shareToMessenger() {
        shareToApp("com.facebook.orca");
    }

    /**
     * Has no package filter, unlike shareToApp, and passes savedVideoPath to shareVideoFile even
     * when the save attempt just failed.
     */
    void shareMore() {
        if (!videoSaved) {
            saveVideo();
        }
        shareVideoFile(savedVideoPath);
    }

    void shareToTwitter() {
        shareToApp("com.twitter.android");
    }

    /**
     * Flips playing before acting, so the flag always names the state being entered.
     */
    void togglePlayback() {
        if (playing) {
            playing = false;
            pauseVideo();
        } else {
            playing = true;
            resumeVideo();
        }
    }

    void shareToWhatsapp() {
        shareToApp("com.whatsapp");
    }

    /**
     * CLEAR_TASK together with NEW_TASK clears the existing task for the home activity before
     * starting it, so back from home does not return to this screen.
     */
    void openHomePage() {
        Intent intent = new Intent(ParticlelySaveVideoActivity.this, ParticlelyHome_page.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the play icon for one second and then hides it, leaving both icons hidden while
     * paused. When player is null nothing changes, icons included.
     */
    void pauseVideo() {
        if (this.player != null) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            this.player.setPlayWhenReady(false);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playButton.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Mirrors pauseVideo with the pause icon, but assumes player is non-null.
     */
    void resumeVideo() {

        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        player.setPlayWhenReady(true);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseButton.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Unlike pauseVideo there is no timed hide, so after playback ends the play icon stays visible
     * until the next toggle.
     */
    void showPausedIcon() {
        if (this.player != null) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            this.player.setPlayWhenReady(false);

        }
    }


    /**
     * Clears pending callbacks on the field handlers and releases the player. The delayed icon
     * hides in pauseVideo and resumeVideo use their own local handlers and are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        saveHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        // playing is reset so that after returning to the screen the first toggle resumes playback
        // rather than pausing.
        super.onPause();
        playing = false;
        pauseVideo();
    }



    /**
     * Any exception while building, attaching or loading the banner is swallowed, so the screen
     * still opens without one.
     */
    private void initBannerAd() {

        try {
            bannerAd = new AdView(this);
            bannerAd.setAdSize(AdSize.BANNER);
            bannerAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            ((LinearLayout) findViewById(R.id.banner_container)).addView(bannerAd);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);

        } catch (Exception ignored) {
        }
    }

    /**
     * Sets videoSaved only once the copy is written, so if the copy throws IOException the flag
     * stays false and the next share tries the save again. On success the source file is deleted
     * and videoPath is repointed to the copy.
     */
    void saveVideo() {

        try {
            savedVideoPath = AppDirs.newVideoPath(this);
            // Throws IOException on failure, which skips every later step, leaving videoSaved
            // false and videoPath pointing at the source.
            AppDirs.copyFile(videoPath, savedVideoPath);
            videoSaved = true;
            AppDirs.scanFile(this, new File(savedVideoPath));

            // The delete result is only logged; if it fails, the original file remains but the
            // copy is still used from here on.
            File file = new File(videoPath);
            boolean deleted = file.delete();
            Log.d("Deleted", "" + deleted);
            videoPath = savedVideoPath;
            // The current player was prepared on the source path, so it is released and rebuilt to
            // play the copy at the new videoPath.
            player.release();
            player = null;
            initPlayer();
        }

        // If an error occurred
        catch (IOException e) {
            Log.e("Error: ", e.toString());
        }
    }

    /**
     * Builds a new track selector and player, chooses a data source by whether videoPath names an
     * existing file, prepares the source with playback paused, then attaches listeners. If player
     * creation throws, the error is only logged and the calls below run on the previous value of
     * player.
     */
    void initPlayer() {
        try {

            // The inline bandwidth meter always reports 0 bitrate; playback here is from a local
            // file, so adaptive selection has no network estimate to use.
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public long getBitrateEstimate() {
                    return 0;
                }

                @Override
                public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {

                }

                @Override
                public void removeEventListener(BandwidthMeter.EventListener eventListener) {

                }

                @Override
                public Allocator getAllocator() {
                    return null;
                }
            });
            trackSelector = new DefaultTrackSelector(factory);
            player = PlayerFactory.create(this, trackSelector);

        } catch (Exception e) {

            Log.e("videoActivity", "exp_player" + e.toString());
        }


        dataSourceFactory = new DataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();

        // videoPath is a plain path without a scheme, so the parsed URI's string is that same path
        // and exists() checks the file directly.
        Uri videoUri = Uri.parse(videoPath);
        File videoFile = new File(videoUri.toString());
        if (videoFile.exists()) {
            // An existing local file is read through DefaultDataSourceFactory with user agent
            // "ua"; otherwise the path goes to the custom DataSourceFactory built above.
            mediaSource = new ExtractorMediaSource(videoUri,
                    new DefaultDataSourceFactory(this, "ua"),
                    new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoPath),
                    dataSourceFactory, extractorsFactory, null, null);
        }


        playerView.setPlayer(player);

        // resetPosition true starts from the default position; the source is prepared a second
        // time at the end of addPlayerListeners, after its seek.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(false);
        addPlayerListeners();
    }

    /**
     * Only the playback-state callback acts; every other callback just logs its own name.
     */
    public void addPlayerListeners() {
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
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

                    // Reads the player field, which saveVideo sets to null before rebuilding, so
                    // it is checked before any use.
                    if (player == null) {
                        return;
                    }

                    // Playback ended: rewind to the start and show the paused state
                    if (playbackState == ExoPlayer.STATE_ENDED) {
                        playbackPosition = 0;
                        player.seekTo(windowIndex, playbackPosition);
                        player.setPlayWhenReady(false);
                        playing = false;
                        showPausedIcon();
                    }

                } catch (Error e) {
                    Log.e("ERROR", e.getMessage());
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }
        });

        // With both fields at 0 this seeks to the start of the first window before preparing
        // again.
        player.seekTo(windowIndex, playbackPosition);
        player.prepare(mediaSource, true, false);

    }


    /**
     * Sizes a 16:9 box that spans the screen width less 32 dp. Example: on a 1080 px wide screen
     * where dpToPx gives 96, width is 984 and height is 9*984/16 = 553 after integer division.
     */
    void sizePlayerForWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels - AppDirs.dpToPx(this, 32.0F);

        ViewGroup.MarginLayoutParams lp;
        lp = (ViewGroup.MarginLayoutParams) playerContainer.getLayoutParams();
        lp.width = width;
        lp.height = 9 * width / 16;
        playerContainer.setLayoutParams(lp);

    }

    /**
     * Sizes a 9:16 box from the screen height less 254 dp. Example: with heightPixels 2340 and
     * dpToPx giving 762, height is 1578 and width is 9*1578/16 = 887 after integer division.
     */
    void sizePlayerForHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels - AppDirs.dpToPx(this, 254.0F);

        ViewGroup.MarginLayoutParams lp;
        lp = (ViewGroup.MarginLayoutParams) playerContainer.getLayoutParams();
        lp.width = 9 * height / 16;
        lp.height = height;
        playerContainer.setLayoutParams(lp);

    }

    /**
     * Assumes player is non-null; onCreate always runs initPlayer first, and saveVideo's rebuild
     * assigns player again unless creation throws.
     */
    void exitToHome() {
        player.setPlayWhenReady(false);
        openHomePage();
    }
}
