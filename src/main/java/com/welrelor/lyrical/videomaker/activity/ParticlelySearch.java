/*
 * Shows a two-column grid of effects fetched from a remote list, lets the user narrow it by typed
 * text, and downloads and unpacks an effect's zip before opening it. onCreate wires the views,
 * registers for connection changes and calls setupList, which builds a fresh EffectAdapter and
 * starts loadEffects; the response fills the adapter, and each keystroke runs the adapter's
 * Filter, which swaps the list the grid shows. A thumbnail tap previews the effect, while the
 * download button runs prepareDownloadDialog, then OutputFileTask, checkAndDownload, startDownload
 * and DownloadTask, whose zip is unpacked into the asset folder and opened. The activity's loading
 * flag blocks overlapping list requests, and the adapter's downloading flag is shared between the
 * dialog's cancel button and the running DownloadTask.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import java.util.List;

import app.res.dimen.BaseActivity;
import app.res.dimen.NetworkMonitor;
import app.res.dimen.NetworkStateListener;
import app.res.dimen.IntentKeys;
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
 * Registers itself with the NetworkMonitor in onCreate and removes itself in onDestroy, so
 * connection changes between those two calls reach onConnectionChanged.
 */
public class ParticlelySearch extends BaseActivity implements NetworkStateListener {
    /**
     * Holds the list from the last successful response; each response replaces the reference
     * rather than appending to it.
     */
    public List<EffectClass> effects = new ArrayList();
    EffectAdapter adapter;
    NetworkMonitor networkMonitor;
    Boolean refreshed;
    boolean hasEffects;
    /**
     * Set just before a list request is enqueued and cleared in both callbacks, so a second
     * loadEffects call while one is in flight does nothing.
     */
    boolean loading = false;
    private ImageView loadingImage;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefresh;
    RelativeLayout noInternetLayout;
    ImageView backButton;
    RecyclerView recyclerView;
    LinearLayout progressContainer;
    ImageView clearButton;
    EditText searchEdit;

    public ParticlelySearch() {
        SortOrder.HOT.getValue();
        Boolean.valueOf(true);
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus in the
     * given activity.
     */
    private void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; the
     * loading image gets the raw loading resource through Glide.
     */
    private void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_frame_list);
        this.progressContainer = (LinearLayout) findViewById(R.id.lv_progress_container);
        this.loadingImage = (ImageView) findViewById(R.id.loadingImg);
        Glide.with(this).load(Integer.valueOf(R.raw.loading)).into(this.loadingImage);
        this.noInternetLayout = (RelativeLayout) findViewById(R.id.rv_no_internet);
    }

    /**
     * Called by the NetworkMonitor. On reconnect, an empty adapter triggers a new load, while a
     * filled one just gets its grid shown again; losing the connection hides the grid behind the
     * progress view.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            // An empty adapter means the earlier load never delivered items, so reconnecting is
            // the point to fetch them again.
            if (this.adapter != null && this.adapter.getItemCount() == 0) {
                loadEffects(AppState.CATEGORY_TYPE);
                return;
            }
            if (this.adapter != null) {
                hideProgress();
            }
            return;
        }
        // The grid stays hidden until a reconnect or a completed load calls hideProgress.
        showProgress();
    }

    /**
     * showProgress and hideProgress always give the grid and the progress container opposite
     * visibilities.
     */
    void showProgress() {
        this.recyclerView.setVisibility(View.GONE);
        this.progressContainer.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        this.progressContainer.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the grid from scratch: a new two-column layout manager and a new empty adapter, so
     * any earlier items and any active filter are dropped before loadEffects fetches again.
     * swipeRefresh must already be assigned, because the first step stops its spinner.
     */
    void setupList() {
        this.swipeRefresh.setRefreshing(false);
        this.gridLayoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.adapter = new EffectAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        loadEffects(AppState.CATEGORY_TYPE);
    }

    /**
     * Online, it shows the progress view and enqueues one request for the fixed "Trending.json"
     * list; offline, it hides the grid and opens a blocking dialog whose tap retries this same
     * method, which checks connectivity again and may show the dialog again.
     */
    void loadEffects(String category) {
        if (AppDirs.isOnline(this)) {
            if (!this.loading) {
                showProgress();
                this.loading = true;
                ApiClient.getInstance().create(VideoStatusService.class).getEffectsList("Trending.json").enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                    @Override
                    public void onFailure(Call<ResponseData<List<EffectClass>>> apiCall, Throwable t) {
                        // Only the flag is reset here, so a later call, for example from a
                        // reconnect, can send a new request.
                        ParticlelySearch.this.loading = false;
                        Log.d("TAG", "ResponseData = " + t.toString());
                    }

                    @Override
                    public void onResponse(Call<ResponseData<List<EffectClass>>> apiCall, Response<ResponseData<List<EffectClass>>> apiResponse) {
                        // Any exception while reading the body, such as a null data list, is
                        // printed and leaves the adapter unchanged.
                        try {
                            // The progress view is hidden and the flag cleared before the success
                            // check, so an unsuccessful HTTP status still shows the grid and
                            // allows a retry.
                            ParticlelySearch.this.hideProgress();
                            ParticlelySearch.this.loading = false;
                            if (apiResponse.isSuccessful()) {
                                if (ParticlelySearch.this.recyclerView.getVisibility() == View.GONE) {
                                    ParticlelySearch.this.noInternetLayout.setVisibility(View.GONE);
                                }
                                // A response with three effects gives true, and setEffects makes
                                // those three the adapter's lists; an empty response gives false,
                                // and addEffects with an empty list appends nothing but still
                                // refreshes the backup and redraws.
                                boolean hasEffects = !apiResponse.body().getData().isEmpty();
                                ParticlelySearch.this.hasEffects = hasEffects;
                                ParticlelySearch.this.effects = apiResponse.body().getData();
                                if (hasEffects) {
                                    ParticlelySearch.this.adapter.setEffects(ParticlelySearch.this.effects);
                                    return;
                                }
                                ParticlelySearch.this.adapter.addEffects(ParticlelySearch.this.effects);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.noInternetLayout.setVisibility(View.GONE);
            final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_nointernet_new);
            // Not cancelable, so the dialog can only be left through the tap target, which
            // retries, or the back key, which leaves the screen.
            dialog.setCancelable(false);
            ((LinearLayout) dialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed before retrying, so a repeated offline result opens a new dialog
                    // instead of stacking on this one.
                    dialog.dismiss();
                    ParticlelySearch.this.loadEffects(AppState.CATEGORY_TYPE);
                }
            });
            dialog.show();
            // Attached after show(); it still takes effect for later key presses while the dialog
            // is open.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Only the back key is consumed: it closes the dialog and runs the activity's
                    // back action; every other key passes through.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    dialog.dismiss();
                    ParticlelySearch.this.onBackPressed();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The order matters: views must be found before listeners use them, swipeRefresh must
        // exist before setupList, and setupList creates the adapter that the text watcher filters.
        super.onCreate(bundle);
        setContentView(R.layout.activity_search2);
        initViews();
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParticlelySearch.this.onBackPressed();
            }
        });
        this.searchEdit = (EditText) findViewById(R.id.editComplentid);


        // Losing focus on the search field is the point where the keyboard is hidden.
        this.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ParticlelySearch.this.hideKeyboard(ParticlelySearch.this);
                }
            }
        });
        this.clearButton = (ImageView) findViewById(R.id.cleartext);
        ImageView imageView = (ImageView) findViewById(R.id.searchh);
        this.clearButton.setVisibility(View.GONE);
        // Clearing the text also fires the text watcher, which then runs the filter with an empty
        // query and restores the full list.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParticlelySearch.this.searchEdit.setText("");
                ParticlelySearch.this.clearButton.setVisibility(View.GONE);
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each change runs a new filter pass over the adapter's master list; the grid is
                // updated when the filter publishes its results on the main thread.
                ParticlelySearch.this.adapter.getFilter().filter(charSequence);
                ParticlelySearch.this.clearButton.setVisibility(View.VISIBLE);
                // The clear button is shown for any text and hidden again only when the field
                // becomes empty.
                if (charSequence.length() == 0) {
                    ParticlelySearch.this.clearButton.setVisibility(View.GONE);
                }
            }
        });
        // The monitor is obtained through getInstance, so it outlives this screen; the matching
        // removeListener in onDestroy keeps it from calling back into a destroyed activity.
        this.networkMonitor = NetworkMonitor.getInstance();
        this.networkMonitor.addListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.notification_color);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull rebuilds the adapter and reloads, then stops the spinner at once rather
                // than waiting for the response; if a request is still in flight the loading flag
                // makes the new load a no-op.
                ParticlelySearch.this.setupList();
                ParticlelySearch.this.recyclerView.setVisibility(View.VISIBLE);
                ParticlelySearch.this.refreshed = true;
                ParticlelySearch.this.swipeRefresh.setRefreshing(false);
            }
        });
        // The initial load; the grid is made visible right after, though loadEffects has just
        // switched it to the progress view.
        setupList();
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no connection callback arrives during or
        // after destruction.
        this.networkMonitor.removeListener(this);
        super.onDestroy();
    }

    /**
     * Maps each order to a fixed integer code that differs from declaration order: NEWEST is 3
     * although it is declared first.
     */
    public enum SortOrder {
        NEWEST(3),
        HOT(2),
        RANDOM(1),
        OLDEST(4);

        int value;

        private SortOrder(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Keeps three lists: effects is the master list the filter searches, filteredEffects is what
     * the grid counts and binds, and effectsBackup is a separate copy of the master list. It also
     * drives the per-item download flow through a dialog and two background tasks.
     */
    public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        /**
         * Overwritten on every bind and again on a download tap; the download steps read it, so it
         * must be set by the tap before they run.
         */
        EffectClass selectedEffect;
        /**
         * Set only by the download tap; OutputFileTask reads it to resolve the folder, and a null
         * value makes that task skip its work.
         */
        EffectClass pendingEffect;
        Context context;
        DownloadRequest downloadRequest;
        Dialog downloadDialog;
        RoundedHorizontalProgressBar downloadProgressBar;
        TextView downloadProgressText;
        String outputPath;
        int downloadId;

        private List<EffectClass> effects = new ArrayList();
        private List<EffectClass> effectsBackup = new ArrayList();
        private List<EffectClass> filteredEffects = new ArrayList();
        /**
         * Starts true; the cancel button sets it to false so DownloadTask stops reading, and a
         * cancelled or failed download sets it back to true.
         */
        private boolean downloading = true;
        /**
         * Set by OutputFileTask from the asset URL and reused as the sub-path for the temp zip,
         * the asset folder and the unzip target.
         */
        String folderName = "";

        /**
         * Gives ad callbacks, which run inside anonymous classes, a direct reference to the owning
         * activity.
         */
        final ParticlelySearch getOwner() {
            return ParticlelySearch.this;
        }

        /**
         * The context must be the owning activity: later code casts it to Activity and to
         * ParticlelySearch.
         */
        public EffectAdapter(Context context) {
            BaseActivity.Mode mode = BaseActivity.Mode.NONE;
            this.context = context;
        }

        @SuppressLint("Range")
        private boolean hasStoragePermission() {
            // Both storage permissions must already be granted; this only checks them and never
            // requests them.
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public int getItemCount() {
            // The grid's size follows the filtered list, so an active search shrinks it while the
            // master list stays whole.
            return this.filteredEffects.size();
        }

        /**
         * Appends to both the master and the shown list, then rebuilds the backup as a copy of the
         * master list before redrawing.
         */
        public void addEffects(List<EffectClass> list) {
            this.effects.addAll(list);
            this.filteredEffects.addAll(list);
            this.effectsBackup.clear();
            this.effectsBackup.addAll(this.effects);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_video_list, viewGroup, false));
        }

        /**
         * Sizes the thumbnail from the screen width, fills the text fields, cycles the background
         * and wires the preview and download taps. The position is captured when the row is bound,
         * and both tap handlers index filteredEffects with it when tapped.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Half the screen width minus 16 dp per cell: a 1080 px wide screen where 16 dp is 48
            // px gives 540 - 48 = 492 px.
            int itemWidth = (displayMetrics.widthPixels / 2) - AppDirs.dpToPx((Activity) context, 16.0f);
            ViewGroup.LayoutParams layoutParams = effectViewHolder.thumbnail.getLayoutParams();
            try {
                // An out-of-range position is ignored here, leaving the item from the previous
                // bind in selectedEffect.
                this.selectedEffect = this.filteredEffects.get(position);
            } catch (Exception ignored) {
            }
            ((Activity) context).getIntent().getStringExtra(IntentKeys.EXTRA_KEY);
            this.selectedEffect.getVideo_url();
            // With an item width of 492, a 540-wide effect gets 492 * 16 / 9 = 874 px and any
            // other gets 492 * 9 / 16 = 276 px, both truncated by integer division.
            layoutParams.height = computeHeight(this.selectedEffect.getWidth(), itemWidth);
            effectViewHolder.thumbnail.setLayoutParams(layoutParams);
            this.selectedEffect.getWidth();
            Glide.with(context).load(this.selectedEffect.getImage_url()).apply(GlideOptions.CACHE).into(effectViewHolder.thumbnail);
            effectViewHolder.nameText.setText(this.selectedEffect.getName());
            effectViewHolder.categoryText.setText(this.selectedEffect.getC_name());
            effectViewHolder.countText.setText(Integer.toString(this.selectedEffect.getNo_of_image()));
            // The effect is looked up again at tap time instead of reusing selectedEffect, which
            // later binds overwrite.
            effectViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // every second tap shows an interstitial before the preview
                    ClickCounter.count++;
                    // The counter is a static field, so the count carries over between rows and
                    // between adapter instances.
                    if (ClickCounter.count == 2) {
                        ClickCounter.count = 0;
                        GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelySearch.this, new GoogleAdHelper.AdCloseCallback() {
                            @Override
                            public void onAdDismissed() {
                                ((ParticlelySearch) EffectAdapter.this.context).previewEffect(EffectAdapter.this.filteredEffects.get(position), "");
                            }
                        });
                    } else {
                        ((ParticlelySearch) EffectAdapter.this.context).previewEffect(EffectAdapter.this.filteredEffects.get(position), "");
                    }
                }
            });
            // Five backgrounds repeat down the list: position 7 gives 7 % 5 = 2 and uses the third
            // one.
            int colorIndex = position % 5;
            if (colorIndex == 0) {
                effectViewHolder.backgroundLayout.setBackgroundResource(R.drawable.bgg);
            } else if (colorIndex == 1) {
                effectViewHolder.backgroundLayout.setBackgroundResource(R.drawable.bgg2);
            } else if (colorIndex == 2) {
                effectViewHolder.backgroundLayout.setBackgroundResource(R.drawable.bgg3);
            } else if (colorIndex == 3) {
                effectViewHolder.backgroundLayout.setBackgroundResource(R.drawable.bgg4);
            } else if (colorIndex == 4) {
                effectViewHolder.backgroundLayout.setBackgroundResource(R.drawable.bgg5);
            }
            // Both effect fields are set to the tapped item before the dialog is built, because
            // prepareDownloadDialog only builds when selectedEffect is set and reads the name from
            // pendingEffect.
            effectViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EffectAdapter.this.selectedEffect = EffectAdapter.this.filteredEffects.get(position);
                    EffectAdapter.this.pendingEffect = EffectAdapter.this.filteredEffects.get(position);
                    // The dialog must exist before OutputFileTask finishes, since startDownload
                    // shows it and hands its progress views to DownloadTask.
                    EffectAdapter.this.prepareDownloadDialog();
                    new OutputFileTask().execute(new Void[0]);
                }
            });
        }

        /**
         * Both shown and master fields take the given list object itself; only effectsBackup is a
         * separate copy.
         */
        public void setEffects(List<EffectClass> list) {
            effects = list;
            filteredEffects = list;
            effectsBackup.clear();
            this.effectsBackup.addAll(this.effects);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's views once per inflated layout so binding only updates their contents.
         */
        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail, downloadButton, loadingImage;
            TextView categoryText, nameText, countText;
            RelativeLayout backgroundLayout;

            EffectViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.iv_theme_image);
                downloadButton = (ImageView) view.findViewById(R.id.downloadvid);
                loadingImage = (ImageView) view.findViewById(R.id.loadingImg);
                categoryText = (TextView) view.findViewById(R.id.cat_name);
                // Each holder starts the animated loading resource in its own loading image when
                // it is created.
                Glide.with(context).load(Integer.valueOf(R.raw.loading)).into(loadingImage);
                nameText = (TextView) view.findViewById(R.id.tv_theme_name);
                backgroundLayout = (RelativeLayout) view.findViewById(R.id.bgmian);
                countText = (TextView) view.findViewById(R.id.no_image);
            }
        }

        // 540-wide effects are portrait (16:9), all others landscape (9:16)
        private int computeHeight(int width, int itemWidth) {
            // Only an exact width of 540 gets the tall shape; 541 or 1080 both take the wide one.
            if (width == 540) {
                return (itemWidth * 16) / 9;
            }
            return (itemWidth * 9) / 16;
        }

        // resolves the effect's folder and looks for an already rendered output.mp4, then checks
        // and downloads
        private class OutputFileTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // A null pending effect leaves folderName at its previous value, which the later
                // download steps then use.
                EffectClass effectClass = EffectAdapter.this.pendingEffect;
                if (effectClass == null) {
                    return null;
                }
                // Runs off the main thread, so the folder name is ready before onPostExecute
                // continues the flow.
                EffectAdapter.this.folderName = AppDirs.getFolderName(effectClass.getAsset_url());
                File file = new File(AppDirs.getAssetDir((Activity) EffectAdapter.this.context) + EffectAdapter.this.folderName);
                // A missing folder means the effect was never unpacked; outputPath keeps its
                // previous value.
                if (!file.exists()) {
                    return null;
                }
                // Stops at the first child named output.mp4 and stores its absolute path.
                for (File child : file.listFiles()) {
                    if (child.getName().equals("output.mp4")) {
                        EffectAdapter.this.outputPath = child.getAbsolutePath();
                        return null;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread once the background step has finished, so folderName is
                // set before checkAndDownload uses it.
                EffectAdapter.this.checkAndDownload();
            }
        }

        /**
         * Permissions are checked first, then the connection; offline, a dialog whose tap re-runs
         * this method, checking both again. Without permission only a toast is shown and nothing
         * is downloaded.
         */
        void checkAndDownload() {
            if (hasStoragePermission()) {
                if (NetworkUtils.isConnected(context)) {
                    startDownload();
                } else {
                    // Unlike the list's offline dialog, this one is left cancelable, so back or an
                    // outside tap closes it without a retry.
                    final Dialog dialog = new Dialog(context, R.style.ios_sheet_style);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setContentView(R.layout.dialog_nointernet_new);
                    ((LinearLayout) dialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            EffectAdapter.this.checkAndDownload();
                        }
                    });
                    dialog.show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.no_permission_text), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Reports the download to the server, then opens the effect directly if its asset folder
         * already exists; otherwise shows the progress dialog and starts the zip download into the
         * temp directory under the same folder name.
         */
        public void startDownload() {
            // The response is ignored and a failure only logged, so this call never blocks or
            // changes the download.
            ApiClient.getInstance().create(VideoStatusService.class).videoCount(selectedEffect.getId()).enqueue(new Callback<ResponseData>() {
                @Override
                public void onFailure(Call<ResponseData> apiCall, Throwable t) {
                    Log.e("spideronerror: ", t.getMessage());
                }

                @Override
                public void onResponse(Call<ResponseData> apiCall, Response<ResponseData> apiResponse) {
                }
            });
            // An existing asset folder counts as already downloaded, and no network transfer
            // happens.
            File file = new File(AppDirs.getAssetDir((Activity) context) + folderName);
            if (file.exists()) {
                ParticlelySearch.this.openEffect(selectedEffect);
                return;
            }
            downloadDialog.show();
            new DownloadTask(selectedEffect.getAsset_url(), AppDirs.getTempDir((Activity) context) + folderName, downloadProgressText, selectedEffect.getAssets_size(), downloadProgressBar, downloadDialog).execute(new String[0]);
        }

        /**
         * Builds a fresh download request and progress dialog on every download tap; nothing is
         * built when selectedEffect is null.
         */
        public void prepareDownloadDialog() {
            if (selectedEffect != null) {
                DownloadRequest.Builder builder = new DownloadRequest.Builder();
                builder.setContext(context);
                builder.setHttpClient(HttpClientFactory.create(new HttpRequestBuilder.Builder().build()));
                // The request is configured for three threads; the zip itself is fetched by
                // DownloadTask.
                builder.setThreadCount(3);
                downloadRequest = builder.build();
                downloadDialog = new Dialog(context, R.style.ios_sheet_style);
                downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                downloadDialog.setContentView(R.layout.download_dialog_neww);
                downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                downloadDialog.setCanceledOnTouchOutside(false);
                downloadDialog.setCancelable(false);
                // Any dismissal, including the one after a finished download, cancels the request
                // under the stored downloadId.
                downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        EffectAdapter.this.downloadRequest.cancel(EffectAdapter.this.downloadId);
                    }
                });
                ((TextView) downloadDialog.findViewById(R.id.tv_effect_name)).setText(EffectAdapter.this.pendingEffect.getName());
                downloadProgressBar = (RoundedHorizontalProgressBar) downloadDialog.findViewById(R.id.rh_progress_bar);
                downloadProgressText = (TextView) downloadDialog.findViewById(R.id.download_progress);
                downloadProgressText = (TextView) downloadDialog.findViewById(R.id.download_progress);
                // Clearing the flag makes the running DownloadTask leave its loop at the next
                // chunk; cancel() then dismisses the dialog, which fires the dismiss listener
                // above.
                downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EffectAdapter.this.downloading = false;
                        EffectAdapter.this.downloadDialog.cancel();
                    }
                });
            }
        }

        /**
         * Streams the zip to outputFile in 1 KB chunks, reporting percent against totalSize, then
         * unpacks it into the asset folder and opens the effect, or resets the dialog and deletes
         * the file if the download was stopped or failed.
         */
        @SuppressLint("StaticFieldLeak")
        class DownloadTask extends AsyncTask<String, String, String> {
            Dialog dialog;
            RoundedHorizontalProgressBar progressBar;
            TextView percentText;
            /**
             * Expected size taken from the effect's assets_size; the percent only reads true if it
             * is in bytes, since the loop counts bytes read.
             */
            int totalSize;

            String outputFile;
            String url;

            DownloadTask(String url, String outputFile, TextView percentText, int totalSize, RoundedHorizontalProgressBar progressBar, Dialog dialog) {
                this.outputFile = outputFile;
                this.url = url;
                this.percentText = percentText;
                this.totalSize = totalSize;
                this.progressBar = progressBar;
                this.dialog = dialog;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            /**
             * Returns null on every path; the result is judged in onPostExecute by whether the
             * file exists and the flag is still set.
             */
            @Override
            protected String doInBackground(String... params) {
                try {
                    URL downloadUrl = new URL(url);
                    URLConnection connection = downloadUrl.openConnection();
                    connection.connect();
                    connection.getContentLength();
                    InputStream input = new BufferedInputStream(downloadUrl.openStream(), 8192);
                    OutputStream output = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while (true) {
                        int read = input.read(buffer);
                        // The flag is checked before the chunk is written, so the chunk read when
                        // cancellation is seen is dropped.
                        if (read == -1 || !EffectAdapter.this.downloading) {
                            break;
                        }
                        total += (long) read;
                        // Bytes so far over totalSize: 500,000 of 2,000,000 gives 100 * 500000 /
                        // 2000000 = 25. A totalSize of zero throws ArithmeticException, which the
                        // catch below handles like any other failure.
                        publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) totalSize)))});
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    return null;
                } catch (Exception e) {
                    // Any exception deletes the partial file, which sends onPostExecute to its
                    // reset branch.
                    Log.e("Error: ", "" + e.getMessage());
                    new File(outputFile).delete();
                }
                return null;
            }

            /**
             * Runs on the main thread with the percent as text and moves both the bar and the
             * label.
             */
            @Override
            protected void onProgressUpdate(String... values) {
                try {
                    // Values above 100, which a totalSize smaller than the real file produces, are
                    // shown as 100%.
                    if (Integer.parseInt(values[0]) <= 100) {
                        progressBar.setProgress(Integer.parseInt(values[0]));
                        percentText.setText(Integer.parseInt(values[0]) + "%");
                    } else {
                        progressBar.setProgress(100);
                        percentText.setText("100%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("Downloading Progress", "===>>>>" + Integer.parseInt(values[0]));
            }

            /**
             * Success needs both the file on disk and an uncancelled flag; only then is the zip
             * unpacked, deleted and the effect opened.
             */
            @Override
            protected void onPostExecute(String result) {
                if (new File(outputFile).exists() && EffectAdapter.this.downloading) {
                    try {
                        // Unpacks into the same asset folder that startDownload checks, so the
                        // next tap on this effect opens it without downloading.
                        ZipUtils.unzip(outputFile, AppDirs.getAssetDir((Activity) EffectAdapter.this.context) + EffectAdapter.this.folderName + File.separator);
                        StringBuilder sb = new StringBuilder();
                        sb.append(" ");
                        sb.append(new File(outputFile).delete());
                        Log.d("DELETED ", sb.toString());
                        // Offline, the effect opens at once with no ad; online, one of two ad
                        // helpers runs first and opens the effect when its ad closes.
                        if (!NetworkChecker.getInstance().isNetworkConnected(ParticlelySearch.this)) {
                            ParticlelySearch.this.openEffect(EffectAdapter.this.selectedEffect);
                        } else if (ThemeResources.enabledFlag) {
                            GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelySearch.this, new GoogleAdHelper.AdCloseCallback() {
                                @Override
                                public void onAdDismissed() {
                                    ThemeResources.enabledFlag = false;
                                    EffectAdapter.this.getOwner().openEffect(EffectAdapter.this.selectedEffect);
                                }
                            });
                        } else {
                            FacebookAdHelper.getInstance().showAdWithLoader(ParticlelySearch.this, new FacebookAdHelper.InterstitialCloseCallback() {
                                @Override
                                public void onAdClosed() {
                                    ThemeResources.enabledFlag = true;
                                    EffectAdapter.this.getOwner().openEffect(EffectAdapter.this.selectedEffect);
                                }
                            });
                        }
                        // Dismissing here also triggers the dialog's dismiss listener, which
                        // cancels the download request by id.
                        dialog.dismiss();
                    } catch (Error e) {
                        Log.e("IOEXCEPTION: ", e.toString());
                    }
                } else {
                    // cancelled or failed: reset the dialog and drop any partial file
                    EffectAdapter.this.downloading = true;
                    // Resets the progress views for the next download with this dialog.
                    progressBar.setProgress(0);
                    percentText.setText("0 %");
                    new File(outputFile).delete();
                    dialog.dismiss();
                }
            }
        }

        /**
         * Returns a new Filter on every call; it matches the typed text, ignoring case, against
         * each effect's name and category name in the master list.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String query = charSequence.toString();
                    // runs on the filter's own thread: the list the adapter shows is only replaced
                    // in publishResults, on the main thread
                    List<EffectClass> filtered;
                    // An empty query returns the master list object itself, so the grid shows
                    // every effect again.
                    if (query.isEmpty()) {
                        filtered = EffectAdapter.this.effects;
                    } else {
                        ArrayList matches = new ArrayList();
                        for (EffectClass effect : EffectAdapter.this.effects) {
                            // A substring test on either field: "love" matches a name "Lovely
                            // Night" or a category "Love Songs".
                            if (effect.getName().toLowerCase().contains(query.toLowerCase()) || effect.getC_name().toLowerCase().contains(query.toLowerCase())) {
                                matches.add(effect);
                            }
                        }
                        filtered = matches;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    try {
                        // Replaces the shown list with the filter's result before redrawing; an
                        // exception here is ignored and the previous list stays shown.
                        EffectAdapter.this.filteredEffects = (ArrayList) filterResults.values;
                        EffectAdapter.this.notifyDataSetChanged();
                    } catch (Exception ignored) {
                    }
                }
            };
        }
    }
}
