/*
 * Plays one video full screen, and either manages a saved video or downloads the asset pack for an
 * effect. onCreate reads the effect from BaseActivity.currentEffect and a path from the intent,
 * then loadEffect picks a mode. With no effect it plays the local path and shows share and delete
 * actions. With an effect it plays a local output.mp4 if one is found, or else streams the
 * effect's URL. The first time the player is ready for an effect, a pulsing create button appears;
 * tapping it checks permissions and network, then downloads and unzips the asset zip before
 * openEffect runs.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.Model.EffectClass;
import com.welrelor.lyrical.videomaker.Service.ResponseData;
import com.welrelor.lyrical.videomaker.Service.VideoStatusService;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import app.res.dimen.ApiClient;
import retrofit2.Response;
import app.res.dimen.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import app.res.dimen.AppDirs;
import app.res.dimen.BandwidthMeter;
import app.res.dimen.BaseActivity;
import app.res.dimen.DataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import app.res.dimen.DefaultTrackSelector;
import app.res.dimen.DownloadRequest;
import app.res.dimen.ExtractorMediaSource;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import app.res.dimen.HttpClientFactory;
import app.res.dimen.HttpRequestBuilder;
import app.res.dimen.IntentKeys;
import com.google.android.exoplayer2.source.MediaSource;
import app.res.dimen.NetworkUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import app.res.dimen.Player;
import app.res.dimen.PlayerFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import app.res.dimen.ZipUtils;

public class ParticlelyVideoPlayActivity extends BaseActivity {

    /**
     * assetDownloadDialog is built in setupDownloadDialog only when an effect is present;
     * shareDownloadDialog is rebuilt by each DownloadAndShareTask in its onPreExecute.
     */
    Dialog assetDownloadDialog, shareDownloadDialog;
    /**
     * Index passed to downloadManager.cancel when the asset dialog is dismissed.
     */
    int pendingDownloadIndex;

    /**
     * Created in initPlayer; stays null if PlayerFactory throws, which is why the playback helpers
     * check it before use.
     */
    ExoPlayer player;
    TrackSelector trackSelector;
    ExtractorsFactory extractorsFactory;
    MediaSource mediaSource;
    /**
     * Built with three threads in setupDownloadDialog; releaseAndFinish cancels all its requests
     * and the asset dialog's dismiss listener cancels one.
     */
    DownloadRequest downloadManager;
    PlayerView playerView;
    DataSourceFactory mediaDataSourceFactory;

    EffectClass effect;
    /**
     * delayHandler and pauseHandler are cleared of queued callbacks in onDestroy.
     */
    Handler delayHandler = new Handler();
    /**
     * Window used with playbackPositionMs as the seek target when the listener is attached and
     * after playback ends.
     */
    int windowIndex = 0;
    Handler pauseHandler = new Handler();

    LinearLayout loadingLayout, actionLayout, createButtonLayout;
    RelativeLayout backLayout, shareButtonLayout;
    ImageView pauseIcon, playIcon, loadingImage, backIcon;
    TextView downloadProgressText;
    RoundedHorizontalProgressBar assetProgressBar, shareProgressBar;
    Button fullPlayerButton;
    /**
     * Derived from the effect's asset URL by LoadDownloadedVideoTask. It names both the temp zip
     * file and the unzipped asset folder, so it must be set before downloadEffectAsset runs.
     */
    String effectFolderName = "";
    /**
     * playing holds the state the last tap or pause set, which the next togglePlayPause reverses;
     * controlsShown makes the create button appear and pulse only on the first ready state.
     */
    boolean playing = true, controlsShown = false;
    Animation pulseAnimation;
    /**
     * The end-of-playback handler resets this to 0, so the next play starts at the beginning.
     */
    long playbackPositionMs = 0;
    /**
     * Starts as the intent's path. It becomes the effect's video URL when online, then a local
     * output.mp4 path if one is found; initPlayer and deleteVideo both read it.
     */
    String videoPath = "";
    /**
     * Cancel flags read by the two download loops on each 1024-byte chunk; clearing one stops its
     * loop at the next read.
     */
    private boolean downloadActive = true, shareActive = true;

    private RelativeLayout shareLayout, deleteLayout;

    /**
     * Needs both read and write external storage granted; either one missing gives false.
     */
    @SuppressLint("Range")
    private boolean hasStoragePermission() {
        boolean hasRead = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasWrite = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return hasRead && hasWrite;
    }

    /**
     * A null effect means a saved video: share and delete show, the effect share and create
     * buttons hide, and the player starts at once on the intent's path. Online with an effect, the
     * URL is stored and LoadDownloadedVideoTask may swap in a local copy before it starts the
     * player. Offline, a dialog that cannot be cancelled appears. Tapping its layout dismisses it
     * and calls loadEffect again, so it repeats until a connection is found.
     */
    void loadEffect(final EffectClass newEffect) {
        if (newEffect == null) {
            this.actionLayout.setVisibility(View.VISIBLE);
            this.shareButtonLayout.setVisibility(View.GONE);
            this.createButtonLayout.setVisibility(View.GONE);
            initPlayer();
        } else if (NetworkUtils.isConnected(this)) {
            this.videoPath = newEffect.getVideo_url();
            this.actionLayout.setVisibility(View.GONE);
            new LoadDownloadedVideoTask().execute(new Void[0]);
        } else {

            final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet_new);
            dialog.setCancelable(false);

            LinearLayout dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_ll);
            dialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    loadEffect(newEffect);
                }
            });
            dialog.show();
        }
    }

    /**
     * Logs a view count for the effect through the API without waiting: the response is ignored
     * and a failure is only logged. If the unzipped asset folder already exists the effect opens
     * directly. Otherwise the asset dialog shows and AssetDownloadTask writes the zip to the temp
     * dir under effectFolderName, updating the dialog's percent text and assetProgressBar.
     */
    public void downloadEffectAsset() {
        ApiClient.getInstance().create(VideoStatusService.class).videoCount(effect.getId()).enqueue(new Callback<ResponseData>() {
            @Override
            public void onFailure(Call<ResponseData> call, Throwable error) {
                Log.e("spideronerror: ", error.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
            }
        });
        // Playback pauses before either branch, so the video is stopped while the effect opens or
        // the dialog shows.
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
        if (new File(AppDirs.getAssetDir(this) + this.effectFolderName).exists()) {
            openEffect(effect);
            return;
        }
        this.assetDownloadDialog.show();
        new AssetDownloadTask(effect.getAsset_url(), AppDirs.getTempDir(this) + this.effectFolderName, (TextView) this.assetDownloadDialog.findViewById(R.id.download_progress), effect.getAssets_size(), this.assetProgressBar, this.assetDownloadDialog).execute(new String[0]);
    }

    /**
     * Reached from back, the back icon and delete. Pauses first so the icons update, cancels every
     * pending download request, releases the player, then finishes; finish runs even when the
     * player was never created.
     */
    void releaseAndFinish() {
        pausePlayback();
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            if (this.downloadManager != null) {
                this.downloadManager.cancelAll();
            }
            if (this.player != null) {
                this.player.release();
                this.player.stop();
            }
        }
        finish();
    }

    void handleBack() { releaseAndFinish(); }

    /**
     * Flips playing before calling the helper. onPause sets it to false, so the next tap after
     * returning resumes.
     */
    void togglePlayPause() {
        if (this.playing) {
            playing = false;
            pausePlayback();
        } else {
            this.playing = true;
            resumePlayback();
        }
    }

    /**
     * Deletes the file at videoPath only if it exists; RESULT_OK is set either way.
     */
    void deleteVideo() {
        File deleteFile = new File(this.videoPath);
        if (deleteFile.exists()) {
            deleteFile.delete();
        }
        // RESULT_OK lets the caller refresh its list after the file is removed.
        setResult(RESULT_OK, new Intent());
        releaseAndFinish();
    }

    void shareVideo() {
        shareVideoFile(this.videoPath);
    }

    /**
     * When either permission is missing it shows a toast and requests nothing. With permission and
     * network it starts the asset download. Offline it shows a retry dialog, which unlike the one
     * in loadEffect can be cancelled; tapping its layout runs the whole check again.
     */
    void requestPermissionAndDownload() {
        if (hasStoragePermission()) {
            if (NetworkUtils.isConnected(this)) {
                downloadEffectAsset();
                return;
            }
            final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet_new);
            ((LinearLayout) dialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    requestPermissionAndDownload();
                }
            });
            dialog.show();
            return;
        }
        Toast.makeText(this, getString(R.string.no_permission_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the play icon for 1000 ms as feedback, then hides it while playback stays paused. Does
     * nothing when no player was created.
     */
    void pausePlayback() {
        if (this.player != null) {
            this.pauseIcon.setVisibility(View.GONE);
            this.playIcon.setVisibility(View.VISIBLE);
            this.player.setPlayWhenReady(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    playIcon.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Mirror of pausePlayback: the pause icon flashes for 1000 ms while playback resumes.
     */
    void resumePlayback() {
        if (this.player == null) {
            return;
        }
        this.playIcon.setVisibility(View.GONE);
        this.pauseIcon.setVisibility(View.VISIBLE);
        this.player.setPlayWhenReady(true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pauseIcon.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Like pausePlayback, but the play icon stays visible; used when playback ends so the user
     * sees how to restart.
     */
    void showPlayButton() {
        if (this.player != null) {
            this.pauseIcon.setVisibility(View.GONE);
            this.playIcon.setVisibility(View.VISIBLE);
            this.player.setPlayWhenReady(false);
        }
    }

    /**
     * Runs only with an effect; the create button is made visible only when effect is non-null, so
     * this dialog exists whenever the create flow can run. Back and outside taps cannot cancel the
     * dialog. Its cancel button clears downloadActive, then cancels, which also fires the dismiss
     * listener. The running AssetDownloadTask sees the cleared flag at its next chunk and stops;
     * its onPostExecute then resets the flag, the progress and the partial file.
     */
    public void setupDownloadDialog() {
        if (effect != null) {
            DownloadRequest.Builder builder = new DownloadRequest.Builder();
            builder.setContext(this);
            builder.setHttpClient(HttpClientFactory.create(new HttpRequestBuilder.Builder().build()));
            builder.setThreadCount(3);
            this.downloadManager = builder.build();
            this.assetDownloadDialog = new Dialog(this, R.style.ios_sheet_style);
            this.assetDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.assetDownloadDialog.setContentView(R.layout.download_dialog_neww);

            this.assetDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.assetDownloadDialog.setCanceledOnTouchOutside(false);
            this.assetDownloadDialog.setCancelable(false);
            this.assetDownloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    downloadManager.cancel(pendingDownloadIndex);
                }
            });
            TextView effectName = (TextView) this.assetDownloadDialog.findViewById(R.id.tv_effect_name);
            effectName.setText(effect.getName());
            this.assetProgressBar = (RoundedHorizontalProgressBar) this.assetDownloadDialog.findViewById(R.id.rh_progress_bar);
            this.downloadProgressText = (TextView) this.assetDownloadDialog.findViewById(R.id.download_progress);
            this.assetDownloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ParticlelyVideoPlayActivity.this.downloadActive = false;
                    ParticlelyVideoPlayActivity.this.assetDownloadDialog.cancel();
                }
            });
        }
    }

    /**
     * Builds the track selector with a bandwidth meter whose estimate is 0, then the player. The
     * player loops all items and starts as soon as it is ready. attachPlayerListener must come
     * after the player is created, since it adds the listener and prepares again.
     */
    void initPlayer() {
        try {
            this.trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public Allocator getAllocator() {
                    return null;
                }

                @Override
                public void addEventListener(Handler handler, EventListener eventListener) {
                }

                @Override
                public void removeEventListener(EventListener eventListener) {
                }

                @Override
                public long getBitrateEstimate() {
                    return 0;
                }
            }));
            this.player = PlayerFactory.create(this, this.trackSelector);
        } catch (Exception e) {

            Log.e("videoActivity", "exp_player" + e.toString());
        }
        this.mediaDataSourceFactory = new DataSourceFactory("exoplayer_video");
        this.extractorsFactory = new DefaultExtractorsFactory();

        // Uri.parse keeps a plain path unchanged in toString, so the exists check tests the raw
        // path string. An existing file plays through a default data source with user agent "ua";
        // anything else, such as a streamed URL, goes through mediaDataSourceFactory.
        Uri uri = Uri.parse(this.videoPath);
        if (new File(uri.toString()).exists()) {
            mediaSource = new ExtractorMediaSource(uri,
                    new DefaultDataSourceFactory(this, "ua"),
                    new DefaultExtractorsFactory(), null, null);
        } else {
            this.mediaSource = new ExtractorMediaSource(uri, this.mediaDataSourceFactory, this.extractorsFactory, null, null);
        }

        this.playerView.setPlayer(this.player);
        this.player.prepare(this.mediaSource, true, false);
        this.player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
        this.player.setPlayWhenReady(true);
        attachPlayerListener();
    }

    /**
     * Only onPlayerStateChanged acts; every other callback just logs.
     */
    public void attachPlayerListener() {

        this.player.addListener(new Player.Listener() {

            @Override
            public void onSeekProcessed() { Log.d("PlayerABC", "onSeekProcessed"); }

            @Override
            public void onRepeatModeChanged(int repeatMode) { Log.d("PlayerABC", "onRepeatModeChanged"); }

            @Override
            public void onPlayerError(PlaybackException playbackError) { Log.d("PlayerABC", "onPlayerError"); }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { Log.d("PlayerABC", "onTimelineChanged"); }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { Log.d("PlayerABC", "onPlaybackParametersChanged"); }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) { Log.d("PlayerABC", "onTracksChanged"); }

            @Override
            public void onLoadingChanged(boolean isLoading) { Log.d("PlayerABC", "onLoadingChanged"); }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("PlayerABC", "onPlayerStateChanged");
                // Buffering shows the loader, ready hides it, ended rewinds and pauses.
                try {
                    if (player != null) {
                        if (playbackState != ExoPlayer.STATE_BUFFERING) {
                            if (playbackState != ExoPlayer.STATE_READY) {
                                if (playbackState == ExoPlayer.STATE_ENDED) {
                                    if (player == null) {
                                        return;
                                    }
                                    // The player seeks back to windowIndex at 0 ms, pauses, marks
                                    // playing false and leaves the play icon showing, so the next
                                    // tap on the full player button resumes from the start.
                                    ParticlelyVideoPlayActivity.this.playbackPositionMs = 0;
                                    ParticlelyVideoPlayActivity.this.player.seekTo(ParticlelyVideoPlayActivity.this.windowIndex, ParticlelyVideoPlayActivity.this.playbackPositionMs);
                                    ParticlelyVideoPlayActivity.this.player.setPlayWhenReady(false);
                                    ParticlelyVideoPlayActivity.this.playing = false;
                                    ParticlelyVideoPlayActivity.this.showPlayButton();
                                }
                            } else {
                                // The controlsShown guard makes this run on the first ready state
                                // only; later ready states, such as after buffering, just hide the
                                // loader.
                                if (!ParticlelyVideoPlayActivity.this.controlsShown && ParticlelyVideoPlayActivity.this.effect != null) {
                                    ParticlelyVideoPlayActivity.this.controlsShown = true;
                                    ParticlelyVideoPlayActivity.this.createButtonLayout.setVisibility(View.VISIBLE);
                                    ParticlelyVideoPlayActivity.this.createButtonLayout.startAnimation(pulseAnimation);
                                }
                                ParticlelyVideoPlayActivity.this.loadingLayout.setVisibility(View.GONE);
                            }
                        } else {
                            ParticlelyVideoPlayActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Error error) {
                    Log.e("ERROR", error.getMessage());
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { Log.d("PlayerABC", "onShuffleModeEnabledChanged"); }

            @Override
            public void onPositionDiscontinuity(int reason) { Log.d("PlayerABC", "onPositionDiscontinuity"); }
        });

        // Seeks to windowIndex and playbackPositionMs, both 0 on first use, then prepares the same
        // source again with resetPosition true and resetState false.
        this.player.seekTo(this.windowIndex, this.playbackPositionMs);
        this.player.prepare(this.mediaSource, true, false);
    }

    public void onBackPressed() {
        releaseAndFinish();
    }

    /**
     * Sets full-screen immersive flags and binds the views, then reads the effect and path before
     * loadEffect. setupDownloadDialog runs after loadEffect; its dialog and downloadManager are
     * used only from click handlers.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);
        this.pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.backLayout = (RelativeLayout) findViewById(R.id.back);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ParticlelyVideoPlayActivity.this.onBackPressed();
            }
        });
        this.loadingLayout = (LinearLayout) findViewById(R.id.pb_loader);
        this.loadingImage = (ImageView) findViewById(R.id.loadingImg);

        // Glide loads the raw loading resource into the loader image shown while buffering.
        Glide.with(this).load(Integer.valueOf(R.raw.loading)).into(this.loadingImage);
        this.pauseIcon = (ImageView) findViewById(R.id.iv_pause);
        this.playIcon = (ImageView) findViewById(R.id.iv_play);


        this.playerView = (PlayerView) findViewById(R.id.pv_video_player);
        this.actionLayout = (LinearLayout) findViewById(R.id.ll_video_action);


        this.createButtonLayout = (LinearLayout) findViewById(R.id.create_button);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
        this.backIcon = (ImageView) findViewById(R.id.ib_icon_back);

        this.fullPlayerButton = (Button) findViewById(R.id.bt_full_player);
        this.shareLayout = (RelativeLayout) findViewById(R.id.cv_share);
        this.shareButtonLayout = (RelativeLayout) findViewById(R.id.cv_share1);
        this.deleteLayout = (RelativeLayout) findViewById(R.id.cv_delete);
        // The screen stays on while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The effect comes from a static field on BaseActivity; only the video path travels in the
        // intent.
        this.effect = BaseActivity.currentEffect;
        this.videoPath = getIntent().getStringExtra(IntentKeys.VIDEO_PATH);
        // Captured as final for the share-button listener, and that button is visible only when
        // the effect is non-null.
        final EffectClass selectedEffect = this.effect;
        loadEffect(selectedEffect);
        setupDownloadDialog();

        this.createButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ParticlelyVideoPlayActivity.this.requestPermissionAndDownload();
            }
        });

        this.backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { ParticlelyVideoPlayActivity.this.handleBack(); }
        });

        this.fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { ParticlelyVideoPlayActivity.this.togglePlayPause(); }
        });

        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { ParticlelyVideoPlayActivity.this.shareVideo(); }
        });

        this.shareButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses playback, then downloads the effect's video under the effect's name and
                // shares it.
                player.setPlayWhenReady(false);
                new DownloadAndShareTask(downloadProgressText, shareProgressBar, shareDownloadDialog).execute(selectedEffect.getVideo_url(), selectedEffect.getName());
            }
        });

        // Delete asks for confirmation first; yes dismisses the dialog and runs deleteVideo, which
        // ends the activity.
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog deleteDialog = new Dialog(ParticlelyVideoPlayActivity.this, R.style.ios_sheet_style);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.setContentView(R.layout.dialog_delete_neww);
                deleteDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) { deleteDialog.dismiss(); }
                });

                deleteDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                        ParticlelyVideoPlayActivity.this.deleteVideo();
                    }
                });
                deleteDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayHandler.removeCallbacksAndMessages(null);
        pauseHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and shows the play icon, so the next tap plays.
        playing = false;
        pausePlayback();
    }

    @Override
    protected void onStop() {
        // Frees Glide's memory cache, including the loader image loaded in onCreate, whenever the
        // activity is no longer visible.
        Glide.get(this).clearMemory();
        super.onStop();
    }

    @SuppressLint("StaticFieldLeak")
    class AssetDownloadTask extends AsyncTask<String, String, String> {
        String outputPath;
        Dialog progressDialog;
        RoundedHorizontalProgressBar progressBar;
        String sourceUrl;
        TextView titleView;
        int totalSize;

        AssetDownloadTask(String sourceUrl, String outputPath, TextView titleView, int totalSize, RoundedHorizontalProgressBar progressBar, Dialog dialog) {
            this.outputPath = outputPath;
            this.sourceUrl = sourceUrl;
            this.titleView = titleView;
            this.totalSize = totalSize;
            this.progressBar = progressBar;
            this.progressDialog = dialog;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URLConnection connection = new URL(this.sourceUrl).openConnection();
                connection.connect();
                connection.getContentLength();
                InputStream input = new BufferedInputStream(new URL(this.sourceUrl).openStream(), 8192);
                OutputStream output = new FileOutputStream(this.outputPath);

                byte[] data = new byte[1024];

                long total = 0;
                int count;
                // The loop ends at end of stream or when the cancel button clears downloadActive;
                // a partial file then stays on disk until onPostExecute deletes it.
                while ((count = input.read(data)) != -1 && downloadActive) {
                    total += count;
                    publishProgress(""+(int)((total*100)/totalSize));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {

                Log.e("Error: ", "" + e.getMessage());
                // A download cut short leaves no partial zip to unzip.
                new File(this.outputPath).delete();
            }

            return null;

        }

        /**
         * Values above 100, which occur when more bytes arrive than totalSize, are shown as 100:
         * 150 becomes 100%.
         */
        protected void onProgressUpdate(String... progress) {
            try {
                if (Integer.parseInt(progress[0]) <= 100) {
                    this.progressBar.setProgress(Integer.parseInt(progress[0]));
                    this.titleView.setText(Integer.parseInt(progress[0]) + "%");

                } else {
                    this.progressBar.setProgress(100);
                    this.titleView.setText(100 + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Downloading Progress", "===>>>>" + Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String unused) {
            // Only a complete download that was not cancelled gets here with the zip present and
            // downloadActive still set.
            if (new File(this.outputPath).exists() && downloadActive) {
                try {
                    // The target ends with File.separator so the entries land inside the effect's
                    // folder; that folder is what downloadEffectAsset checks next time to skip the
                    // download.
                    ZipUtils.unzip(this.outputPath, AppDirs.getAssetDir(ParticlelyVideoPlayActivity.this) + effectFolderName + File.separator);
                    Log.d("DELETED ", " " + new File(this.outputPath).delete());
                    // Offline the effect opens at once. Online, an interstitial from one of two ad
                    // helpers shows first and openEffect runs after it closes. Each close callback
                    // flips enabledFlag, so the next completed download uses the other helper.
                    if (! NetworkChecker.getInstance().isNetworkConnected(ParticlelyVideoPlayActivity.this)){
                        openEffect(effect);
                    }
                    else {
                        if (ThemeResources.enabledFlag){
                            GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyVideoPlayActivity.this, new GoogleAdHelper.AdCloseCallback() {
                                @Override
                                public void onAdDismissed() {
                                    ThemeResources.enabledFlag = false;
                                    openEffect(effect);
                                }
                            });
                        }
                        else {
                            FacebookAdHelper.getInstance().showAdWithLoader(ParticlelyVideoPlayActivity.this, new FacebookAdHelper.InterstitialCloseCallback() {
                                @Override
                                public void onAdClosed() {
                                    ThemeResources.enabledFlag = true;
                                    openEffect(effect);
                                }
                            });
                        }
                    }

                    this.progressDialog.dismiss();
                } catch (Error e) {
                    Log.e("IOEXCEPTION: ", e.toString());
                }
            } else {
                // Cancelled or failed: the flag is re-armed for the next attempt, the bar and text
                // return to 0, any partial zip is deleted and the dialog closes.
                downloadActive = true;
                this.progressBar.setProgress(0);
                this.titleView.setText("0 %");
                new File(this.outputPath).delete();
                this.progressDialog.dismiss();
            }
        }
    }


    /**
     * Runs before initPlayer for an online effect. When the asset folder exists, it looks there
     * for a file named exactly output.mp4 and, if found, plays that local file instead of the URL.
     * onPostExecute starts the player on the main thread whatever the outcome.
     */
    private class LoadDownloadedVideoTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            if (ParticlelyVideoPlayActivity.this.effect != null) {
                // Set here, before initPlayer, so it is ready when the create button later calls
                // downloadEffectAsset.
                ParticlelyVideoPlayActivity.this.effectFolderName = AppDirs.getFolderName(ParticlelyVideoPlayActivity.this.effect.getAsset_url());
                File folder = new File(AppDirs.getAssetDir(ParticlelyVideoPlayActivity.this) + ParticlelyVideoPlayActivity.this.effectFolderName);
                if (folder.exists()) {
                    File[] files = folder.listFiles();
                    int len = files.length;
                    int i = 0;
                    // Linear search that stops at the first match; i advances only past files with
                    // other names.
                    while (i < len) {
                        File file = files[i];
                        if (!file.getName().equals("output.mp4")) {
                            i++;
                        } else {
                            ParticlelyVideoPlayActivity.this.videoPath = file.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void params) {
            ParticlelyVideoPlayActivity.this.initPlayer();
        }
    }

    /**
     * Downloads the effect's video from params[0] into a folder named after the app on external
     * storage, saved as params[1] + ".mp4", then shares it.
     */
    class DownloadAndShareTask extends AsyncTask<String, String, String> {
        File outputFile;
        TextView titleView;

        /**
         * The values stored here are replaced in onPreExecute by the views of a freshly built
         * dialog, which the progress callbacks then update.
         */
        DownloadAndShareTask(TextView textview, RoundedHorizontalProgressBar bar, Dialog dialog) {
            ParticlelyVideoPlayActivity.this.downloadProgressText = textview;
            ParticlelyVideoPlayActivity.this.shareProgressBar = bar;
            ParticlelyVideoPlayActivity.this.shareDownloadDialog = dialog;
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            try {
                URLConnection connection = new URL(params[0]).openConnection();
                connection.connect();

                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(
                        new URL(params[0]).openStream(), 8192);
                File directory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator);
                directory.mkdirs();
                File target = new File(directory, params[1] + ".mp4");
                // The canonical path must stay inside the directory; a name such as "../x"
                // resolves outside it and ends the task with outputFile still null.
                if (!target.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    input.close();
                    return null;
                }
                this.outputFile = target;
                // An existing file is not downloaded again; outputFile is already set, so
                // onPostExecute shares it as is.
                if (this.outputFile.exists()) {
                    input.close();
                    return null;
                }
                OutputStream output = new FileOutputStream(this.outputFile);

                byte[] data = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1 && shareActive) {
                    total += count;
                    // Percent is computed in long before the int cast, so large files do not
                    // overflow: 512 of 2048 bytes gives 51200 / 2048 = 25.
                    // A response without a content length (-1) shows no progress.
                    if (lengthOfFile > 0) {
                        publishProgress("" +(int)((total*100)/lengthOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A download cut short leaves no file, so it is neither shared now nor reused later.
                if (this.outputFile != null) {
                    this.outputFile.delete();
                    this.outputFile = null;
                }
            }
            return null;
        }

        protected void onPostExecute(String unused) {
            shareDownloadDialog.dismiss();
            // outputFile stays null when the path check rejected the name or the download failed;
            // in that case only the dialog is dismissed.
            if (this.outputFile == null) {
                return;
            }

            // Adds the file to the media store through the media scanner (the media provider no
            // longer takes a raw path from apps) so gallery apps can list it, then shares it
            // through the FileProvider URI rather than a file URI.
            AppDirs.scanFile(ParticlelyVideoPlayActivity.this, this.outputFile);
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                Uri uri = FileProvider.getUriForFile(ParticlelyVideoPlayActivity.this, getPackageName() + ".provider", this.outputFile);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                ParticlelyVideoPlayActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Video"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same clamping as the asset task: values above 100 show as 100%.
         */
        protected void onProgressUpdate(String... progress) {
            try {
                if (Integer.parseInt(progress[0]) <= 100) {
                    ParticlelyVideoPlayActivity.this.shareProgressBar.setProgress(Integer.parseInt(progress[0]));
                    ParticlelyVideoPlayActivity.this.downloadProgressText.setText(Integer.parseInt(progress[0])+"%");

                } else {
                    ParticlelyVideoPlayActivity.this.shareProgressBar.setProgress(100);
                    ParticlelyVideoPlayActivity.this.downloadProgressText.setText(100+"%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Downloading Progress", "===>>>>" + Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ParticlelyVideoPlayActivity.this.shareDownloadDialog = new Dialog(ParticlelyVideoPlayActivity.this, R.style.ios_sheet_style);

            ParticlelyVideoPlayActivity.this.shareDownloadDialog.setContentView(R.layout.download_dialog_neww);
            ParticlelyVideoPlayActivity.this.downloadProgressText = ParticlelyVideoPlayActivity.this.shareDownloadDialog.findViewById(R.id.download_progress);
            this.titleView = (TextView) ParticlelyVideoPlayActivity.this.shareDownloadDialog.findViewById(R.id.tv_effect_name);
            this.titleView.setText(ParticlelyVideoPlayActivity.this.effect.getName());
            ParticlelyVideoPlayActivity.this.shareProgressBar = (RoundedHorizontalProgressBar) ParticlelyVideoPlayActivity.this.shareDownloadDialog.findViewById(R.id.rh_progress_bar);
            Button button = (Button) ParticlelyVideoPlayActivity.this.shareDownloadDialog.findViewById(R.id.bt_cancel);
            button.setVisibility(View.GONE);
            ParticlelyVideoPlayActivity.this.shareDownloadDialog.setCanceledOnTouchOutside(false);
            ParticlelyVideoPlayActivity.this.shareDownloadDialog.setCancelable(false);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    shareActive = false;
                    ParticlelyVideoPlayActivity.this.shareDownloadDialog.cancel();
                }
            });
            ParticlelyVideoPlayActivity.this.shareDownloadDialog.show();
        }
    }
}
