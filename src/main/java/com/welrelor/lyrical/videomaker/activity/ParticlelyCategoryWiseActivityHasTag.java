/*
 * Shows one category's effects in a two-column grid with a full-width native ad after every four
 * effects, and downloads an effect's asset archive before opening it. onResume and pull-to-refresh
 * rebuild the layout manager and adapter through setupRecyclerView, which requests the list for
 * AppState.DEFAULT_TAG with Retrofit. loadEffects uses the loading flag to block overlapping
 * requests and shows a retry sheet when offline. The inner EffectAdapter maps grid positions to
 * list indexes and alternates Facebook and Google native ads through the shared
 * ThemeResources.enabledFlag. It also runs the download chain: OutputFileTask sets folderName,
 * checkAndDownload checks permission and network, and startDownload either opens an already
 * unpacked folder or runs DownloadTask, which saves the archive, unzips it and opens the effect,
 * sometimes behind an interstitial.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.res.dimen.AppDirs;
import retrofit2.Call;
import retrofit2.Callback;
import app.res.dimen.ApiClient;
import retrofit2.Response;
import app.res.dimen.AppState;
import app.res.dimen.BaseActivity;
import app.res.dimen.ClickCounter;
import app.res.dimen.DownloadRequest;
import app.res.dimen.GlideOptions;
import app.res.dimen.HttpClientFactory;
import app.res.dimen.HttpRequestBuilder;
import app.res.dimen.IntentKeys;
import app.res.dimen.NetworkMonitor;
import app.res.dimen.NetworkStateListener;
import app.res.dimen.NetworkUtils;
import app.res.dimen.ZipUtils;

/**
 * Registered with NetworkMonitor in onCreate and removed in onDestroy, so connection changes reach
 * this activity between those two calls.
 */
public class ParticlelyCategoryWiseActivityHasTag extends BaseActivity implements NetworkStateListener {
    /**
     * Latest list returned by the server, replaced on each successful response; setEffects keeps
     * this same list object as the adapter's items.
     */
    public List<EffectClass> effects = new ArrayList<>();
    public NativeAdLayout adLayout;
    EffectAdapter adapter;
    /**
     * Set from the last successful response: true when the returned list was non-empty.
     */
    boolean hasEffects;
    /**
     * True while a list request is in flight; loadEffects returns early while it is set, and both
     * Retrofit callbacks clear it.
     */
    boolean loading = false;
    ImageView backButton;
    ImageView categoryImage;
    TextView categoryText;
    LinearLayout progressContainer;
    RecyclerView recyclerView;
    RelativeLayout noInternetLayout;

    UnifiedNativeAdView admobAdView;
    private GridLayoutManager gridLayoutManager;
    private NativeAd facebookAd;
    private UnifiedNativeAd admobAd;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView loadingImage;
    NetworkMonitor networkMonitor;

    public ParticlelyCategoryWiseActivityHasTag() {
        SortOrder.HOT.getValue();
    }

    /**
     * Must run after setContentView, because it looks views up in the inflated layout; the
     * visibility calls and back listener in onCreate depend on these fields.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_frame_list);
        progressContainer = (LinearLayout) findViewById(R.id.lv_progress_container);
        loadingImage = (ImageView) findViewById(R.id.loadingImg);
        noInternetLayout = findViewById(R.id.rv_no_internet);
        backButton = findViewById(R.id.imgBack);
    }

    /**
     * On reconnect, an adapter with no rows triggers a new list request, while one that already
     * has rows just has the grid shown again; on disconnect the grid is swapped for the loading
     * view. Before setupRecyclerView has created the adapter, a reconnect does nothing.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            if (adapter != null && adapter.getItemCount() == 0) {
                loadEffects(AppState.DEFAULT_TAG);
                // loadEffects is asynchronous, so this shuffles the list held now; the newly
                // requested list is shuffled separately in onResponse.
                Collections.shuffle(effects);
            } else if (adapter != null) {
                hideProgress();
            }
        } else {
            showProgress();
        }
    }

    /**
     * Exact inverse of showProgress: loading view hidden, grid shown.
     */
    void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the effects for tag and feeds them into the current adapter; the adapter must
     * already exist, because onResponse calls setEffects or addEffects on it.
     */
    void loadEffects(String tag) {
        if (AppDirs.isOnline(this)) {
            // A request is already running; a second one would race it to replace the adapter's
            // data.
            if (loading) {
                return;
            }
            showProgress();
            loading = true;
            Call<ResponseData<List<EffectClass>>> effectsList =
                    ApiClient.getInstance().create(VideoStatusService.class).getEffectsList(tag);
            effectsList.enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                @Override
                public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                    // Only the flag is reset on failure; the loading view stays up until a later
                    // response or a reconnect with rows hides it.
                    loading = false;
                    Log.d("TAG", "ResponseData = " + t.toString());
                }

                @Override
                public void onResponse(Call<ResponseData<List<EffectClass>>> call,
                                       Response<ResponseData<List<EffectClass>>> response) {
                    // A null body or null data on a successful response throws inside this try and
                    // is only printed, so the callback never crashes the activity.
                    try {
                        // Loading ends before the status check, so a non-successful response still
                        // hides the progress view and clears the flag but leaves the grid
                        // unchanged.
                        hideProgress();
                        loading = false;
                        if (response.isSuccessful()) {
                            if (recyclerView.getVisibility() == View.GONE) {
                                noInternetLayout.setVisibility(View.GONE);
                            }
                            // For example an empty data list gives hasEffects false and takes the
                            // addEffects branch, which appends nothing; a list of 10 takes the
                            // setEffects branch and replaces the adapter's items.
                            boolean hasEffects = !response.body().getData().isEmpty();
                            ParticlelyCategoryWiseActivityHasTag.this.hasEffects = hasEffects;
                            effects = response.body().getData();
                            if (hasEffects) {
                                Collections.shuffle(effects);
                                adapter.setEffects(effects);
                            } else {
                                Collections.shuffle(effects);
                                adapter.addEffects(effects);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // Offline path: the grid is hidden and a sheet is shown whose tap dismisses it and tries
        // loading again.
        recyclerView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_nointernet_new);
        // Touch-outside and back cannot close it on their own; back is handled by the key listener
        // below instead.
        dialog.setCancelable(false);
        ((LinearLayout) dialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                loadEffects(AppState.DEFAULT_TAG);
            }
        });
        dialog.show();
        // BACK dismisses the sheet and leaves the activity through onBackPressed; any other key
        // returns false and is passed on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                dialog.dismiss();
                onBackPressed();
                return true;
            }
        });
    }

    void showProgress() {
        recyclerView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from AppState's category image and title, keeps the grid hidden until data
     * arrives, and wires refresh and back; the first list request comes from onResume through
     * setupRecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise);
        categoryImage = (ImageView) findViewById(R.id.catImg);
        categoryText = (TextView) findViewById(R.id.catTxt);
        Glide.with(this)
                .load(AppState.CATEGORY_IMAGE_URL)
                .apply(GlideOptions.DEFAULT_OPTIONS)
                .into(categoryImage);
        categoryText.setText(AppState.CATEGORY_TITLE);
        // Views are looked up here, after setContentView; recyclerView and loadingImage are used
        // right after.
        initViews();
        recyclerView.setVisibility(View.GONE);
        // The loading animation is a raw resource that Glide loads by its resource id.
        Glide.with(this).load(Integer.valueOf(R.raw.loading)).into(loadingImage);
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.notification_color);
        // Pull-to-refresh rebuilds the adapter and requests the list again through
        // setupRecyclerView, then stops the spinner at once without waiting for the response.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This shuffles the list held now; the new adapter is refilled from the fresh
                // request.
                Collections.shuffle(ParticlelyCategoryWiseActivityHasTag.this.effects);
                ParticlelyCategoryWiseActivityHasTag.this.setupRecyclerView();
                ParticlelyCategoryWiseActivityHasTag.this.recyclerView.setVisibility(View.VISIBLE);
                ParticlelyCategoryWiseActivityHasTag.this.swipeRefresh.setRefreshing(false);
            }
        });

        // Back Button Listener
        backButton.setOnClickListener(view -> {
            onBackPressed();
        });

    }

    /**
     * Runs on first start and on every return to the activity, so each resume creates a fresh
     * adapter and asks for the list again, unless a request is already in flight.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupRecyclerView();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Unregisters before super.onDestroy so the monitor stops calling onConnectionChanged on this
     * activity.
     */
    @Override
    protected void onDestroy() {
        networkMonitor.removeListener(this);
        super.onDestroy();
    }

    /**
     * The grid has 8 spans: effect cells take 4 (two per row) and each position with i % 5 == 4
     * takes all 8, matching getItemViewType's ad positions. For example positions 0–3 fill two
     * rows, 4 is a full-width ad, and 5–8 fill the next two rows.
     */
    void setupRecyclerView() {
        gridLayoutManager = new GridLayoutManager(this, 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // every fifth cell is an ad spanning the whole row
            @Override
            public int getSpanSize(int i) {
                if (i % 5 == 4) {
                    return 8;
                }
                return 4;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // A new adapter replaces any earlier one and drops its items; loadEffects then refills it.
        adapter = new EffectAdapter(this);
        recyclerView.setAdapter(adapter);
        loadEffects(AppState.DEFAULT_TAG);
    }

    /**
     * Each constant carries a numeric code that getValue returns.
     */
    public enum SortOrder {
        NEWEST(3),
        HOT(2),
        RANDOM(1),
        OLDEST(4);

        int value;

        SortOrder(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Places effect cells and ad slots in one list: in each run of five positions the first four
     * are effects and the fifth is an ad. items holds the effects in order, and onBindViewHolder
     * maps positions to indexes. It also owns the download state (selected effect, folderName,
     * progress dialog) that the download tasks share.
     */
    public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        /**
         * Set together with downloadingEffect on a download tap; startDownload, DownloadTask and
         * openEffect use this one, while the dialog title uses downloadingEffect.
         */
        EffectClass selectedEffect;
        EffectClass downloadingEffect;
        int downloadId;
        DownloadRequest downloadRequest;
        RoundedHorizontalProgressBar progressBar;
        TextView progressText;
        /**
         * Absolute path of output.mp4 inside the effect's asset folder when OutputFileTask finds
         * one; otherwise the earlier value stays.
         */
        String outputPath;
        Dialog progressDialog;
        /**
         * Cleared by the cancel button to stop DownloadTask's read loop;
         * DownloadTask.onPostExecute sets it back to true after a cancel.
         */
        boolean downloadActive = true;
        /**
         * Folder name derived from the asset URL by OutputFileTask; it must be set before
         * startDownload builds the temp and asset paths from it.
         */
        String folderName = "";
        private int viewTypeAd = 1;
        private int viewTypeItem = 0;
        private List<EffectClass> items = new ArrayList<>();
        /**
         * Copy of items rebuilt by addEffects and setEffects; binding reads from items.
         */
        private List<EffectClass> displayedItems = new ArrayList<>();

        public EffectAdapter(Context context) {
            BaseActivity.Mode mode = BaseActivity.Mode.NONE;
            this.context = context;
        }

        /**
         * Chooses the thumbnail shape from the effect's width: width 540 gets a tall 16:9-high
         * cell, any other width a wide one. With itemWidth 300 that is 300*16/9 = 533 or 300*9/16
         * = 168 pixels, using integer division.
         */
        private int computeHeight(int width, int itemWidth) {
            if (width == 540) {
                return (itemWidth * 16) / 9;
            }
            return (itemWidth * 9) / 16;
        }

        /**
         * Inflates a fresh ad layout, puts it into frameLayout in place of earlier content,
         * registers each asset view, then fills them, hiding optional assets that are null.
         * setNativeAd comes last, after every asset view has been registered.
         */
        private void populateAdmobAd(UnifiedNativeAd nativeAd, FrameLayout frameLayout) {
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(ParticlelyCategoryWiseActivityHasTag.this)
                    .inflate(R.layout.google_native_ad_container, null)
                    .findViewById(R.id.native_ad_container);
            // admobAdView is an activity field, so it always points at the most recently populated
            // ad view.
            admobAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, unifiedNativeAdView);
            frameLayout.removeAllViews();
            frameLayout.addView(admobAdView);
            admobAdView.setMediaView((MediaView) admobAdView.findViewById(R.id.ad_media));
            admobAdView.setHeadlineView(admobAdView.findViewById(R.id.ad_headline));
            admobAdView.setBodyView(admobAdView.findViewById(R.id.ad_body));
            admobAdView.setCallToActionView(admobAdView.findViewById(R.id.ad_call_to_action));
            admobAdView.setIconView(admobAdView.findViewById(R.id.ad_app_icon));
            admobAdView.setPriceView(admobAdView.findViewById(R.id.ad_price));
            admobAdView.setStarRatingView(admobAdView.findViewById(R.id.ad_stars));
            admobAdView.setStoreView(admobAdView.findViewById(R.id.ad_store));
            admobAdView.setAdvertiserView(admobAdView.findViewById(R.id.ad_advertiser));
            ((TextView) admobAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            // Missing text assets are set INVISIBLE and keep their space, while a missing icon
            // below is set GONE.
            if (nativeAd.getBody() == null) {
                admobAdView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                admobAdView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) admobAdView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                admobAdView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                admobAdView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) admobAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                admobAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) admobAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                admobAdView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                admobAdView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                admobAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) admobAdView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                admobAdView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                admobAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) admobAdView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                admobAdView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) admobAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                admobAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                admobAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) admobAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                admobAdView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            admobAdView.setNativeAd(nativeAd);
            VideoController videoController = nativeAd.getVideoController();
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                });
            }
        }

        /**
         * True only when both external storage read and write permissions are granted.
         */
        @SuppressLint({"Range"})
        private boolean hasStoragePermission() {
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Adds one ad slot for each full group of four effects that has an effect after it: n + (n
         * - 1) / 4. For example n = 4 gives 4, n = 5 gives 6 and n = 9 gives 11; n = 0 gives 0
         * because Java truncates -1 / 4 to 0.
         */
        @Override
        public int getItemCount() {
            return items.size() + (items.size() - 1) / 4;
        }

        /**
         * Unregisters the ad from earlier views, inflates a fresh layout into relativeLayout, adds
         * the AdOptionsView, fills the text fields, then registers only the title and
         * call-to-action button as clickable. Any exception is printed, and whatever was added
         * before it stays in place.
         */
        public void populateFacebookAd(NativeAd nativeAd, RelativeLayout relativeLayout) {
            try {
                // The same NativeAd object can be bound again to a new holder, so it is detached
                // from its previous views before registerViewForInteraction below.
                nativeAd.unregisterView();
                NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(ParticlelyCategoryWiseActivityHasTag.this)
                        .inflate(R.layout.facebook_native_ad_container, null)
                        .findViewById(R.id.native_ad_container);
                LinearLayout adContent = (LinearLayout) LayoutInflater.from(ParticlelyCategoryWiseActivityHasTag.this)
                        .inflate(R.layout.facebook_native, adView, false);
                relativeLayout.removeAllViews();
                relativeLayout.addView(adContent);
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(ParticlelyCategoryWiseActivityHasTag.this, nativeAd, adView);
                linearLayout.removeAllViews();
                linearLayout.addView(adOptionsView, 0);
                AdIconView adIcon = (AdIconView) adContent.findViewById(R.id.native_ad_icon);
                TextView titleText = (TextView) adContent.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView mediaView = (com.facebook.ads.MediaView) adContent.findViewById(R.id.native_ad_media);
                TextView socialContextText = (TextView) adContent.findViewById(R.id.native_ad_social_context);
                TextView bodyText = (TextView) adContent.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) adContent.findViewById(R.id.native_ad_sponsored_label);
                Button button = (Button) adContent.findViewById(R.id.native_ad_call_to_action);
                titleText.setText(nativeAd.getAdvertiserName());
                bodyText.setText(nativeAd.getAdBodyText());
                socialContextText.setText(nativeAd.getAdSocialContext());
                // The button is hidden but keeps its space when the ad has no call to action; its
                // text is still set.
                button.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                button.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleText);
                clickableViews.add(button);
                nativeAd.registerViewForInteraction(adContent, mediaView, adIcon, clickableViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends to items instead of replacing them, then rebuilds displayedItems and redraws
         * every row.
         */
        public void addEffects(List<EffectClass> list) {
            items.addAll(list);
            displayedItems.clear();
            displayedItems.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Positions 4, 9, 14, … are ads; this must stay in step with the span lookup in
         * setupRecyclerView, getItemCount and the index mapping in onBindViewHolder.
         */
        @Override
        public int getItemViewType(int i) {
            if (i % 5 == 4) {
                return viewTypeAd;
            }
            return viewTypeItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Any view type other than the two used here leaves this null.
            RecyclerView.ViewHolder viewHolder = null;
            if (i == viewTypeItem) {
                viewHolder = new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_video_list, viewGroup, false));
            } else if (i == viewTypeAd) {
                viewHolder = new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recyclerview_ad, viewGroup, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            // Removes the ad slots before this position: position 5 maps to index 4, and position
            // 10 (after ads at 4 and 9) maps to index 8.
            final int index = position - position / 5;
            if (viewType == viewTypeItem) {
                EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Half the screen width minus 16dp, converted by AppDirs.dpToPx; computeHeight
                // derives the thumbnail height from it.
                int itemWidth = (displayMetrics.widthPixels / 2) - AppDirs.dpToPx((Activity) context, 16.0F);
                ViewGroup.LayoutParams layoutParams = effectViewHolder.thumbImage.getLayoutParams();
                EffectClass effect = items.get(index);
                ((Activity) context).getIntent().getStringExtra(IntentKeys.EXTRA_KEY);
                effect.getVideo_url();
                // For example effect width 540 and itemWidth 492 give a height of 492*16/9 = 874
                // pixels.
                layoutParams.height = computeHeight(effect.getWidth(), itemWidth);
                effectViewHolder.thumbImage.setLayoutParams(layoutParams);
                effect.getWidth();
                Glide.with(context).load(effect.getImage_url())
                        .apply(GlideOptions.DEFAULT_OPTIONS)
                        .into(effectViewHolder.thumbImage);
                effectViewHolder.nameText.setText(effect.getName());
                effectViewHolder.noImageText.setText(Integer.toString(effect.getNo_of_image()));
                // ClickCounter.count is shared static state: every second thumbnail tap resets it
                // to 0 and shows an interstitial, previewing the effect only after the ad is
                // dismissed; other taps preview at once.
                effectViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        ClickCounter.count++;
                        if (ClickCounter.count == 2) {
                            ClickCounter.count = 0;
                            GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyCategoryWiseActivityHasTag.this, new GoogleAdHelper.AdCloseCallback() {
                                @Override
                                public void onAdDismissed() {
                                    ((ParticlelyCategoryWiseActivityHasTag) context).previewEffect(EffectAdapter.this.items.get(index), "");
                                }
                            });

                        } else {
                            ((ParticlelyCategoryWiseActivityHasTag) context).previewEffect(EffectAdapter.this.items.get(index), "");
                        }
                    }
                });
                // The background resource is picked by position % 5, so the colour sequence
                // repeats with every group of five positions.
                int colorIndex = position % 5;

                if (colorIndex == 0) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg);
                } else if (colorIndex == 1) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg2);
                } else if (colorIndex == 2) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg3);
                } else if (colorIndex == 3) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg4);
                } else if (colorIndex == 4) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg5);
                }

                // Starts the download chain: record the effect, build the progress dialog, then
                // let OutputFileTask set folderName in the background and call checkAndDownload
                // when it finishes. The dialog must exist first because startDownload shows it.
                effectViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        selectedEffect = items.get(index);
                        downloadingEffect = items.get(index);
                        prepareDownloadDialog();

                        OutputFileTask outputFileTask = new OutputFileTask();
                        outputFileTask.execute(new Void[0]);
                    }

                });
            } else if (viewType == viewTypeAd) {
                // ThemeResources.enabledFlag is a shared toggle that alternates ad networks: a
                // bind that finds it true flips it to false and loads a Facebook ad, and the next
                // bind flips it to true and loads a Google ad. The post-download interstitials
                // flip the same flag.
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                if (ThemeResources.enabledFlag) {
                    ThemeResources.enabledFlag = false;
                    try {
                        facebookAd = new NativeAd(ParticlelyCategoryWiseActivityHasTag.this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
                        // On load the Facebook container is shown and the Google placeholder and
                        // mute checkbox are hidden; the identity check ignores callbacks for an ad
                        // that a later bind has replaced in facebookAd.
                        facebookAd.setAdListener(new NativeAdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                adViewHolder.labelLayout.setVisibility(View.GONE);
                                adViewHolder.adContainer.setVisibility(View.VISIBLE);
                                adViewHolder.adPlaceholder.setVisibility(View.GONE);
                                adViewHolder.mutedCheckBox.setVisibility(View.GONE);
                                if (facebookAd != null && facebookAd == ad) {
                                    populateFacebookAd(ParticlelyCategoryWiseActivityHasTag.this.facebookAd, adViewHolder.adContainer);
                                }

                            }

                            // On failure the slot falls back to labelLayout, which holds the rate
                            // button.
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                adViewHolder.mutedCheckBox.setVisibility(View.GONE);
                                adViewHolder.labelLayout.setVisibility(View.VISIBLE);
                                adViewHolder.adPlaceholder.setVisibility(View.GONE);
                                adViewHolder.adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }
                        });
                        facebookAd.loadAd();
                        // Returns so the Google branch below is skipped for this bind.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                ThemeResources.enabledFlag = true;
                AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(ParticlelyCategoryWiseActivityHasTag.this, "ca-app-pub-0000000000000000/0000000000");
                adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Populates only while the flag is still true; if a later bind has flipped
                        // it to false to load a Facebook ad, this Google result is dropped.
                        if (ThemeResources.enabledFlag) {
                            // The Google ad held before is destroyed before the new one replaces
                            // it.
                            if (admobAd != null) {
                                admobAd.destroy();
                            }
                            adViewHolder.mutedCheckBox.setVisibility(View.VISIBLE);
                            admobAd = nativeAd;
                            adViewHolder.labelLayout.setVisibility(View.GONE);
                            adViewHolder.adContainer.setVisibility(View.GONE);
                            adViewHolder.adPlaceholder.setVisibility(View.VISIBLE);
                            populateAdmobAd(nativeAd, adViewHolder.adPlaceholder);
                        }
                    }
                });
                VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                // The mute option is read from the checkbox when the request is built, so later
                // toggles only affect later requests.
                videoOptionsBuilder.setStartMuted(adViewHolder.mutedCheckBox.isChecked());
                VideoOptions videoOptions = videoOptionsBuilder.build();
                NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
                nativeAdOptionsBuilder.setVideoOptions(videoOptions);
                adLoaderBuilder.withNativeAdOptions(nativeAdOptionsBuilder.build());
                // Same fallback as the Facebook error path: show labelLayout and hide the ad views
                // and mute checkbox.
                adLoaderBuilder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        adViewHolder.mutedCheckBox.setVisibility(View.GONE);
                        adViewHolder.labelLayout.setVisibility(View.VISIBLE);
                        adViewHolder.adPlaceholder.setVisibility(View.GONE);
                        adViewHolder.adContainer.setVisibility(View.GONE);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }
        }

        /**
         * Keeps the given list object itself as items, not a copy, so later changes to that list
         * show up in the adapter; displayedItems gets a copy.
         */
        public void setEffects(List<EffectClass> list) {
            items = list;
            this.displayedItems.clear();
            this.displayedItems.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Reports the selection to the server first, ignoring the response and logging failures.
         * It then opens the effect directly if its asset folder already exists; otherwise it shows
         * the progress dialog and downloads the archive to the temp dir under folderName.
         * prepareDownloadDialog and OutputFileTask must have run before this.
         */
        public void startDownload() {
            Call<ResponseData> clickCount =
                    ApiClient.getInstance().create(VideoStatusService.class).videoCount(this.selectedEffect.getId());
            clickCount.enqueue(new Callback<ResponseData>() {
                @Override
                public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {

                }

                @Override
                public void onFailure(Call<ResponseData> call, Throwable t) {
                    Log.e("spideronerror: ", t.getMessage());
                }
            });
            // An existing folder means an earlier download was already unpacked there, so no new
            // download starts.
            if (new File(AppDirs.getAssetDir((Activity) this.context) + this.folderName).exists()) {
                openEffect(this.selectedEffect);
                return;
            }
            this.progressDialog.show();
            // The effect's asset size is the divisor DownloadTask uses to compute the percentage.
            new DownloadTask(this.selectedEffect.getAsset_url(), AppDirs.getTempDir((Activity) this.context) + this.folderName, this.progressText, this.selectedEffect.getAssets_size(), this.progressBar, this.progressDialog).execute(new String[0]);
        }

        /**
         * Checks permission before connectivity; without permission only a toast is shown.
         * Offline, a sheet offers a retry that runs this whole check again.
         */
        void checkAndDownload() {
            if (hasStoragePermission()) {
                if (NetworkUtils.isConnected(context)) {
                    startDownload();
                    return;
                }
                // This sheet has no setCancelable(false), so back or an outside touch dismisses it
                // and drops the download.
                final Dialog dialog1 = new Dialog(context, R.style.ios_sheet_style);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog1.setContentView(R.layout.dialog_nointernet_new);
                LinearLayout parent = (LinearLayout) dialog1.findViewById(R.id.dialog_ll);
                parent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog1.dismiss();
                        checkAndDownload();
                    }
                });
                dialog1.show();
                return;
            }
            Toast.makeText(this.context, this.context.getString(R.string.no_permission_text), Toast.LENGTH_SHORT).show();
        }

        /**
         * Does nothing when selectedEffect is null. Builds a DownloadRequest with three threads
         * and a progress sheet that can't be cancelled by touch or back; however the sheet is
         * dismissed, downloadId is cancelled in that request.
         */
        public void prepareDownloadDialog() {
            if (this.selectedEffect != null) {
                DownloadRequest.Builder builder = new DownloadRequest.Builder();
                builder.setContext(this.context);
                builder.setHttpClient(HttpClientFactory.create(new HttpRequestBuilder.Builder().build()));
                builder.setThreadCount(3);
                this.downloadRequest = builder.build();
                this.progressDialog = new Dialog(this.context, R.style.ios_sheet_style);
                this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.progressDialog.setContentView(R.layout.download_dialog_neww);
                this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialogInterface) {
                        EffectAdapter.this.downloadRequest.cancel(EffectAdapter.this.downloadId);
                    }
                });
                TextView textView = (TextView) this.progressDialog.findViewById(R.id.tv_effect_name);
                this.progressBar = (RoundedHorizontalProgressBar) this.progressDialog.findViewById(R.id.rh_progress_bar);
                this.progressText = (TextView) this.progressDialog.findViewById(R.id.download_progress);
                textView.setText(this.downloadingEffect.getName());
                this.progressText = (TextView) this.progressDialog.findViewById(R.id.download_progress);
                // Cancel clears downloadActive so DownloadTask stops reading, then cancel()
                // dismisses the sheet and runs the dismiss listener above.
                this.progressDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        EffectAdapter.this.downloadActive = false;
                        EffectAdapter.this.progressDialog.cancel();
                    }
                });
            }
        }

        /**
         * Streams fileUrl into filePath on a background thread and reports percentages to the
         * progress views. Back on the main thread it either unzips the file into the effect's
         * asset folder or cleans up after a cancel or failure.
         */
        @SuppressLint("StaticFieldLeak")
        class DownloadTask extends AsyncTask<String, String, String> {

            String filePath;
            String fileUrl;
            TextView percentText;
            int totalSize;
            RoundedHorizontalProgressBar progressBar;
            Dialog dialog;

            DownloadTask(String fileUrl, String filePath, TextView percentText, int totalSize, RoundedHorizontalProgressBar progressBar, Dialog dialog) {
                this.filePath = filePath;
                this.fileUrl = fileUrl;
                this.percentText = percentText;
                this.totalSize = totalSize;
                this.progressBar = progressBar;
                this.dialog = dialog;
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    URL url = new URL(this.fileUrl);
                    URLConnection openConnection = url.openConnection();
                    openConnection.connect();
                    openConnection.getContentLength();
                    // The body is read through a second stream from url.openStream with an 8 KB
                    // buffer, 1 KB at a time.
                    InputStream bufferedInputStream = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream fileOutputStream = new FileOutputStream(this.filePath);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        // Stops at end of stream or as soon as the cancel button clears
                        // downloadActive; onPostExecute deletes the partial file.
                        if (read == -1 || !EffectAdapter.this.downloadActive) {
                            break;
                        }
                        total += (long) read;
                        // Percent uses long arithmetic against the expected size: 512000 of
                        // 1024000 bytes gives 50. A totalSize of 0 throws ArithmeticException, and
                        // the catch below deletes the file.
                        publishProgress(new String[]{"" + (int) ((100L * total) / this.totalSize)});
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                    return null;
                } catch (Exception e) {
                    // Removing the partial file makes onPostExecute see no file and reset the
                    // dialog.
                    new File(this.filePath).delete();
                    Log.e("Error: ", "" + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                // Missing file or cancelled download: restore downloadActive, reset the bar and
                // label, delete any remnant and close the sheet.
                if (!new File(this.filePath).exists() || !EffectAdapter.this.downloadActive) {
                    EffectAdapter.this.downloadActive = true;
                    this.progressBar.setProgress(0);
                    this.percentText.setText("0 %");
                    new File(this.filePath).delete();
                    this.dialog.dismiss();
                } else {
                    try {
                        // Unpacks into asset dir + folderName, the same folder startDownload
                        // checks on the next tap, then deletes the archive.
                        ZipUtils.unzip(this.filePath, AppDirs.getAssetDir((Activity) EffectAdapter.this.context) + EffectAdapter.this.folderName + File.separator);
                        Log.d("DELETED ", " " + new File(this.filePath).delete());
                        // Offline, the effect opens at once. Online, an interstitial is shown
                        // first; the networks alternate through ThemeResources.enabledFlag, which
                        // each branch flips when its ad closes.
                        if (!NetworkChecker.getInstance().isNetworkConnected(ParticlelyCategoryWiseActivityHasTag.this)) {
                            openEffect(selectedEffect);
                        } else if (ThemeResources.enabledFlag) {
                            GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyCategoryWiseActivityHasTag.this, new GoogleAdHelper.AdCloseCallback() {
                                @Override
                                public void onAdDismissed() {
                                    ThemeResources.enabledFlag = false;
                                    ParticlelyCategoryWiseActivityHasTag.this.openEffect(EffectAdapter.this.selectedEffect);
                                }
                            });
                        } else {
                            FacebookAdHelper.getInstance().showAdWithLoader(ParticlelyCategoryWiseActivityHasTag.this, new FacebookAdHelper.InterstitialCloseCallback() {
                                @Override
                                public void onAdClosed() {
                                    ThemeResources.enabledFlag = true;
                                    ParticlelyCategoryWiseActivityHasTag.this.openEffect(EffectAdapter.this.selectedEffect);
                                }
                            });
                        }
                        // The sheet is dismissed right away, before any interstitial closes, and
                        // that also runs the cancel hook set in prepareDownloadDialog.
                        this.dialog.dismiss();
                    } catch (Error e) {
                        Log.e("IOEXCEPTION: ", e.toString());
                    }
                }
            }

            /**
             * Values above 100, which occur when more bytes arrive than the expected size, are
             * shown as 100%.
             */
            @Override
            protected void onProgressUpdate(String... values) {
                try {
                    if (Integer.parseInt(values[0]) <= 100) {
                        this.progressBar.setProgress(Integer.parseInt(values[0]));
                        this.percentText.setText(Integer.parseInt(values[0]) + "%");
                    } else {
                        this.progressBar.setProgress(100);
                        this.percentText.setText("100%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("===>>>>");
                sb.append(Integer.parseInt(values[0]));
                Log.d("Downloading Progress", sb.toString());
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }

        /**
         * Each cell starts its own loading animation when the holder is created, not on each bind.
         */
        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbImage;
            TextView nameText;
            ImageView downloadButton;
            RelativeLayout background;
            TextView noImageText;
            ImageView loadingImage;

            EffectViewHolder(View view) {
                super(view);
                thumbImage = (ImageView) view.findViewById(R.id.iv_theme_image);
                downloadButton = (ImageView) view.findViewById(R.id.downloadvid);
                loadingImage = (ImageView) view.findViewById(R.id.loadingImg);
                Glide.with(EffectAdapter.this.context).load(Integer.valueOf(R.raw.loading)).into(loadingImage);
                nameText = (TextView) view.findViewById(R.id.tv_theme_name);
                background = (RelativeLayout) view.findViewById(R.id.bgmian);
                noImageText = (TextView) view.findViewById(R.id.no_image);
            }
        }

        /**
         * In the background, derives folderName from the asset URL and, if that folder exists,
         * records the path of an output.mp4 inside it. onPostExecute then continues with
         * checkAndDownload on the main thread, also when downloadingEffect was null and nothing
         * was computed.
         */
        private class OutputFileTask extends AsyncTask<Void, Void, Void> {
            OutputFileTask() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (EffectAdapter.this.downloadingEffect != null) {
                    EffectAdapter.this.folderName = AppDirs.getFolderName(EffectAdapter.this.downloadingEffect.getAsset_url());
                    File file = new File(AppDirs.getAssetDir((Activity) EffectAdapter.this.context) + EffectAdapter.this.folderName);
                    if (file.exists()) {
                        File[] listFiles = file.listFiles();
                        int length = listFiles.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            File child = listFiles[i];
                            // Stops at the first file named output.mp4.
                            if (child.getName().equals("output.mp4")) {
                                EffectAdapter.this.outputPath = child.getAbsolutePath();
                                break;
                            }
                            i++;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void result) {
                checkAndDownload();
            }

        }

        /**
         * Holds three alternative ad states: labelLayout with the rate button as fallback,
         * adContainer for a Facebook ad and adPlaceholder for a Google ad, plus the mute checkbox
         * shown only with a Google ad.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout adPlaceholder;
            private CheckBox mutedCheckBox;

            public RelativeLayout labelLayout;
            public Button rateButton;
            public RelativeLayout adContainer;

            AdViewHolder(View view) {
                super(view);
                labelLayout = (RelativeLayout) view.findViewById(R.id.tvLabel);
                adContainer = (RelativeLayout) view.findViewById(R.id.rlAdvertisement);
                rateButton = (Button) view.findViewById(R.id.rateapp);
                mutedCheckBox = (CheckBox) view.findViewById(R.id.cb_start_muted);
                // Opens this app's Play Store details page, built from the package name.
                rateButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ParticlelyCategoryWiseActivityHasTag.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(ParticlelyCategoryWiseActivityHasTag.this.getPackageName()).toString())));
                    }
                });
                // Sets the activity's adLayout field, so it points at the view of the most
                // recently created ad holder.
                adLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
                adPlaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
            }
        }
    }
}
