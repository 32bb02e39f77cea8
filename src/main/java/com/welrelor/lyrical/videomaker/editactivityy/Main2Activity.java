/*
 * Runs a photo editing screen. It shows the image named by the "uri" extra, lets the user change
 * brightness, effects and background, add stickers and text bitmaps, and send the canvas to a
 * cut-out screen. Glide loads the image into imageViews[0] inside imageContainer, and the
 * brightness bar and effect list filter each ImageView from index 0 to imageCount. Sticker
 * categories come from a remote service: the category strip and the sticker strip are rebuilt from
 * each response, and a tapped sticker is downloaded to a file and added to stickerView. Saving
 * captures the fl1 frame, trims its transparent margins, writes a JPEG and ends the activity with
 * result code 1001. onCreate must assign imageContainer and bounceAnimation before initViews runs,
 * while stickerView is bound afterwards and is only used by listeners that fire later.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.activity.FacebookAdHelper;
import com.welrelor.lyrical.videomaker.activity.GoogleAdHelper;
import com.welrelor.lyrical.videomaker.activity.NetworkChecker;
import com.welrelor.lyrical.videomaker.activity.ThemeResources;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.res.dimen.ApiBuilder;
import app.res.dimen.ApiClient;
import app.res.dimen.AppDirs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import app.res.dimen.BackgroundAdapter;
import app.res.dimen.EditableStickerView;
import app.res.dimen.GlideOptions;
import app.res.dimen.ImageTouchListener;
import app.res.dimen.StickerCategory;
import app.res.dimen.StickerCategoryResponse;
import app.res.dimen.StickerItem;
import app.res.dimen.StickerService;

/**
 * WrongConstant lint checks are suppressed for the whole activity, so visibility constants and
 * similar values passed as plain ints are not flagged.
 */
@SuppressLint({"WrongConstant"})
public class Main2Activity extends AppCompatActivity {
    // Static, so the path of the last written JPEG stays readable after this activity has
    // finished; saveBitmap sets it to the same string as cachedUri.
    public static String savedImagePath;
    // Request code for the gallery picker started from the background list; onActivityResult
    // compares against it to tell that result apart from codes 111 and 100.
    private static int PICK_IMAGE_REQUEST = 1;
    // Static handle to a sticker view that may be in edit mode; it stays null until something
    // assigns it, which is why every use here checks for null first.
    public static EditableStickerView editableStickerView;
    public static EditableTextView editableTextView;
    // One slot only; the brightness and effect loops index from 0 to imageCount inclusive, so
    // imageCount must stay below this length.
    public ImageView[] imageViews = new ImageView[1];
    // A 4x5 matrix in the row-major layout ColorMatrixColorFilter takes; entries 4, 9 and 14 are
    // the constant offsets added to red, green and blue.
    public float[] colorMatrix;
    // Highest filled index of imageViews, not a count of views; 0 means only imageViews[0] is
    // filtered.
    public int imageCount;
    ImageView brightnessIcon;
    ImageView textIcon;
    ImageView backgroundIcon;
    StickerView stickerView;
    ImageView effectIcon;
    List<StickerItem> stickerItems;
    LinearLayout textOption;
    LinearLayout backgroundOption;
    LinearLayout brightnessOption;
    LinearLayout effectOption;
    LinearLayout stickerOption;
    LinearLayout bgRemoveOption;
    RelativeLayout stickersLayout;
    RelativeLayout backgroundLayout;
    RecyclerView backgroundImageList;
    RecyclerView stickerImageList;
    ImageView stickerIcon;
    RecyclerView stickerNameList;
    CategoryAdapter categoryAdapter;
    Dialog loadingDialog;
    ImageView backButton;
    RelativeLayout imageContainer;
    SeekBar seekBar;
    String cachedUri;
    ImageView save;
    ProgressDialog loadingProgress;
    File tempFile;
    RelativeLayout adtext;
    AdView adView;
    // The first entry is special: a tap on position 0 opens the gallery instead of applying a
    // drawable.
    private ArrayList<BackgroundItem> backgroundItems;
    private ItemListView backgroundListView;
    private ItemListView effectListView;
    private int selectedBackgroundRes;
    private FrameLayout photoFrame;
    private FrameLayout canvasFrame;
    private LinearLayout editOptionsLayout;
    // Panel toggles: true means the next click on that tool shows its panel, and false means it
    // hides it; each click flips the flag.
    private boolean brightnessVisible = true;
    private boolean effectVisible = true;
    private boolean backgroundVisible = true;
    // Set to R.id.save whenever a save begins, on all three save paths.
    private int pendingActionId;
    // Intermediate copy of the drawing cache that captureCanvas uses only to get the output size.
    private Bitmap drawingBitmap;
    private Bitmap renderedBitmap;
    private Animation bounceAnimation;
    String imagePath;
    File imageFile;
    // Chooses the temp file name in saveTempImage: 1 gives temp_101.png, 2 gives temp_102.png,
    // anything else temp_100.png.
    int imageType;
    // Filled from the latest sticker service response; CategoryAdapter is built on this same list.
    private List<StickerCategory> stickerCategories;

    // Only sets up the colour matrix and the index; views can't be looked up until setContentView
    // has run in onCreate.
    public Main2Activity() {
        String[] fontNames = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font6.ttf", "font9.ttf", "font11.ttf",
                "font12.ttf", "font14.TTF", "font16.TTF", "font20.ttf", "font22.ttf"};
        // identity colour matrix; the brightness bar changes the offsets at 4, 9 and 14
        colorMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F, 1.0F, 0.0F};
        // Starting at 0 makes the filter loops touch imageViews[0] alone.
        imageCount = 0;
    }

    // Writes the bitmap as a full-quality JPEG named after the current time in yyyyMMdd_HHmmss
    // form, inside a folder named AppConstants.appName under external storage. It stores the path
    // in cachedUri and savedImagePath, asks the media scanner to index the file and returns the
    // path to the caller. A null bitmap, such as captureTrimmedBitmap gives for an empty canvas,
    // makes compress throw; the catch then returns with no result set and the activity stays open.
    private void saveBitmap(Bitmap bitmap) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = Environment.getExternalStorageDirectory();
        File dir = new File(file.getAbsolutePath() + "/" + AppConstants.appName);
        // The return value is ignored because mkdirs also returns false when the folder already
        // exists, which is the usual case after the first save.
        dir.mkdirs();
        String fileName = timeStamp + ".jpeg";
        File jpegFile = new File(dir, fileName);
        jpegFile.renameTo(jpegFile);
        // The path is recorded before the write, so even after a failed write both fields hold the
        // path the file was meant to have.
        cachedUri = file.getAbsolutePath() + "/" + AppConstants.appName + "/" + fileName;
        Log.d("cache uri=", cachedUri);
        savedImagePath = file.getAbsolutePath() + "/" + AppConstants.appName + "/" + fileName;

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(jpegFile);
            // compress reports failure with false rather than an exception, so it is turned into
            // one here to reach the same early return.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                throw new IOException("JPEG not written: " + jpegFile);
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Without the written file there is no result to give, so the editor stays open.
            e.printStackTrace();
            return;
        }
        // The gallery is asked to index the image once it has been written.
        MediaScannerConnection.scanFile(Main2Activity.this, new String[]{savedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        // The caller receives the file path under "uri_new" and its own "position" extra echoed
        // back (0 if none was sent), so it can tell which item was edited.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("uri_new", cachedUri);
        returnIntent.putExtra("position", getIntent().getIntExtra("position", 0));
        // The result code is 1001, not RESULT_OK, so the launching screen must test for 1001 to
        // pick up the saved image.
        setResult(1001, returnIntent);
        finish();
    }

    // Fetches the full sticker category list and, from the same response, fills the sticker strip
    // with the stickers of the category whose name equals text. It then rebuilds the category
    // strip. Every category tap calls this again, so each switch downloads the whole list anew.
    private void loadStickers(final String text) {
        ApiBuilder.Builder builder = new ApiBuilder.Builder();
        builder.setBaseUrl(ApiClient.baseUrl() + "photoeditor/sticker/");
        builder.setConverterFactory(GsonConverterFactory.create());
        builder.build()
                .create(StickerService.class)
                .getStickerCategories()
                .enqueue(new Callback<StickerCategoryResponse>() {
                    @Override
                    public void onFailure(Call<StickerCategoryResponse> apiCall, Throwable t) {
                        Log.d("TAG", "Response = " + t.toString());
                    }

                    @Override
                    public void onResponse(Call<StickerCategoryResponse> apiCall, Response<StickerCategoryResponse> response) {
                        // Replaces the list the previous CategoryAdapter was built on, so that
                        // adapter is rebuilt below rather than notified.
                        Main2Activity.this.stickerCategories = response.body().getCategories();
                        int size = stickerCategories.size();
                        // The name match is exact and case-sensitive. If several categories share
                        // the name, each match rebuilds the adapter and the last one wins. If none
                        // matches, the sticker strip and stickerItems keep their earlier contents,
                        // which is null before the first match.
                        for (int i = 0; i < size; i++) {
                            if (stickerCategories.get(i).getName().equals(text)) {
                                stickerItems = stickerCategories.get(i).getStickers();
                                // When the response arrives after onCreate has run setGridLayouts,
                                // this horizontal layout replaces the three-column grid for the
                                // sticker strip.
                                stickerImageList.setLayoutManager(new LinearLayoutManager(Main2Activity.this, LinearLayoutManager.HORIZONTAL, false));
                                stickerImageList.setHasFixedSize(true);
                                stickerImageList.setAdapter(new StickerAdapter(Main2Activity.this, stickerItems));
                            }
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(Main2Activity.this, LinearLayoutManager.HORIZONTAL, false);
                        categoryAdapter = new CategoryAdapter(Main2Activity.this, stickerCategories);
                        stickerNameList.setLayoutManager(layoutManager);
                        stickerNameList.setAdapter(categoryAdapter);
                        // Clearing the pool stops view holders bound by the old adapter from being
                        // reused with the new one.
                        stickerNameList.getRecycledViewPool().clear();
                        // Closes the dialog opened by showLoading when a category was tapped; on
                        // the first load from onCreate no dialog exists and dismissLoading does
                        // nothing.
                        dismissLoading();
                        categoryAdapter.notifyDataSetChanged();
                    }
                });
    }

    public static void reserved(int i) {
    }

    // Builds a banner AdView, adds it to banner_container and requests an ad. Any exception is
    // swallowed. onCreate attaches its listener to adView right after this returns.
    private void initAds() {
        try {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.banner_container);
            linearLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    // Copies the fl1 frame's drawing cache and crops it to the smallest rectangle holding every
    // non-zero pixel. The sticker view is locked first and stays locked afterwards. Example: a
    // 100x80 capture whose visible pixels span x 10 to 89 and y 5 to 74 gives left 10, right 10,
    // top 5 and bottom 5, and a crop of 80 by 70 starting at (10, 5).
    private Bitmap captureTrimmedBitmap() {
        stickerView.setLocked(true);
        canvasFrame.setDrawingCacheEnabled(true);
        // A copy is made so the bitmap remains valid after the drawing cache is disabled two lines
        // below.
        Bitmap contentBmp = Bitmap.createBitmap(canvasFrame.getDrawingCache());
        // On API 19 and above the copy is reconfigured to ARGB_8888, keeping an alpha channel for
        // the transparency test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentBmp.setConfig(Bitmap.Config.ARGB_8888);
        }
        canvasFrame.setDrawingCacheEnabled(false);
        int height = contentBmp.getHeight();
        int width = contentBmp.getWidth();
        // Each margin starts at the full size, meaning no visible pixel has been seen yet; each
        // visible pixel can only shrink it.
        int left = width;
        int right = width;
        int top = height;
        int bottom = height;

        // find the margins of fully transparent pixels on each side
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Only a pixel whose whole ARGB value is 0 counts as empty, so a transparent pixel
                // with non-zero colour bits still counts as visible. Every pixel is read with
                // getPixel, so the cost grows with width times height.
                if (contentBmp.getPixel(x, y) != 0) {
                    int leftCandidate = x;
                    if (leftCandidate < left) {
                        left = leftCandidate;
                    }
                    // Distance from this pixel to the right edge; the smallest such distance is
                    // the right margin.
                    int rightCandidate = width - x - 1;
                    if (rightCandidate < right) {
                        right = rightCandidate;
                    }
                    int topCandidate = y;
                    if (topCandidate < top) {
                        top = topCandidate;
                    }
                    // Distance to the bottom edge, with the same minimum rule as the right margin.
                    int bottomCandidate = height - y - 1;
                    if (bottomCandidate < bottom) {
                        bottom = bottomCandidate;
                    }
                }
            }
        }

        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // A canvas with no visible pixel has nothing to save; saveBitmap then gives no result.
        if (left == width) {
            return null;
        }
        // Width and height subtract both margins, so the crop ends exactly at the last visible
        // column and row.
        return Bitmap.createBitmap(contentBmp, left, top, (width - left) - right, (height - top) - bottom);
    }

    // Takes both static editable views out of edit mode, skipping whichever is null; every tool
    // click and any touch on the frame go through here.
    private void clearEditFocus() {
        if (editableStickerView != null) {
            editableStickerView.setInEdit(false);
        }
        if (editableTextView != null) {
            editableTextView.setInEdit(false);
        }
    }

    // Creates the list with a single item, which sits at position 0 and therefore always opens the
    // gallery picker.
    private void initDefaultItems() {
        backgroundItems = new ArrayList<>();
        backgroundItems.add(new BackgroundItem(R.drawable.image, R.drawable.image));
    }

    private void setupPlaceholder() {
    }

    // Writes the bitmap as a PNG into a Temp folder under an app-named folder on external storage,
    // and returns that file. A null or recycled bitmap skips the write and returns the previous
    // imageFile, which is null on the first call. With imageType left at its default of 0 the file
    // is temp_100.png, so each call overwrites the same file.
    public File saveTempImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return imageFile;
        }
        String path = String.valueOf(Environment.getExternalStorageDirectory());
        String appName = getResources().getString(R.string.app_name);
        String outputPath = "/" + appName + "/";
        File folder = new File(path + outputPath + "/Temp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (imageType == 1) {
            imageFile = new File(folder, String.format("%s_%d.png", "temp", 101));
        } else if (imageType == 2) {
            imageFile = new File(folder, String.format("%s_%d.png", "temp", 102));
        } else {
            imageFile = new File(folder, String.format("%s_%d.png", "temp", 100));
        }
        System.out.println("~~~~~~~~~~ imageFile " + imageFile);
        // An existing file is deleted and recreated empty; the FileOutputStream below would
        // truncate it anyway.
        if (imageFile.exists() && imageFile.delete()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Write errors are swallowed, so the caller gets the path back even when the file is empty
        // or unchanged.
        try {
            OutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
        }
        AppDirs.scanFile(this, imageFile);
        System.out.println("~~~~~~~~~ imageFile" + imageFile);
        return imageFile;
    }

    // Reads the "uri" extra, binds the tool views and their listeners, and adds the first image
    // view. It relies on imageContainer and bounceAnimation being set beforehand, and its
    // listeners use stickerView, which onCreate assigns only after this returns.
    public void initViews() {
        imagePath = getIntent().getStringExtra("uri");
        Log.d("ImagePath", imagePath);
        setupPlaceholder();
        backgroundOption = (LinearLayout) findViewById(R.id.background);
        textOption = (LinearLayout) findViewById(R.id.text);
        stickerOption = (LinearLayout) findViewById(R.id.sticker);
        bgRemoveOption = (LinearLayout) findViewById(R.id.bgremove);
        stickersLayout = (RelativeLayout) findViewById(R.id.stickers_layout);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        // photoFrame, canvasFrame and the local frameLayout all refer to the same fl1 view. A
        // background set through photoFrame is therefore part of what captureTrimmedBitmap saves.
        photoFrame = (FrameLayout) findViewById(R.id.fl1);
        editOptionsLayout = (LinearLayout) findViewById(R.id.lineaelayout);
        canvasFrame = findViewById(R.id.fl1);
        seekBar = findViewById(R.id.seekbar);
        brightnessOption = (LinearLayout) findViewById(R.id.brightness);
        save = findViewById(R.id.save);
        effectOption = (LinearLayout) findViewById(R.id.effect);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FrameLayout frameLayout = findViewById(R.id.fl1);
        stickerIcon = findViewById(R.id.imgsticker);
        textIcon = findViewById(R.id.imgtext);
        effectIcon = findViewById(R.id.imgeffect);
        brightnessIcon = findViewById(R.id.imgbrightness);
        backgroundIcon = findViewById(R.id.imgBackground);

        // The items must exist before setupBackgroundList builds its adapter over backgroundItems.
        initDefaultItems();
        setupBackgroundList();
        setupEffectList();

        // Any touch that reaches the frame ends edit mode on text and stickers; returning false
        // leaves the touch unconsumed here.
        photoFrame.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                clearEditFocus();
                return false;
            }
        });

        // Hides the other panels and opens the text editor with request code 111, passing on the
        // "text" extra this screen received; onActivityResult turns its result into a sticker.
        textOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textIcon.setImageResource(R.drawable.set_text_click);
                textIcon.startAnimation(bounceAnimation);
                editOptionsLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                clearEditFocus();
                backgroundLayout.setVisibility(View.GONE);
                stickersLayout.setVisibility(View.GONE);
                Intent intent = new Intent(Main2Activity.this, ActivityTextEditor.class);
                intent.putExtra("text", getIntent().getStringExtra("text"));
                startActivityForResult(intent, 111);
            }
        });

        editOptionsLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEditFocus();
            }
        });

        // The first click shows the background list. The next click hides it and switches the two
        // panels: if backgroundLayout is hidden or stickersLayout is showing, backgroundLayout is
        // shown and stickersLayout hidden; otherwise backgroundLayout is hidden. Example: with
        // both panels hidden, the second click shows backgroundLayout, and the fourth click hides
        // it again.
        backgroundOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundIcon.setImageResource(R.drawable.set_bg_selector_click);
                brightnessIcon.setImageResource(R.drawable.set_brightness);
                effectIcon.setImageResource(R.drawable.set_effect);
                textIcon.setImageResource(R.drawable.set_text);
                stickerIcon.setImageResource(R.drawable.set_ic_sticker);
                backgroundIcon.startAnimation(bounceAnimation);
                clearEditFocus();
                seekBar.setVisibility(View.GONE);
                effectListView.setVisibility(View.GONE);
                if (backgroundVisible) {
                    backgroundListView.setVisibility(View.VISIBLE);
                    backgroundVisible = false;
                } else {
                    backgroundListView.setVisibility(View.GONE);
                    backgroundVisible = true;
                    RelativeLayout layout;
                    if (backgroundLayout.getVisibility() == View.GONE || stickersLayout.getVisibility() == View.VISIBLE) {
                        backgroundLayout.setVisibility(View.VISIBLE);
                        layout = stickersLayout;
                    } else {
                        layout = backgroundLayout;
                    }
                    layout.setVisibility(View.GONE);
                }
            }
        });

        // Alternates on brightnessVisible: the first click shows the seek bar, and the next hides
        // it along with both sticker and background panels. The edit options row is shown on every
        // click.
        brightnessOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brightnessIcon.setImageResource(R.drawable.set_brightness_click);
                backgroundIcon.setImageResource(R.drawable.set_bg_selector1);
                effectIcon.setImageResource(R.drawable.set_effect);
                textIcon.setImageResource(R.drawable.set_text);
                stickerIcon.setImageResource(R.drawable.set_ic_sticker);
                brightnessIcon.startAnimation(bounceAnimation);
                clearEditFocus();
                editOptionsLayout.setVisibility(View.VISIBLE);
                effectListView.setVisibility(View.GONE);
                backgroundListView.setVisibility(View.GONE);
                if (brightnessVisible) {
                    backgroundListView.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                    brightnessVisible = false;
                } else {
                    backgroundLayout.setVisibility(View.GONE);
                    stickersLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    brightnessVisible = true;
                }
            }
        });

        // Recomputes the RGB offsets from the bar position and applies a new filter to each image
        // view from index 0 to imageCount.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is progress minus 155: progress 155 gives 0 and leaves colours
                // unchanged, progress 0 darkens each channel by 155, and progress 255 brightens
                // each by 100.
                colorMatrix[4] = 100.0f + progress - 255.0f;
                colorMatrix[9] = 100.0f + progress - 255.0f;
                colorMatrix[14] = 100.0f + progress - 255.0f;
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                Log.e("size:", String.valueOf(imageCount));
                for (int j = 0; j <= imageCount; j++) {
                    imageViews[j].setColorFilter(colorFilter);
                }
                // Kept visible because this callback also runs for changes that don't come from
                // the user.
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Renders the image container, writes it to the temp PNG and opens the cut-out screen with
        // its path under "image_Uri" and request code 100. A result code of 1001 carrying a "uri"
        // extra adds the returned image in onActivityResult.
        bgRemoveOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = captureCanvas();
                File file = saveTempImage(bitmap);
                Intent intent = new Intent(Main2Activity.this, CutPasteActivity.class);
                intent.putExtra("image_Uri", file.toString());
                startActivityForResult(intent, 100);
            }
        });

        // Mirrors the background toggle: if stickersLayout is hidden or backgroundLayout is
        // showing, stickersLayout is shown and backgroundLayout hidden; otherwise stickersLayout
        // is hidden. Example: two clicks starting with both panels hidden show the sticker panel
        // and then hide it.
        stickerOption.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerIcon.setImageResource(R.drawable.set_ic_sticker_click);
                backgroundIcon.setImageResource(R.drawable.set_bg_selector1);
                effectIcon.setImageResource(R.drawable.set_effect);
                textIcon.setImageResource(R.drawable.set_text);
                brightnessIcon.setImageResource(R.drawable.set_brightness);
                stickerIcon.startAnimation(bounceAnimation);
                seekBar.setVisibility(View.GONE);
                editOptionsLayout.setVisibility(View.GONE);
                effectListView.setVisibility(View.GONE);
                RelativeLayout layout;
                if (stickersLayout.getVisibility() == View.GONE || backgroundLayout.getVisibility() == View.VISIBLE) {
                    stickersLayout.setVisibility(View.VISIBLE);
                    layout = backgroundLayout;
                } else {
                    layout = stickersLayout;
                }
                layout.setVisibility(View.GONE);
                clearEditFocus();
            }
        });

        // Every save path locks stickers, ends edit mode, captures the trimmed frame on the main
        // thread, then writes it on a new thread. saveBitmap sets the result and finishes the
        // activity on success. Offline, this happens at once. Online, an interstitial is shown
        // first and the save runs when it closes.
        save.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setLocked(true);
                // With no network the ad step is skipped and the save runs right away.
                if (!NetworkChecker.getInstance().isNetworkConnected(Main2Activity.this)) {
                    pendingActionId = R.id.save;
                    if (editableStickerView != null) {
                        editableStickerView.setInEdit(false);
                    }
                    if (editableTextView != null) {
                        editableTextView.setInEdit(false);
                    }
                    editOptionsLayout.setVisibility(View.GONE);
                    loadingProgress = ProgressDialog.show(Main2Activity.this, "", "Loading...");
                    // The capture reads views, so it runs here on the main thread.
                    final Bitmap captured = captureTrimmedBitmap();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Main2Activity.this.saveBitmap(captured);
                            } catch (Exception e) {
                                Log.e("tag", e.getMessage());
                            }
                            loadingProgress.dismiss();
                        }
                    }.start();
                } else {
                    // ThemeResources.enabledFlag is static and each ad callback flips it, so
                    // online saves alternate: GoogleAdHelper when the flag is true,
                    // FacebookAdHelper when it is false.
                    if (ThemeResources.enabledFlag) {
                        GoogleAdHelper.getInstance().loadInterstitialAd(Main2Activity.this, new GoogleAdHelper.AdCloseCallback() {
                            @Override
                            public void onAdDismissed() {
                                // Setting false makes the next online save use FacebookAdHelper.
                                ThemeResources.enabledFlag = false;
                                pendingActionId = R.id.save;
                                if (editableStickerView != null) {
                                    editableStickerView.setInEdit(false);
                                }
                                if (editableTextView != null) {
                                    editableTextView.setInEdit(false);
                                }
                                editOptionsLayout.setVisibility(View.GONE);
                                loadingProgress = ProgressDialog.show(Main2Activity.this, "", "Loading...");
                                // The capture reads views, so it runs here on the main thread.
                                final Bitmap captured = captureTrimmedBitmap();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            Main2Activity.this.saveBitmap(captured);
                                        } catch (Exception e) {
                                            Log.e("tag", e.getMessage());
                                        }
                                        loadingProgress.dismiss();
                                    }
                                }.start();
                            }
                        });
                    } else {
                        FacebookAdHelper.getInstance().showAdWithLoader(Main2Activity.this, new FacebookAdHelper.InterstitialCloseCallback() {
                            @Override
                            public void onAdClosed() {
                                // Setting true makes the next online save go back to
                                // GoogleAdHelper.
                                ThemeResources.enabledFlag = true;
                                pendingActionId = R.id.save;
                                if (editableStickerView != null) {
                                    editableStickerView.setInEdit(false);
                                }
                                if (editableTextView != null) {
                                    editableTextView.setInEdit(false);
                                }
                                editOptionsLayout.setVisibility(View.GONE);
                                loadingProgress = ProgressDialog.show(Main2Activity.this, "", "Loading...");
                                // The capture reads views, so it runs here on the main thread.
                                final Bitmap captured = captureTrimmedBitmap();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            Main2Activity.this.saveBitmap(captured);
                                        } catch (Exception e) {
                                            Log.e("tag", e.getMessage());
                                        }
                                        loadingProgress.dismiss();
                                    }
                                }.start();
                            }
                        });
                    }
                }
            }
        });

        // Hides the seek bar, the background list and both panels, then toggles the effect list on
        // effectVisible. The list is made visible before the flag is read, so on every second
        // click it ends hidden.
        effectOption.setOnClickListener(new android.view.View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                effectIcon.setImageResource(R.drawable.set_effext_click);
                backgroundIcon.setImageResource(R.drawable.set_bg_selector1);
                stickerIcon.setImageResource(R.drawable.set_ic_sticker);
                textIcon.setImageResource(R.drawable.set_text);
                brightnessIcon.setImageResource(R.drawable.set_brightness);
                effectIcon.startAnimation(bounceAnimation);
                clearEditFocus();
                editOptionsLayout.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
                backgroundListView.setVisibility(View.GONE);
                if (backgroundLayout.getVisibility() == View.VISIBLE || stickersLayout.getVisibility() == View.VISIBLE) {
                    stickersLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                }
                effectListView.setVisibility(View.VISIBLE);
                if (effectVisible) {
                    seekBar.setVisibility(View.GONE);
                    effectListView.setVisibility(View.VISIBLE);
                    effectVisible = false;
                } else {
                    effectListView.setVisibility(View.GONE);
                    effectVisible = true;
                }
            }
        });

        // Glide loads imagePath into the view in the background. The touch listener is given index
        // 0, the same slot the filters use.
        imageViews[0] = new ImageView(this);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imagePath);
        requestBuilder.into(imageViews[0]);
        imageViews[0].setOnTouchListener(new ImageTouchListener(0));
        imageContainer.addView(imageViews[0]);
    }

    // Renders the rlimgs container, not the fl1 frame, at its drawing cache size into a new
    // ARGB_8888 bitmap and returns it without trimming. Both bitmaps are kept in fields, and each
    // call replaces them.
    public Bitmap captureCanvas() {
        View view = findViewById(R.id.rlimgs);
        view.setDrawingCacheEnabled(true);
        drawingBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        renderedBitmap = Bitmap.createBitmap(drawingBitmap.getWidth(), drawingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(renderedBitmap));
        return renderedBitmap;
    }

    // Closes the loading dialog only if it exists and is showing; exceptions from dismiss, such as
    // one thrown once the window is gone, are printed and ignored.
    public void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets three-column grids on both image lists; a later sticker service response replaces the
    // sticker list's grid with a horizontal row.
    public void setGridLayouts() {
        stickerImageList.setLayoutManager(new GridLayoutManager(this, 3));
        backgroundImageList.setLayoutManager(new GridLayoutManager(this, 3));
        stickerImageList.setHasFixedSize(true);
        backgroundImageList.setHasFixedSize(true);
    }

    // Gives stickers three corner handles: close at the top left to delete, scale at the bottom
    // right to zoom, and flip at the top right to mirror horizontally. The view starts transparent
    // and unlocked, so stickers can be edited until a save locks it.
    public void setupStickerIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.set_sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.set_sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.set_sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.parseColor("#00000000"));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    // Creates a new cancelable dialog on every call and plays the raw loading animation in it
    // through Glide; the field keeps only the newest dialog, which is the one dismissLoading
    // closes.
    public void showLoading() {
        loadingDialog = new Dialog(this, R.style.ios_sheet_style);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.progressdialog);
        ImageView imageView = loadingDialog.findViewById(R.id.progress_crop);
        Glide.with(this).load(Integer.valueOf(R.raw.loading)).into(imageView);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    // Handles three request codes. 1: the picked gallery image becomes the frame background. 111:
    // the bitmap held by ThemeResources is added as a sticker. 100 with code 1001: the cut-out
    // image is added as a new view.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result is resolved to a file path through the MediaStore DATA column, read
        // from the first cursor row.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            cursor.moveToFirst();
            String backgroundPath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
            // setBackground exists from API 16, which is why the background is only applied from
            // JELLY_BEAN on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable backgroundDrawable = Drawable.createFromPath(backgroundPath);
                photoFrame.setBackground(backgroundDrawable);
            }
        }
        if (requestCode == 111 && resultCode == RESULT_OK) {
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), ThemeResources.getInstance().bitmap)));
        }
        // The new view replaces imageViews[0], and the earlier view stays in imageContainer, so
        // only the cut-out image gets later brightness and effect filters.
        if (requestCode == 100 && resultCode == 1001 && data != null) {
            imageViews[0] = new ImageView(this);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(data.getStringExtra("uri"));
            requestBuilder.into(imageViews[0]);
            imageViews[0].setOnTouchListener(new ImageTouchListener(0));
            imageContainer.addView(imageViews[0]);
        }
    }

    // The order matters. adView must exist before its listener is set, and imageContainer and
    // bounceAnimation must be set before initViews. The sticker lists and stickerView are bound
    // after initViews, and loadStickers, setGridLayouts and setupStickerIcons need them.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ImageView backgroundImage = findViewById(R.id.bgimage);
        initAds();
        adtext = findViewById(R.id.adtext);
        // The adtext placeholder stays on screen until the banner has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adtext.setVisibility(View.GONE);
            }
        });
        imageContainer = findViewById(R.id.rlimgs);
        // Bound here and bound again with a cast in setupBackgroundList during initViews.
        backgroundListView = findViewById(R.id.listview);
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
        initViews();

        stickerNameList = findViewById(R.id.recystickername);
        RecyclerView recyclerView = findViewById(R.id.recybackgroundname);
        stickerImageList = findViewById(R.id.recystickerimage);
        backgroundImageList = findViewById(R.id.recybackgroundimage);
        stickerView = findViewById(R.id.sticker_view);

        // The first request shows the category named exactly "Fashion"; the category strip is
        // filled from the same response.
        loadStickers("Fashion");
        setGridLayouts();
        setupStickerIcons();
    }

    // Builds the background list over backgroundItems. A tap on position 0 opens the gallery with
    // PICK_IMAGE_REQUEST; any other position sets that item's drawable as the frame background.
    // selectedBackgroundRes is updated on every tap, including position 0.
    public void setupBackgroundList() {
        backgroundListView = (ItemListView) findViewById(R.id.listview);
        BackgroundAdapter adapter = new BackgroundAdapter(this, backgroundItems);
        backgroundListView.setAdapter(adapter);
        backgroundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBackgroundRes = backgroundItems.get(position).getBackgroundRes();
                if (position == 0) {
                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickImageIntent, PICK_IMAGE_REQUEST);
                } else {
                    photoFrame.setBackgroundResource(selectedBackgroundRes);
                }
            }
        });
    }

    // Fills the effect list with 19 identical thumbnails, one per position from 0 to 18. A tap
    // applies the ImageEffects method for that position to each image view.
    public void setupEffectList() {
        effectListView = (ItemListView) findViewById(R.id.effectlist);
        ArrayList<Integer> effectIconList = new ArrayList<Integer>();
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectIconList.add(R.drawable.flower);
        effectListView.setAdapter(new EffectAdapter(this, effectIconList));

        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs over indices 0 to imageCount; with imageCount 0 and position 4, for
                // example, only applyFifthEffect runs, on imageViews[0]. Positions above 18 match
                // no branch and change nothing.
                int i = 0;
                while (i <= Main2Activity.this.imageCount) {
                    if (position == 0) {
                        ImageEffects.applyFirstEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 1) {
                        ImageEffects.applySecondEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 2) {
                        ImageEffects.applyThirdEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 3) {
                        ImageEffects.applyFourthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 4) {
                        ImageEffects.applyFifthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 5) {
                        ImageEffects.applySixthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 6) {
                        ImageEffects.applySeventhEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 7) {
                        ImageEffects.applyEighthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 8) {
                        ImageEffects.applyNinthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 9) {
                        ImageEffects.applyTenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 10) {
                        ImageEffects.applyEleventhEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 11) {
                        ImageEffects.applyTwelfthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 12) {
                        ImageEffects.applyThirteenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 13) {
                        ImageEffects.applyFourteenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 14) {
                        ImageEffects.applyFifteenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 15) {
                        ImageEffects.applySixteenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 16) {
                        ImageEffects.applySeventeenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 17) {
                        ImageEffects.applyEighteenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    if (position == 18) {
                        ImageEffects.applyNineteenthEffect(Main2Activity.this.imageViews[i]);
                    }
                    i++;
                }
            }
        });
    }

    // Shows the loading dialog, downloads a sticker image to a fixed file on the worker thread,
    // and then adds it to stickerView. Every download overwrites the same tempImg.png, which the
    // shared tempFile field points at.
    private class DownloadStickerTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                // The first connection supplies the content length for the progress figure; the
                // bytes themselves come from the separate stream opened on the same URL below.
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                InputStream input = new BufferedInputStream(url.openStream());
                String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
                File tempDir = new File(storagePath + File.separator + "Share Images" + File.separator + "sent" + File.separator);
                tempDir.mkdirs();
                tempFile = new File(tempDir, "tempImg.png");
                OutputStream output = new FileOutputStream(tempFile);
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the reported length read so far: with a length of 4096, after
                    // 2048 bytes it publishes 50. The running total is a long so the
                    // multiplication by 100 does not overflow an int.
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                MediaScannerConnection.scanFile(Main2Activity.this, new String[]{tempFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                // Created on the main thread, this Handler posts the runnable back to the main
                // thread, where stickerView may be changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(tempFile.getAbsolutePath()))));
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    // Shows one sticker per item by loading its image URL with Glide and the shared cache options.
    // A tap hides the sticker panel and starts a new download task for that URL; a new task is
    // needed each time because an AsyncTask can run only once.
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        List<StickerItem> stickers;

        public StickerAdapter(Context context, List<StickerItem> stickers) {
            this.context = context;
            this.stickers = stickers;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            // The loading animation sits in each row while Glide fetches the sticker image.
            holder.progressImage.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(stickers.get(position).getImageUrl());
            requestBuilder.apply(GlideOptions.CACHE_STRATEGY).into(holder.stickerImage);
            holder.stickerImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stickersLayout.setVisibility(View.GONE);
                    try {
                        new DownloadStickerTask().execute(new String[]{stickers.get(position).getImageUrl()});
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_sticker, parent, false);
            return new StickerViewHolder(view);
        }

        /**
         * Looks up the two image views of a row once, when the row is created, and starts the
         * loading animation in its progress image.
         */
        class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView stickerImage;
            ImageView progressImage;

            private StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.img);
                progressImage = (ImageView) itemView.findViewById(R.id.progress_crop);
                Glide.with(context).load(Integer.valueOf(R.raw.loading)).into(progressImage);
            }
        }
    }

    // Lists category names. A tap shows the loading dialog, records the name in the static
    // ThemeResources.selectedCategory and fetches the categories again, which rebuilds both
    // strips.
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        List<StickerCategory> categories;

        public CategoryAdapter(Context context, List<StickerCategory> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            holder.nameText.setText(categories.get(position).getName());
            holder.nameLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    ThemeResources.selectedCategory = categories.get(position).getName();
                    // stickerItems is the same list the current StickerAdapter was built on, so
                    // clearing it empties that adapter's data until the new response replaces it.
                    stickerItems.clear();
                    // Only the category strip is notified here; the sticker strip is replaced when
                    // the response arrives.
                    categoryAdapter.notifyDataSetChanged();
                    loadStickers(ThemeResources.selectedCategory);
                }
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_name_list, parent, false);
            return new CategoryViewHolder(view);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public LinearLayout nameLayout;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.c_name);
                nameLayout = itemView.findViewById(R.id.lltext);
            }
        }
    }
}
