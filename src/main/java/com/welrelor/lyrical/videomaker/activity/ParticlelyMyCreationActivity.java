/*
 * Lists the user's finished videos from the app's video folder in a two-column grid, or shows an
 * empty view that leads back to the creation screen. An Audience Network native banner starts
 * loading in onCreate and replaces a placeholder text area once it arrives. The list is built in
 * onCreate and rebuilt when a request made with createRequestCode returns RESULT_OK.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.welrelor.lyrical.ly.R;

import java.io.File;
import java.util.ArrayList;

import app.res.dimen.AppDirs;
import app.res.dimen.BaseActivity;
import common.VideoAdapter;

public class ParticlelyMyCreationActivity extends BaseActivity {
    /**
     * Only a result that carries this request code and RESULT_OK reloads the list; other results
     * leave it as it is.
     */
    public static int createRequestCode = 12;
    RelativeLayout noVideoView;
    ImageView createButton, backButton;
    RecyclerView videoList;
    VideoAdapter adapter;
    Handler handler = new Handler();
    /**
     * Cleared and refilled by every loadVideos call, and the adapter is built from this same list.
     */
    ArrayList<String> videoPaths = new ArrayList<>();

    void loadVideos() {
        videoList = findViewById(R.id.rv_video_list);
        // Clearing first keeps a repeated load from listing the same file twice.
        videoPaths.clear();

        // listFiles returns null when the path is not a readable directory, and the null check
        // below treats that case as having no videos.
        File[] fileList = new File(AppDirs.getVideoDir(this)).listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                // Files of 1024 bytes or less are skipped; for example, a 1000-byte file with a
                // video extension is still left out.
                if (AppDirs.isVideoFile(file.getPath()) && file.length() > 1024) {
                    videoPaths.add(file.getPath());
                }
            }
        }
        // An empty result hides the data area and the list and returns before any adapter is set.
        // dataLayout must therefore be assigned in onCreate before this method first runs.
        if (videoPaths.size() == 0) {
            noVideoView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            videoList.setVisibility(View.GONE); // This line hides the RecyclerView
            return;
        }
        // A new layout manager and adapter are set on every non-empty load, so a reload replaces
        // the previous adapter instead of updating it.
        videoList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VideoAdapter(this, videoPaths);
        videoList.setAdapter(adapter);
    }

    private NativeBannerAd bannerAd;
    private RelativeLayout adTextLayout;
    private RelativeLayout dataLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == createRequestCode) {
            loadVideos();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);

        noVideoView = findViewById(R.id.rv_no_video_view);


        noVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK with CLEAR_TASK removes every activity in the task before the editor
                // screen starts, so back cannot return here; finish also ends this activity at
                // once.
                startActivity(new Intent(ParticlelyMyCreationActivity.this, ParticlelyHome_page.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });

        RelativeLayout toplay = (RelativeLayout) findViewById(R.id.top_ll);

        createButton = (ImageView) findViewById(R.id.createll);


        backButton = (ImageView) findViewById(R.id.back);
        RelativeLayout addslay = (RelativeLayout) findViewById(R.id.ll_ad);
        this.adTextLayout = (RelativeLayout) findViewById(R.id.adtext);
        this.dataLayout = (RelativeLayout) findViewById(R.id.datat);
        this.bannerAd = new NativeBannerAd(this, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
        this.bannerAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            // Once a banner loads, the placeholder is hidden and the banner is rendered at the
            // HEIGHT_100 type into the banner container.
            public void onAdLoaded(Ad ad) {
                adTextLayout.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.banner_container)).addView(NativeBannerAdView.render(ParticlelyMyCreationActivity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_100));
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.bannerAd.loadAd();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ParticlelyMyCreationActivity.this, ParticlelyHome_page.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
        // Called last so that noVideoView, dataLayout and the banner setup are in place before the
        // list is built.
        loadVideos();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, so none of them
        // run after the activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }
}
