/*
 * Runs the home screen, which lists effect categories and effects fetched through a Retrofit
 * service and downloads an effect's asset archive before opening it. onCreate binds the views,
 * starts the ad loads and calls loadCategories and setupEffectList, whose callbacks fill a
 * horizontal CategoryAdapter and a two-column EffectAdapter. Effects live in the static
 * effectList, which the adapter, EffectClickListener and PostAdPlayHandler all index by position.
 * A download tap runs prepareDownloadDialog, then OutputFileTask, then checkAndDownload and
 * startDownload. These either open an already unpacked folder or run DownloadTask to fetch, unzip
 * and open it, showing an interstitial from one of two ad networks when online.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.material.navigation.NavigationView;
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
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.res.dimen.AdLoader;
import app.res.dimen.BaseActivity;
import app.res.dimen.NetworkMonitor;
import app.res.dimen.NetworkStateListener;
import app.res.dimen.IntentKeys;
import retrofit2.Call;
import app.res.dimen.AppDirs;
import app.res.dimen.ApiClient;
import retrofit2.Callback;
import app.res.dimen.ZipUtils;
import app.res.dimen.GlideOptions;
import app.res.dimen.HttpRequestBuilder;
import app.res.dimen.JsonParser;
import app.res.dimen.DownloadRequest;
import app.res.dimen.HttpClientFactory;
import app.res.dimen.CategoryModel;
import retrofit2.Response;
import app.res.dimen.AppState;
import app.res.dimen.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticlelyHome_page extends BaseActivity implements NetworkStateListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so it outlives the activity and is shared by position with the click listeners; the
     * effects response reassigns it, and every adapter read goes through it.
     */
    public static List<EffectClass> effectList = new ArrayList<>();
    /**
     * Static list handed to CategoryAdapter by reference, so clearing or filling it changes what
     * the category strip shows after the next notify.
     */
    public static ArrayList<CategoryModel> categoryList = new ArrayList<>();
    /**
     * Set while an effects request is in flight and cleared by both of its callbacks; it makes
     * overlapping loadEffects calls do nothing.
     */
    boolean loadingEffects = false;
    /**
     * Doubles as the effects endpoint argument for the default listing and as the category value
     * the search button stores.
     */
    String defaultCategoryFile = "Trending.json";
    CategoryAdapter categoryAdapter;
    EffectAdapter effectAdapter;
    boolean hasEffects;
    ActionBarDrawerToggle drawerToggle;
    NetworkMonitor networkMonitor;
    private ImageView loadingImage, searchButton, secondLoadingImage;
    private com.google.android.gms.ads.formats.NativeAd nativeAd;
    private NativeBannerAd bannerAd;
    private SwipeRefreshLayout swipeRefresh;
    RecyclerView frameList;
    LinearLayout progressContainer;
    RecyclerView carRecyclerView;
    RelativeLayout searchLayout, noInternetLayout;
    private RelativeLayout loadingLayout, adTextLayout;
    View rowsView;

    public ParticlelyHome_page() {
        Boolean.valueOf(true);
    }

    @SuppressLint("Range")
    private void requestStoragePermission() {
        // The request is made only when both checks report not granted; request code 1 is passed
        // along with the result.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        Intent i;
        // Starts the home activity anew and finishes this one, so this screen is not left behind
        // it on the back stack.
        if (id == R.id.nav_home) {
            startActivity(new Intent(this, ParticlelyHomeActivity.class));
            finish();
        } else if (id == R.id.nav_creation) {
            i = new Intent(this, ParticlelyMyCreationActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_rate) {
            // Tries the store app first, using the market: scheme with the package name; the flags
            // keep the store view out of this task's history.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            i = new Intent("android.intent.action.VIEW", uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // When no app handles the market: scheme, ActivityNotFoundException falls back to the
            // same listing opened as a web page.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.nav_share) {
            try {
                // Builds a plain-text share with the app name as subject and a store link; a
                // failure in the chooser is swallowed.
                i = new Intent("android.intent.action.SEND");
                i.setType("text/plain");
                i.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.welrelor.lyrical.ly" + "\n\n";
                i.putExtra("android.intent.extra.TEXT", sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_more) {
            i = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
            startActivity(i);
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Reached for every item, so the drawer always closes and the selection is always reported
        // as handled.
        return true;
    }


    /**
     * Asks the service for the category index and rebuilds the horizontal category strip from it;
     * the loading layout stays visible until the request succeeds or fails. carRecyclerView, which
     * the callback uses, is bound further down in onCreate, so this call must stay asynchronous.
     */
    public void loadCategories() {
        categoryList.clear();
        loadingLayout.setVisibility(View.VISIBLE);
        ApiClient.getInstance().create(VideoStatusService.class)
                .getVideoList("catname.json")
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Cleared again here because onCreate and swipe refresh can each start a
                        // request; each response then rebuilds the list from scratch instead of
                        // adding to an earlier one.
                        categoryList.clear();
                        rowsView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            try {
                                // Expects an object with a "category" array whose entries hold
                                // "name" and "imageUrl"; if a key is missing, the JSONException
                                // stops the loop and the adapter is not rebuilt.
                                String json           = new JsonParser().read(response.body());
                                try {
                                    JSONObject obj      = new JSONObject(json);
                                    JSONArray jsonArray = obj.getJSONArray("category");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject   = jsonArray.getJSONObject(i);
                                        String name             = jsonObject.getString("name");
                                        String thumbnail_url    = jsonObject.getString("imageUrl");
                                        CategoryModel listModel = new CategoryModel();
                                        listModel.setImageUrl(thumbnail_url);
                                        listModel.setName(name);
                                        categoryList.add(listModel);
                                    }
                                    // A new adapter and layout manager are set on each successful
                                    // response, so the strip always shows the list built by the
                                    // latest one.
                                    categoryAdapter = new CategoryAdapter(ParticlelyHome_page.this, categoryList);
                                    carRecyclerView.setLayoutManager(new LinearLayoutManager(ParticlelyHome_page.this, LinearLayoutManager.HORIZONTAL, false));
                                    carRecyclerView.setAdapter(categoryAdapter);
                                    categoryAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // On failure only the loading layout is hidden; categoryList stays as
                        // cleared at the start of the call.
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Loads the effects for a category name when online, or shows a no-internet sheet when
     * offline. A successful response shuffles the list and hands it to effectAdapter.
     */
    void loadEffects(String categoryName) {
        if (AppDirs.isOnline(this)) {
            // Drops the call while a request is still running, so a second trigger, such as a
            // connection change during the first load, starts no duplicate request.
            if (!loadingEffects) {
                noInternetLayout.setVisibility(View.GONE);
                showProgress();
                loadingEffects = true;
                ApiClient.getInstance().create(VideoStatusService.class)
                        .getEffectsList(categoryName).enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                    @Override
                    public void onResponse(Call<ResponseData<List<EffectClass>>> call, Response<ResponseData<List<EffectClass>>> response) {
                        try {
                            hideProgress();
                            // Reset before the response is checked, so an unsuccessful or
                            // malformed response still lets the next call run.
                            loadingEffects = false;
                            if (response.isSuccessful()) {
                                if (frameList.getVisibility() == View.GONE) {
                                    noInternetLayout.setVisibility(View.GONE);
                                }
                                // Read before effectList is reassigned; for example, a response of
                                // 12 effects sets hasEffects true and replaces the adapter
                                // contents with all 12 in random order.
                                hasEffects = !response.body().getData().isEmpty();
                                effectList = response.body().getData();
                                if (hasEffects) {
                                    Collections.shuffle(effectList);
                                    effectAdapter.replaceEffects(effectList);
                                } else {
                                    Collections.shuffle(effectList);
                                    effectAdapter.appendEffects(effectList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                        loadingEffects = false;
                        Log.d("TAG", "ResponseData = " + t.toString());
                    }
                });
            }
        } else {
            // Offline path: the list is hidden behind the no-internet layout and a sheet opens
            // that cannot be dismissed by tapping outside.
            frameList.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
            final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_nointernet_new);
            dialog.setCancelable(false);
            ((LinearLayout) dialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Retries with the default category file rather than the categoryName of this
                    // call.
                    loadEffects(defaultCategoryFile);
                }
            });
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back closes the sheet and runs this activity's back handling, which returns
                    // to the home activity unless the drawer is open.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Pairs with showProgress: exactly one of the list and the progress container is visible after
     * either call.
     */
    void hideProgress() {
        progressContainer.setVisibility(View.GONE);
        frameList.setVisibility(View.VISIBLE);
    }

    void showProgress() {
        frameList.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        frameList = findViewById(R.id.rv_frame_list);
        progressContainer = findViewById(R.id.lv_progress_container);
        loadingImage = findViewById(R.id.loadingImg);
        secondLoadingImage = findViewById(R.id.loadingImg2);
        noInternetLayout = findViewById(R.id.rv_no_internet);
    }

    /**
     * Called by NetworkMonitor. Reconnecting with an empty adapter reloads the default effects;
     * reconnecting with data just reveals the list; losing the connection hides the list behind
     * the progress view. Before setupEffectList has run the adapter is null, so a reconnect then
     * changes nothing.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        if (connected) {
            if (effectAdapter != null && effectAdapter.getItemCount() == 0) {
                loadEffects(defaultCategoryFile);
            } else if (effectAdapter != null) {
                hideProgress();
            }
        } else {
            showProgress();
        }

    }

    /**
     * Builds a fresh two-column staggered grid and a new EffectAdapter each time it runs, then
     * requests the default effects; swipe refresh calls it again, replacing the earlier adapter.
     */
    void setupEffectList() {
        swipeRefresh.setRefreshing(false);
        frameList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        effectAdapter = new EffectAdapter(this);
        frameList.setAdapter(effectAdapter);
        loadEffects(defaultCategoryFile);
    }

    /**
     * An open drawer is closed first; otherwise the home activity is started and this one
     * finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            startActivity( new Intent(ParticlelyHome_page.this, ParticlelyHomeActivity.class ));
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_page2);
        searchButton = (ImageView) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stores the default category for the search screen to read from shared
                    // AppState.
                    AppState.CATEGORY_TYPE = defaultCategoryFile;
                } catch (Exception e) {
                }
                Intent i = new Intent(ParticlelyHome_page.this, ParticlelySearch.class);
                startActivity(i);
            }
        });

        rowsView = findViewById(R.id.rows);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ll_ad);
        loadingLayout = findViewById(R.id.loadjson);
        adTextLayout = findViewById(R.id.adtext);
        // Native banner ad; once loaded it replaces the adtext placeholder inside
        // banner_container. Errors are ignored, so the placeholder stays visible when no ad
        // arrives.
        bannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adTextLayout.setVisibility(View.GONE);
                View adView = NativeBannerAdView.render(ParticlelyHome_page.this, bannerAd, NativeBannerAdView.Type.HEIGHT_100);
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();

        // Starts a separate ad load through the project's AdLoader for this activity.
        AdLoader adLoader = new AdLoader(this);
        adLoader.load();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The built-in hamburger indicator is turned off in favour of a custom drawable, so the
        // toolbar click listener below has to open the drawer itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.navmav);
        // A scrim colour of 0 is fully transparent, so the content behind the open drawer is not
        // dimmed.
        drawerLayout.setScrimColor(0);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        drawerLayout.setDrawerListener(drawerToggle);
        // Binds frameList, progressContainer and the loading images before anything below can show
        // or hide them.
        bindViews();
        loadCategories();

        Glide.with(ParticlelyHome_page.this).load(Integer.valueOf(R.raw.loading)).into(loadingImage);
        Glide.with(ParticlelyHome_page.this).load(Integer.valueOf(R.raw.loading)).into(secondLoadingImage);

        // Registered after bindViews, so onConnectionChanged finds frameList and progressContainer
        // already bound; onDestroy removes it again.
        networkMonitor = NetworkMonitor.getInstance();
        networkMonitor.addListener(this);
        requestStoragePermission();
        carRecyclerView = (RecyclerView) findViewById(R.id.car_recyview);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.notification_color);
        // A pull repeats the start-up loading: a new effects adapter and request, then a fresh
        // category request, and the spinner is stopped at once rather than when data arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setupEffectList();
                Collections.shuffle(effectList);
                frameList.setVisibility(View.VISIBLE);
                loadCategories();
                swipeRefresh.setRefreshing(false);
            }
        });

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ParticlelyHome_page.this, ParticlelySearchActivity.class));
            }
        });

        // Initial load: the effects grid and the categories are both requested here, and the async
        // responses fill them later.
        setupEffectList();
        Collections.shuffle(effectList);
        frameList.setVisibility(View.VISIBLE);
        loadCategories();
    }


    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Unregisters from the shared monitor so it no longer calls back into this destroyed
        // activity.
        networkMonitor.removeListener(this);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        // When the toggle consumes the item, the drawer indicator is switched back on.
        if (drawerToggle.onOptionsItemSelected(menuItem)) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Grid adapter for effects. It also owns the download flow: the per-download dialog, its
     * progress views, the cancel flag and the folder name of the chosen effect.
     */
    public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        RoundedHorizontalProgressBar downloadProgressBar;
        TextView downloadProgressText;
        EffectClass pendingEffect;
        String outputPath;
        Dialog downloadDialog;
        int downloadId;
        EffectClass selectedEffect;
        String assetFolder = "";
        DownloadRequest downloadRequest;
        /**
         * Starts true; the cancel button clears it, which stops DownloadTask's read loop, and
         * DownloadTask sets it back to true when it finishes after a cancel.
         */
        private boolean downloading = true;
        /**
         * A private copy refreshed by replaceEffects and appendEffects; item count and binding
         * read ParticlelyHome_page.effectList instead.
         */
        private List<EffectClass> effects = new ArrayList();
        private int viewType = 0;
        Context context;

        public EffectAdapter(Context context) {
            BaseActivity.Mode mode = BaseActivity.Mode.NONE;
            this.context = context;
        }

        /**
         * Adds the given effects to the shared static list, then mirrors the whole list into the
         * local copy and redraws every row.
         */
        public void appendEffects(List<EffectClass> list) {
            ParticlelyHome_page.effectList.addAll(list);
            this.effects.clear();
            this.effects.addAll(ParticlelyHome_page.effectList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int i) {
            return this.viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // getItemViewType always returns viewType, so this branch is the one taken and every
            // row uses the video list layout.
            if (i == this.viewType) {
                return new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_home_video_list, viewGroup, false));
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared static list, so any change to effectList must be
            // followed by a notify call before the grid binds again.
            return ParticlelyHome_page.effectList.size();
        }

        /**
         * Makes the given list the shared effectList itself, so later changes to that list object
         * show up in the grid.
         */
        public void replaceEffects(List<EffectClass> list) {
            ParticlelyHome_page.effectList = list;
            this.effects.clear();
            this.effects.addAll(ParticlelyHome_page.effectList);
            notifyDataSetChanged();
        }

        @SuppressLint("Range")
        private boolean hasStoragePermission() {
            // Both read and write permissions must be granted; if either is missing the download
            // flow shows a toast instead.
            if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == this.viewType) {
                EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
                // This shared field is overwritten on every bind, so after scrolling it holds
                // whichever row was bound last, not the row that was tapped.
                this.selectedEffect = ParticlelyHome_page.effectList.get(position);
                ((Activity) this.context).getIntent().getStringExtra(IntentKeys.EXTRA_KEY);
                this.selectedEffect.getVideo_url();
                this.selectedEffect.getWidth();
                Glide.with(this.context).load(this.selectedEffect.getImage_url()).apply(GlideOptions.centerCrop).into(effectViewHolder.thumbnail);

                effectViewHolder.nameText.setText("●" + this.selectedEffect.getName());
                effectViewHolder.categoryText.setText("●" + this.selectedEffect.getC_name());

                effectViewHolder.countText.setText(Integer.toString(this.selectedEffect.getNo_of_image()));

                // A fresh listener per bind captures this row's position for the tap-counter and
                // ad logic.
                effectViewHolder.thumbnail.setOnClickListener(new EffectClickListener(this, position));

                // Cycles through five backgrounds by position; for example, position 7 gives 7 % 5
                // = 2 and uses bgg3.
                if (position % 5 == 0) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg);
                } else if (position % 5 == 1) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg2);
                } else if (position % 5 == 2) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg3);
                } else if (position % 5 == 3) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg4);
                } else if (position % 5 == 4) {
                    effectViewHolder.background.setBackgroundResource(R.drawable.bgg5);
                }

                effectViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-read from the captured position because binding other rows may have
                        // changed selectedEffect; pendingEffect supplies the dialog title.
                        selectedEffect = ParticlelyHome_page.effectList.get(position);
                        pendingEffect = ParticlelyHome_page.effectList.get(position);
                        prepareDownloadDialog();
                        // Order matters: the dialog and its progress views must exist, and
                        // OutputFileTask must set assetFolder, before checkAndDownload reaches
                        // startDownload.
                        new OutputFileTask().execute(new Void[0]);
                    }
                });
            }
        }

        /**
         * Continues the download only with storage permission and a live connection. When offline
         * it shows a sheet whose tap runs this check again, so the user can retry any number of
         * times.
         */
        void checkAndDownload() {
            if (hasStoragePermission()) {
                if (NetworkUtils.isConnected(this.context)) {
                    startDownload();
                    return;
                }
                final Dialog dialog = new Dialog(this.context, R.style.ios_sheet_style);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.dialog_nointernet_new);
                ((LinearLayout) dialog.findViewById(R.id.dialog_ll)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        checkAndDownload();
                    }
                });

                dialog.show();
                return;
            }
            // Without permission the flow ends here with a toast; no permission request is made
            // from the adapter.
            Toast.makeText(this.context, this.context.getString(R.string.no_permission_text), Toast.LENGTH_SHORT).show();
        }

        /**
         * Reports the effect through the videoCount call, whose response is ignored. Then it opens
         * the effect at once if its unpacked folder already exists, and otherwise downloads the
         * archive with the progress dialog.
         */
        public void startDownload() {
            ApiClient.getInstance()
                    .create(VideoStatusService.class)
                    .videoCount(selectedEffect.getId())
                    .enqueue(new Callback<ResponseData>() {
                        @Override
                        public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {

                        }

                        @Override
                        public void onFailure(Call<ResponseData> call, Throwable t) {
                            try {
                                Log.e("spideronerror: ", t.getMessage());
                            } catch (Exception e) {
                                Toast.makeText(context, "Internet connection is slow??", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            StringBuilder stringBuilder = new StringBuilder();
            PrintStream printStream = System.out;
            printStream.println("Input: " + stringBuilder);
            // The unpacked folder is the asset directory plus assetFolder, the same path that
            // DownloadTask unzips into.
            stringBuilder.append(AppDirs.getAssetDir((Activity) this.context)).append(this.assetFolder);
            // An existing folder skips the download and the dialog entirely.
            if (new File(stringBuilder.toString()).exists()) {
                openEffect(this.selectedEffect);
                return;
            }
            this.downloadDialog.show();
            // The archive goes to the temp directory under the same folder name, and the effect's
            // asset size is the denominator for the percentages.
            new DownloadTask(
                    this.selectedEffect.getAsset_url(),
                    AppDirs.getTempDir((Activity) this.context) + this.assetFolder,
                    this.downloadProgressText, this.selectedEffect.getAssets_size(),
                    this.downloadProgressBar,
                    this.downloadDialog).execute(new String[0]);
        }

        /**
         * Holds one grid cell's views; each holder starts the animated loading image as soon as it
         * is created.
         */
        class EffectViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView downloadButton;
            TextView nameText;
            ImageView loadingImage;
            TextView countText;
            TextView categoryText;
            RelativeLayout background;

            EffectViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.iv_theme_image);
                downloadButton = view.findViewById(R.id.downloadvid);
                nameText = (TextView) view.findViewById(R.id.tv_theme_name);
                categoryText = (TextView) view.findViewById(R.id.cat_name);
                countText = view.findViewById(R.id.no_image);
                loadingImage = view.findViewById(R.id.loadingImg);
                Glide.with(context).load(Integer.valueOf(R.raw.loading)).into(loadingImage);
                background = view.findViewById(R.id.bgmian);
            }
        }

        /**
         * Builds a new download request with three threads and a fresh dialog for the tapped
         * effect. It does nothing while selectedEffect is null, which would leave the dialog
         * fields from a previous download in place.
         */
        public void prepareDownloadDialog() {
            if (this.selectedEffect != null) {
                DownloadRequest.Builder requestBuilder = new DownloadRequest.Builder();
                requestBuilder.setContext(this.context);
                requestBuilder.setHttpClient(HttpClientFactory.create(new HttpRequestBuilder.Builder().build()));
                requestBuilder.setThreadCount(3);
                this.downloadRequest = requestBuilder.build();
                this.downloadDialog = new Dialog(this.context, R.style.ios_sheet_style);
                this.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.downloadDialog.setContentView(R.layout.download_dialog_neww);
                this.downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // Neither back nor an outside touch closes the dialog; only the cancel button or
                // the code that finishes the task does.
                this.downloadDialog.setCanceledOnTouchOutside(false);
                this.downloadDialog.setCancelable(false);
                // Any dismissal calls cancel on the download request, including the dismiss after
                // a successful unzip.
                this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        downloadRequest.cancel(downloadId);
                    }
                });

                ((TextView) this.downloadDialog.findViewById(R.id.tv_effect_name)).setText(this.pendingEffect.getName());
                this.downloadProgressBar = (RoundedHorizontalProgressBar) this.downloadDialog.findViewById(R.id.rh_progress_bar);
                this.downloadProgressText = (TextView) this.downloadDialog.findViewById(R.id.download_progress);
                this.downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the flag before cancelling lets the running read loop stop and
                        // onPostExecute take the cleanup path.
                        downloading = false;
                        downloadDialog.cancel();
                    }
                });
            }
        }

        /**
         * Gives EffectClickListener the outer activity, which the ad helper receives instead of
         * the adapter's plain Context.
         */
        final ParticlelyHome_page owner() {
            return ParticlelyHome_page.this;
        }

        /**
         * Works out the effect's folder name from its asset URL and looks for an output.mp4 inside
         * the unpacked folder off the main thread. It then continues the flow on the main thread
         * in onPostExecute.
         */
        private class OutputFileTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (pendingEffect != null) {
                    // assetFolder is written here on the worker thread and read by startDownload
                    // only after onPostExecute, so it is set before any path is built.
                    assetFolder = AppDirs.getFolderName(pendingEffect.getAsset_url());

                    File file = new File(AppDirs.getAssetDir((Activity) context) + assetFolder);
                    if (file.exists()) {
                        File[] listFiles = file.listFiles();
                        int length = listFiles.length;
                        for (int i = 0; i < length; i++) {
                            // Stops at the first output.mp4 and records its absolute path;
                            // outputPath keeps its old value when no such file is found.
                            if (listFiles[i].getName().equals("output.mp4")) {
                                outputPath = listFiles[i].getAbsolutePath();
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
                // Always continues to the permission and network checks, whether or not a folder
                // or output file was found.
                checkAndDownload();
            }
        }

        /**
         * Streams the archive at url into downloadFilePath, publishes a percentage per chunk, then
         * unzips the archive and opens the effect, or cleans up after a cancel.
         */
        @SuppressLint("StaticFieldLeak")
        class DownloadTask extends AsyncTask<String, String, String> {
            String url;
            String downloadFilePath;
            Dialog downloadDialog;
            TextView progressText;
            int totalBytes;
            RoundedHorizontalProgressBar progressBar;

            DownloadTask(String url, String downloadFilePath, TextView progressText, int totalBytes, RoundedHorizontalProgressBar progressBar, Dialog downloadDialog) {
                this.downloadFilePath = downloadFilePath;
                this.url = url;
                this.progressText = progressText;
                this.totalBytes = totalBytes;
                this.progressBar = progressBar;
                this.downloadDialog = downloadDialog;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    URL url = new URL(this.url);
                    URLConnection openConnection = url.openConnection();
                    openConnection.connect();
                    openConnection.getContentLength();
                    // The content length is read and discarded; progress comes from the totalBytes
                    // passed in by the caller.
                    InputStream bufferedInputStream = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream fileOutputStream = new FileOutputStream(this.downloadFilePath);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    while (true) {
                        int read = bufferedInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        } else if (!downloading) {
                            break;
                        } else {
                            total += (long) read;
                            // Percentage of totalBytes; for example, 500,000 bytes read of
                            // 2,000,000 gives 100*500000/2000000 = 25. A totalBytes of 0 makes the
                            // long division throw, which lands in the catch.
                            publishProgress(new String[]{"" + ((int) ((100 * total) / ((long) this.totalBytes)))});
                            fileOutputStream.write(buffer, 0, read);
                        }
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                } catch (Exception e) {
                    Log.e("Error: ", "" + e.getMessage());
                    // Any I/O or URL failure removes the partial file, so onPostExecute finds no
                    // file and takes the reset path.
                    new File(this.downloadFilePath).delete();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                try {
                    // Values over 100, which occur when more bytes arrive than totalBytes, are
                    // shown as 100%.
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

            @Override
            protected void onPostExecute(String result) {
                // Unzips only when the file exists and no cancel happened; otherwise everything is
                // reset for the next download.
                if (new File(this.downloadFilePath).exists() && downloading) {
                    try {
                        // The trailing separator makes the archive's entries land inside the
                        // effect's own folder.
                        String targetDir = AppDirs.getAssetDir((Activity) context) + assetFolder + File.separator;
                        ZipUtils.unzip(this.downloadFilePath, targetDir);
                        Log.d("DELETED ", " " + new File(this.downloadFilePath).delete());
                        // Without a connection the effect opens at once with no ad.
                        boolean networkConnected = NetworkChecker.getInstance().isNetworkConnected(ParticlelyHome_page.this);

                        if (networkConnected) {
                            // alternate between the two ad networks on each download
                            if (ThemeResources.enabledFlag) {
                                // enabledFlag true picks the Google interstitial and is set false
                                // when it closes, so the next download uses the Facebook ad, whose
                                // close sets it back to true. The flag changes only in these close
                                // callbacks.
                                GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyHome_page.this, new GoogleAdHelper.AdCloseCallback() {
                                    @Override
                                    public void onAdDismissed() {
                                        ThemeResources.enabledFlag = false;
                                        openEffect(selectedEffect);
                                    }
                                });
                            } else {
                                FacebookAdHelper.getInstance().showAdWithLoader(ParticlelyHome_page.this, new FacebookAdHelper.InterstitialCloseCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        ThemeResources.enabledFlag = true;
                                        openEffect(selectedEffect);
                                    }
                                });
                            }
                        } else {
                            openEffect(selectedEffect);
                        }
                        // The dialog is dismissed right after the ad is requested, without waiting
                        // for it to close; this also fires the dismiss listener's cancel.
                        this.downloadDialog.dismiss();
                    } catch (Error e) {
                        Log.e("IOEXCEPTION: ", e.toString());
                    }
                } else {
                    // Restores the cancel flag, progress and text, and removes any partial file,
                    // so the next download starts clean.
                    downloading = true;
                    this.progressBar.setProgress(0);
                    this.progressText.setText("0 %");
                    new File(this.downloadFilePath).delete();
                    this.downloadDialog.dismiss();
                }
            }
        }
    }


    /**
     * Horizontal strip of categories. A tap stores the chosen category in AppState and opens the
     * category screen, behind an interstitial when online.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        ArrayList<CategoryModel> categories = new ArrayList();
        CategoryModel selectedCategory;
        Context context;

        public CategoryAdapter(Activity context, ArrayList<CategoryModel> arrayList) {
            this.categories = arrayList;
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        }


        @Override
        public int getItemCount() {
            // A null list gives zero rows rather than an exception.
            if (this.categories != null) {
                return this.categories.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            try {
                this.selectedCategory = this.categories.get(position);
                holder.nameText.setText(this.selectedCategory.getName());
                Glide.with(this.context).load(this.selectedCategory.getImageUrl()).apply(GlideOptions.centerCrop).into(holder.thumbnail);

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The endpoint file is the category name plus ".json"; for example,
                            // "Trending" becomes "Trending.json".
                            AppState.CATEGORY_TYPE = categories.get(position).getName() + ".json";
                            AppState.CATEGORY_TITLE = categories.get(position).getName();
                            AppState.CATEGORY_IMAGE_URL = categories.get(position).getImageUrl();
                        } catch (Exception e) {

                        }

                        // Same alternation as after a download: the Google ad when the shared flag
                        // is true, otherwise Facebook, with each close flipping the flag before
                        // starting the category screen.
                        boolean networkConnected = NetworkChecker.getInstance().isNetworkConnected(ParticlelyHome_page.this);

                        if (networkConnected) {
                            if (ThemeResources.enabledFlag) {
                                GoogleAdHelper.getInstance().loadInterstitialAd(ParticlelyHome_page.this, new GoogleAdHelper.AdCloseCallback() {
                                    @Override
                                    public void onAdDismissed() {
                                        ThemeResources.enabledFlag = false;
                                        Intent intent = new Intent(ParticlelyHome_page.this, ParticlelyCategoryWiseActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                FacebookAdHelper.getInstance().showAdWithLoader(ParticlelyHome_page.this, new FacebookAdHelper.InterstitialCloseCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        ThemeResources.enabledFlag = true;
                                        Intent intent = new Intent(ParticlelyHome_page.this, ParticlelyCategoryWiseActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            Intent i = new Intent(ParticlelyHome_page.this, ParticlelyCategoryWiseActivity.class);
                            startActivity(i);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View outerView;
            // Inflated without a parent, so the item's root layout parameters from its XML are not
            // applied.
            outerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, null);
            return new CategoryViewHolder(outerView);
        }


        /**
         * Holds the thumbnail that takes the tap and the name label.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView thumbnail;

            public CategoryViewHolder(View convertView) {
                super(convertView);
                this.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                this.nameText = (TextView) convertView.findViewById(R.id.cat_name);
            }
        }

    }
}
