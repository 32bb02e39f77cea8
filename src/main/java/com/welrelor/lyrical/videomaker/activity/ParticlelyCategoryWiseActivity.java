/*
 * Shows a two-column grid of effects for the category held in AppState, fetched through Retrofit,
 * and lets the user preview an effect or download, unzip and open it. fetchEffects fills the list,
 * guarded by isFetching, and its callback writes into whichever adapter initList last created. A
 * download tap runs in a fixed order: prepareDownloadDialog builds the dialog, PreparePathTask
 * sets folderName, checkAndDownload checks permission and network, startDownload either opens an
 * already unpacked effect or starts DownloadTask, and DownloadTask unzips and opens it. The
 * adapter's currentEffect, pendingEffect, folderName and downloadEnabled fields carry state
 * between these steps.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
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

import app.res.dimen.BaseActivity;
import app.res.dimen.NetworkMonitor;
import app.res.dimen.NetworkStateListener;
import retrofit2.Call;
import app.res.dimen.AppDirs;
import app.res.dimen.ApiClient;
import retrofit2.Callback;
import app.res.dimen.ZipUtils;
import app.res.dimen.ClickCounter;
import app.res.dimen.GlideOptions;
import app.res.dimen.HttpRequestBuilder;
import app.res.dimen.DownloadRequest;
import app.res.dimen.HttpClientFactory;
import retrofit2.Response;
import app.res.dimen.AppState;
import app.res.dimen.NetworkUtils;

/**
 * Registers itself with the shared NetworkMonitor in onCreate and removes itself in onDestroy, so
 * onConnectionChanged can hide or refetch the list as connectivity changes.
 */
public class ParticlelyCategoryWiseActivity extends BaseActivity implements NetworkStateListener {
    RecyclerView recyclerView;
    LinearLayout progressContainer;
    RelativeLayout noInternetLayout;
    /**
     * Holds the latest fetched list. After setItems it is the same list object the adapter reads,
     * so shuffling it also reorders the adapter's rows, with no notify.
     */
    public List<EffectClass> effects;
    EffectsAdapter adapter;
    NetworkMonitor networkMonitor;
    private ImageView loadingImage;
    ImageView catImage;
    ImageView backButton;
    TextView catText;
    /**
     * Set before the request is enqueued and cleared in both callbacks, so fetchEffects never
     * starts a second request while one is running.
     */
    boolean isFetching;
    /**
     * Set on each successful response to whether the returned list had any items.
     */
    boolean hasEffects;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Each sort order carries an integer code returned by getValue. The codes don't follow
     * declaration order (NEWEST is first but has 3), so use getValue, not ordinal(), wherever the
     * number matters.
     */
    public enum SortType {
        NEWEST(3),
        HOT(2),
        RANDOM(1),
        OLDEST(4);

        int value;

        SortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Must run before initList, which uses recyclerView, and before the back button's listener is
     * attached in onCreate.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_frame_list);
        progressContainer = (LinearLayout) findViewById(R.id.lv_progress_container);
        loadingImage = (ImageView) findViewById(R.id.loadingImg);
        noInternetLayout = (RelativeLayout) findViewById(R.id.rv_no_internet);
        backButton = ((ImageView) findViewById(R.id.imgBack));
    }

    public ParticlelyCategoryWiseActivity() {
        effects = new ArrayList<>();
        isFetching = false;
        int sortType = SortType.HOT.getValue();
        Boolean isHot = true;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            // On reconnect, a refetch happens only when the adapter is still empty. A list that is
            // already loaded is shown again.
            if (adapter != null && adapter.getItemCount() == 0) {
                Collections.shuffle(effects);
                fetchEffects(AppState.CATEGORY_TYPE);
            } else if (adapter != null) {
                hideProgress();
            }
        } else {
            // Losing the connection hides the list and shows the loading view until a reconnect.
            showProgress();
        }
    }


    /**
     * Each call of this or showProgress sets both views, so afterwards exactly one of the loading
     * container and the list is visible.
     */
    void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * When offline, this shows a blocking retry dialog instead of requesting. When online, a
     * request already running turns the call into a no-op.
     */
    void fetchEffects(String category) {
        if (AppDirs.isOnline(this)) {
            if (!isFetching) {
                showProgress();
                isFetching = true;
                ApiClient.getInstance().create(VideoStatusService.class).getEffectsList(category).enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                    @Override
                    public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                        // On failure only the guard is cleared. The loading view stays up and the
                        // list stays hidden until another fetch or a reconnect.
                        isFetching = false;
                        Log.d("TAG", "ResponseData = " + t.toString());
                    }

                    @Override
                    public void onResponse(Call<ResponseData<List<EffectClass>>> call, Response<ResponseData<List<EffectClass>>> response) {
                        try {
                            // This runs before the success check, so even an error response swaps
                            // the loading view for the list.
                            hideProgress();
                            isFetching = false;
                            if (response.isSuccessful()) {
                                if (recyclerView.getVisibility() == View.GONE) {
                                    noInternetLayout.setVisibility(View.GONE);
                                }
                                // A null body or null data throws here and lands in the catch
                                // below, which only prints the stack trace.
                                boolean hasEffects = !response.body().getData().isEmpty();
                                ParticlelyCategoryWiseActivity.this.hasEffects = hasEffects;
                                effects = response.body().getData();
                                // A non-empty result replaces the rows through setItems. An empty
                                // one goes to addItems, which appends nothing and keeps whatever
                                // rows the adapter already had.
                                if (hasEffects) {
                                    Collections.shuffle(effects);
                                    adapter.setItems(effects);
                                } else {
                                    Collections.shuffle(effects);
                                    adapter.addItems(effects);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            // The dialog can't be cancelled, so the user leaves it only by tapping the sheet to
            // retry or by pressing Back. A retry while still offline comes back to this branch and
            // shows a new dialog.
            Dialog noInternetDialog = new Dialog(ParticlelyCategoryWiseActivity.this, R.style.ios_sheet_style);
            // A color of 0 is fully transparent, so only the layout's own shape shows.
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            noInternetDialog.setContentView(R.layout.dialog_nointernet_new);
            noInternetDialog.setCancelable(false);
            ((LinearLayout) noInternetDialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noInternetDialog.dismiss();
                    Collections.shuffle(effects);
                    fetchEffects(AppState.CATEGORY_TYPE);
                }
            });
            noInternetDialog.show();
            noInternetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back both closes the dialog and leaves the
                    // screen. Other keys are left to the default handling.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    noInternetDialog.dismiss();
                    onBackPressed();
                    return true;
                }
            });
        }
    }


    /**
     * Called at the start of each request and when the connection drops.
     */
    void showProgress() {
        recyclerView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a new two-column vertical staggered grid and a new, empty adapter, then
     * fetches. swipeRefresh must already be looked up, because its spinner is reset first.
     */
    void initList() {
        swipeRefresh.setRefreshing(false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new EffectsAdapter(this);
        recyclerView.setAdapter(adapter);
        Collections.shuffle(effects);
        fetchEffects(AppState.CATEGORY_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise);
        this.catImage = (ImageView) findViewById(R.id.catImg);
        this.catText = (TextView) findViewById(R.id.catTxt);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        Glide.with(this).load(AppState.CATEGORY_IMAGE_URL).apply(GlideOptions.DEFAULT_OPTIONS).into(catImage);
        catText.setText(AppState.CATEGORY_TITLE);
        initViews();
        Glide.with(this).load(Integer.valueOf(R.raw.loading)).into(loadingImage);
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.notification_color);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh swaps in a new adapter and refetches. The list is made visible
                // again right after, even though the fetch has just shown the loading view.
                initList();
                recyclerView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        initList();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addListener in onCreate.
        networkMonitor.removeListener(this);
        super.onDestroy();
    }

    /**
     * Binds each EffectClass to a card and owns the download state. currentEffect and
     * pendingEffect are set by a download tap, folderName by PreparePathTask, and downloadEnabled
     * acts as the cancel flag read by DownloadTask.
     */
    public class EffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This is the only type value in use. getItemViewType returns it for every position, so
         * onCreateViewHolder always inflates the card layout.
         */
        private int itemViewType = 0;
        private List<EffectClass> items = new ArrayList();
        /**
         * Both addItems and setItems rebuild this as a copy of items. Binding reads items, not
         * this list.
         */
        private List<EffectClass> displayedItems = new ArrayList();
        /**
         * The cancel button clears this flag. DownloadTask reads it in its copy loop and in
         * onPostExecute, which sets it back to true after a cancel.
         */
        private boolean downloadEnabled = true;
        Context context;
        Dialog downloadDialog;
        int downloadId;
        /**
         * Empty until PreparePathTask derives it from the asset URL. It is appended to both the
         * asset directory and the temp directory paths.
         */
        String folderName = "";
        String outputPath;
        EffectClass currentEffect;
        EffectClass pendingEffect;
        DownloadRequest downloadRequest;
        com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar progressBar;
        TextView progressText;

        public EffectsAdapter(Context context) {
            this.context = context;
            Mode mode = Mode.NONE;
        }

        /**
         * Effects 540 pixels wide get a portrait 16:9 card, and any other width gets a landscape
         * one. For a 450-pixel column, 540 gives 450*16/9 = 800, and any other width gives
         * 450*9/16 = 253, since integer division truncates.
         */
        private int computeHeight(int effectWidth, int columnWidth) {
            if (effectWidth == 540) {
                return (columnWidth * 16) / 9;
            }
            return (columnWidth * 9) / 16;
        }

        @SuppressLint("Range")
        private boolean hasStoragePermission() {
            // Both read and write storage must be granted.
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Appends rather than replaces, so repeated calls grow the list. displayedItems is then
         * rebuilt from the whole list.
         */
        public void addItems(List<EffectClass> list) {
            items.addAll(list);
            displayedItems.clear();
            displayedItems.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int i) {
            return itemViewType;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            if (getItemViewType(position) == itemViewType) {
                EffectViewHolder holder = (EffectViewHolder) viewHolder;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The column width is half the screen less 16dp. For example, a 1080-pixel-wide
                // screen where 16dp is 42 pixels gives 540 - 42 = 498.
                int itemWidth = (displayMetrics.widthPixels / 2) - AppDirs.dpToPx((Activity) this.context, 16.0f);
                ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
                EffectClass effect = this.items.get(position);
                effect.getVideo_url();
                layoutParams.height = computeHeight(effect.getWidth(), itemWidth);
                holder.thumbnail.setLayoutParams(layoutParams);
                Glide.with(this.context).load(effect.getImage_url()).apply(GlideOptions.DEFAULT_OPTIONS).into(holder.thumbnail);
                holder.nameText.setText("●" + effect.getName());
                holder.categoryText.setText("●" + AppState.CATEGORY_TITLE);
                holder.noImageText.setText(Integer.toString(effect.getNo_of_image()));
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every second thumbnail click goes through an interstitial first.
                        ClickCounter.count++;
                        if (ClickCounter.count == 2) {
                            ClickCounter.count = 0;
                            // The preview opens only from the dismiss callback, after the ad
                            // closes. The counter is reset before the ad loads, so the next click
                            // opens directly.
                            GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyCategoryWiseActivity.this, new GoogleAdHelper.AdCloseCallback() {
                                @Override
                                public void onAdDismissed() {
                                    ((ParticlelyCategoryWiseActivity) context).previewEffect(items.get(position), "");
                                }
                            });

                        }else
                            ((ParticlelyCategoryWiseActivity) context).previewEffect(items.get(position), "");
                    }
                });
                // Five backgrounds cycle by position. For example, position 7 gives 7 % 5 = 2 and
                // so bgg3.
                int colorIndex = position % 5;
                if (colorIndex == 0) {
                    holder.background.setBackgroundResource(R.drawable.bgg);
                } else if (colorIndex == 1) {
                    holder.background.setBackgroundResource(R.drawable.bgg2);
                } else if (colorIndex == 2) {
                    holder.background.setBackgroundResource(R.drawable.bgg3);
                } else if (colorIndex == 3) {
                    holder.background.setBackgroundResource(R.drawable.bgg4);
                } else if (colorIndex == 4) {
                    holder.background.setBackgroundResource(R.drawable.bgg5);
                }
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // currentEffect is set only here, so rows bound while the download runs
                        // (a scroll) leave the tapped item as the one downloaded and opened.
                        EffectsAdapter.this.currentEffect = items.get(position);
                        pendingEffect = items.get(position);
                        // The dialog must be built before checkAndDownload, because startDownload
                        // shows it and passes its progress views to DownloadTask. PreparePathTask
                        // runs checkAndDownload once it has set folderName.
                        prepareDownloadDialog();
                        new PreparePathTask().execute(new Void[0]);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Any other view type would return null. None arises here, because getItemViewType
            // returns only itemViewType.
            if (i == itemViewType) {
                return new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_video_list, viewGroup, false));
            }
            return null;
        }


        /**
         * Keeps the caller's list object rather than a copy, so later changes to that list, such
         * as a shuffle of effects, show in the adapter.
         */
        public void setItems(List<EffectClass> list) {
            this.items = list;
            this.displayedItems.clear();
            this.displayedItems.addAll(this.items);
            notifyDataSetChanged();
        }


        public void startDownload() {
            // The count request is sent and its response ignored, and a failure is only logged. It
            // is sent even when the effect turns out to be unpacked already.
            ApiClient.getInstance().create(VideoStatusService.class).videoCount(this.currentEffect.getId()).enqueue(new Callback<ResponseData>() {
                @Override
                public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                }

                @Override
                public void onFailure(Call<ResponseData> call, Throwable t) {
                    Log.e("spideronerror: ", t.getMessage());
                }
            });
            // An existing folder for this asset means the effect is already unpacked, so the
            // download is skipped. folderName has been filled in by PreparePathTask.
            if (new File(AppDirs.getAssetDir((Activity) context) + folderName).exists()) {
                ParticlelyCategoryWiseActivity.this.openEffect(currentEffect);
                return;
            }
            // The zip is written to the temp directory under folderName. DownloadTask unzips it
            // into the asset directory under the same name, so the existence check above finds it
            // on the next tap.
            downloadDialog.show();
            new DownloadTask(this.currentEffect.getAsset_url(), AppDirs.getTempDir((Activity) this.context) + folderName, progressText, currentEffect.getAssets_size(), progressBar, downloadDialog).execute(new String[0]);
        }

        /**
         * Needs folderName set and downloadDialog built first. A missing storage permission only
         * shows a toast and requests nothing. The offline dialog here can be cancelled, unlike the
         * activity's, and each tap reruns the whole check.
         */
        void checkAndDownload() {

            if (!hasStoragePermission()) {
                Toast.makeText(context, context.getString(R.string.no_permission_text), Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isConnected(context)) {
                startDownload();
            } else {
                final Dialog noInternetDialog = new Dialog(context, R.style.ios_sheet_style);
                noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                noInternetDialog.setContentView(R.layout.dialog_nointernet_new);
                ((LinearLayout) noInternetDialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noInternetDialog.dismiss();
                        checkAndDownload();
                    }
                });
                noInternetDialog.show();
            }
        }

        public void prepareDownloadDialog() {
            // With no currentEffect nothing is built, and the dialog and progress views from any
            // earlier call stay in place.
            if (this.currentEffect != null) {
                DownloadRequest.Builder builder = new DownloadRequest.Builder();
                builder.setContext(this.context);
                builder.setHttpClient(HttpClientFactory.create(new HttpRequestBuilder.Builder().build()));
                // The request object is used here only to cancel downloadId when the dialog is
                // dismissed. The bytes themselves are fetched by DownloadTask.
                builder.setThreadCount(3);
                this.downloadRequest = builder.build();
                this.downloadDialog = new Dialog(this.context, R.style.ios_sheet_style);
                this.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.downloadDialog.setContentView(R.layout.download_dialog_neww);
                this.downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                this.downloadDialog.setCanceledOnTouchOutside(false);
                this.downloadDialog.setCancelable(false);
                // Every dismissal runs this, including the dismiss calls in
                // DownloadTask.onPostExecute after a finished or cancelled download.
                this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        downloadRequest.cancel(downloadId);
                    }
                });
                ((TextView) this.downloadDialog.findViewById(R.id.tv_effect_name)).setText(this.pendingEffect.getName());
                this.progressBar = (RoundedHorizontalProgressBar) this.downloadDialog.findViewById(R.id.rh_progress_bar);
                this.progressText = (TextView) this.downloadDialog.findViewById(R.id.download_progress);
                progressText = (TextView) this.downloadDialog.findViewById(R.id.download_progress);
                this.downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling stops the copy loop at its next chunk. onPostExecute then
                        // takes its else branch, deletes the partial file, resets the progress to
                        // 0 and sets the flag back to true.
                        EffectsAdapter.this.downloadEnabled = false;
                        EffectsAdapter.this.downloadDialog.cancel();
                    }
                });
            }
        }

        @SuppressLint("StaticFieldLeak")
        class DownloadTask extends AsyncTask<String, String, String> {
            String filePath;
            String url;
            TextView progressText;
            int totalSize;
            RoundedHorizontalProgressBar progressBar;
            Dialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            DownloadTask(String url, String filePath, TextView progressText, int size, RoundedHorizontalProgressBar progressBar, Dialog dialog) {
                super();
                this.filePath = filePath;
                this.url = url;
                this.progressText = progressText;
                this.totalSize = size;
                this.progressBar = progressBar;
                this.dialog = dialog;
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    URL downloadUrl = new URL(this.url);
                    URLConnection openConnection = downloadUrl.openConnection();
                    openConnection.connect();
                    openConnection.getContentLength();
                    // The bytes come from a new stream opened on the URL. The connection above is
                    // only connected, and its length is read and dropped.
                    InputStream bufferedInputStream = new BufferedInputStream(downloadUrl.openStream(), 8192);
                    OutputStream fileOutputStream = new FileOutputStream(this.filePath);
                    byte[] buffer = new byte[1024];
                    long downloaded = 0;
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read != -1) {
                            // The flag is checked after a read and before the write, so on cancel
                            // the chunk just read is dropped and a partial file is left behind.
                            if (!downloadEnabled) {
                                break;
                            }
                            downloaded += (long) read;
                            // With totalSize 2,000,000 and 1,024,000 bytes read, this gives
                            // 102,400,000 / 2,000,000 = 51. The long arithmetic keeps 100 *
                            // downloaded from overflowing on large files. A totalSize of 0 throws
                            // ArithmeticException, which lands in the catch and deletes the file.
                            // If the file is larger than totalSize, the value passes 100, and
                            // onProgressUpdate clamps it.
                            int percent = (int) ((100 * downloaded) / ((long) this.totalSize));
                            publishProgress("" + percent);
                            fileOutputStream.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                    return null;
                } catch (Exception e) {
                    // Any failure deletes the partial file, so onPostExecute finds no file and
                    // resets the dialog instead of unzipping.
                    new File(this.filePath).delete();
                    Log.e("Error: ", "" + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Unzipping needs both a file on disk and an uncancelled download. Otherwise the
                // else branch resets the dialog.
                if (new File(this.filePath).exists() && downloadEnabled) {
                    try {
                        // Unpacks into the asset directory under folderName plus a separator, then
                        // deletes the zip from the temp directory.
                        ZipUtils.unzip(this.filePath, AppDirs.getAssetDir((Activity) EffectsAdapter.this.context) + folderName + File.separator);
                        Log.d("DELETED ", " " + new File(this.filePath).delete());
                        // When offline, the effect opens straight away with no ad.
                        if (!NetworkChecker.getInstance().isNetworkConnected(ParticlelyCategoryWiseActivity.this)) {
                            ParticlelyCategoryWiseActivity.this.openEffect(currentEffect);
                        } else if (ThemeResources.enabledFlag) {
                            // The two interstitial providers take turns.
                            GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyCategoryWiseActivity.this, new GoogleAdHelper.AdCloseCallback() {
                                @Override
                                public void onAdDismissed() {
                                    ThemeResources.enabledFlag = false;
                                    getActivity().openEffect(currentEffect);
                                }
                            });
                        } else {
                            FacebookAdHelper.getInstance().showAdWithLoader(ParticlelyCategoryWiseActivity.this, new FacebookAdHelper.InterstitialCloseCallback() {
                                @Override
                                public void onAdClosed() {
                                    ThemeResources.enabledFlag = true;
                                    getActivity().openEffect(currentEffect);
                                }
                            });
                        }

                        // The dialog is dismissed while the ad is still pending. Its dismiss
                        // listener then calls downloadRequest.cancel(downloadId).
                        this.dialog.dismiss();
                    } catch (Error e) {
                        Log.e("IOEXCEPTION: ", e.toString());
                    }
                } else {
                    downloadEnabled = true;
                    this.progressBar.setProgress(0);
                    this.progressText.setText("0 %");
                    new File(this.filePath).delete();
                    this.dialog.dismiss();
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                try {
                    // Values over 100 are shown as 100.
                    if (Integer.parseInt(values[0]) <= 100) {
                        this.progressBar.setProgress(Integer.parseInt(values[0]));
                        this.progressText.setText(Integer.parseInt(values[0]) + "%");
                    } else {
                        this.progressBar.setProgress(100);
                        this.progressText.setText("100%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("Downloading Progress", "===>>>>" + Integer.parseInt(values[0]));
            }
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looks up the card's views once per holder. The loading animation starts here and is
             * not reloaded on each bind.
             */
            ImageView downloadButton;
            ImageView thumbnail, loadingImage;
            TextView nameText, categoryText;
            TextView noImageText;
            RelativeLayout background;

            EffectViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.iv_theme_image);
                this.downloadButton = (ImageView) view.findViewById(R.id.downloadvid);
                this.loadingImage = (ImageView) view.findViewById(R.id.loadingImg);
                Glide.with(EffectsAdapter.this.context).load(Integer.valueOf(R.raw.loading)).into(this.loadingImage);
                this.nameText = (TextView) view.findViewById(R.id.tv_theme_name);
                this.categoryText = (TextView) view.findViewById(R.id.cat_name);
                background = (RelativeLayout) view.findViewById(R.id.bgmian);
                noImageText = (TextView) view.findViewById(R.id.no_image);
            }
        }


        /**
         * Works out folderName from the pending effect's asset URL, and finds an existing
         * output.mp4 in that folder; then runs checkAndDownload.
         */
        private class PreparePathTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // With no pendingEffect, folderName keeps its previous value. outputPath is only
                // ever set, never cleared, so without an output.mp4 it keeps any value from an
                // earlier tap.
                if (pendingEffect != null) {
                    folderName = AppDirs.getFolderName(pendingEffect.getAsset_url());
                    File file = new File(AppDirs.getAssetDir((Activity) context) + folderName);
                    if (file.exists()) {
                        for (File child : file.listFiles()) {
                            if (child.getName().equals("output.mp4")) {
                                outputPath = child.getAbsolutePath();
                                return null;
                            }
                        }
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after folderName is set, so the path checks in
                // startDownload see the new value.
                checkAndDownload();
            }
        }

        /**
         * Returns the outer activity for the ad callbacks, where this refers to the callback
         * object rather than the activity.
         */
        final ParticlelyCategoryWiseActivity getActivity() {
            return ParticlelyCategoryWiseActivity.this;
        }
    }
}
