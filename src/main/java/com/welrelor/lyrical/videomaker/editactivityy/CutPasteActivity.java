/*
 * Lets the user trace a freehand region over a photo, cut it out and pass the result on to
 * EraserActivity. onCreate reads a file path from the "image_Uri" extra, then initViews records
 * the screen size and builds the feather dialog. After that, initImage decodes the path into a
 * background image and a DrawingView, and starts a Glide load of ThemeResources.sharedUri whose
 * callback prepares the crop view. The cut and save buttons open the feather dialog only once a
 * path has been traced. Either answer crops the DrawingView, starts EraserActivity, finishes this
 * activity and leaves the cut in the public static cutBitmap, which other classes can read.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.res.dimen.GlideOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.activity.ThemeResources;

public class CutPasteActivity extends Activity {

    /**
     * Copied from ThemeResources.sharedUri in initViews; it is the Glide load source and is also
     * passed to cropView.loadImage.
     */
    public Uri imageUri;

    //dialog box
    AlertDialog cutDialog;

    /**
     * Built once in initViews into cutDialog, which both the cut layout and the save button then
     * show.
     */
    AlertDialog.Builder dialogBuilder;

    /**
     * Filled from the default display's metrics in initViews; both sizes set the scaled drawing
     * size and the size of the cut.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static, so it outlives this activity: the Glide callback reads it, and the feather listeners
     * overwrite it with the finished cut.
     */
    public static Bitmap cutBitmap;
    /**
     * Set to cutBitmap when the Glide load completes, before the crop view receives that bitmap.
     */
    public static Bitmap backupBitmap;
    ImageView saveButton,backButton;
    TextView titleText;
    public RelativeLayout cropLayout;
    private LinearLayout resetLayout, cutLayout;
    public DrawingView drawView;

    /**
     * Holds the latest drawView.cropBitmap() result; only a non-null value lets a feather answer
     * go on to EraserActivity.
     */
    Bitmap cachedBitmap;
    RelativeLayout cropViewLayout;
    FreehandCropView cropView;
    /**
     * Read from the "image_Uri" extra but decoded with BitmapFactory.decodeFile, so it is used as
     * a file path.
     */
    String imagePath;
    /**
     * The dialog cannot be cancelled, so one of its buttons must be pressed: Exit finishes only
     * this activity, and Next just closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to close this application ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        builder.setNegativeButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @SuppressLint({"WrongConstant"})
    public void initViews() {
        this.titleText = (TextView) findViewById(R.id.c_name);
        this.titleText.setVisibility(View.VISIBLE);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.titleText.setText("Cut Out");
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
            imageUri = ThemeResources.sharedUri;
            this.cropViewLayout = (RelativeLayout) findViewById(R.id.lout_croview);
            this.cropView = (FreehandCropView) findViewById(R.id.ivImg);
            cropView.getCrop();

            this.cropLayout = (RelativeLayout) findViewById(R.id.crop);
            this.cutLayout = (LinearLayout) findViewById(R.id.cut);
            this.resetLayout = (LinearLayout) findViewById(R.id.reset);

            this.initImage();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                this.dialogBuilder = new AlertDialog.Builder(this);
            } else {
                this.dialogBuilder = new AlertDialog.Builder(this);
            }
            this.dialogBuilder.setTitle("Feather");
            this.dialogBuilder.setMessage("Do you want to apply feather effect");
            // The Yes and No listeners differ in the feather flag they pass and in how they fall
            // back when the saved cut cannot be read.
            this.dialogBuilder.setPositiveButton("Yes", new CutPasteActivity.FeatherYesListener(this));
            this.dialogBuilder.setNegativeButton("No", new CutPasteActivity.FeatherNoListener(this));
            this.cutDialog = this.dialogBuilder.create();
    }

    @SuppressLint({"WrongConstant"})
    public void initImage() {
            // The crop view's layout is hidden; tracing happens on drawView inside cropLayout.
            this.cropViewLayout.setVisibility(View.GONE);
            ImageView drawingView = (ImageView) this.findViewById(R.id.drawing);
            System.gc();
            BitmapDrawable bitmapDrawable = null;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(imagePath);
                bitmapDrawable = new BitmapDrawable(bitmap);
                // The full-size photo becomes cropLayout's background, and drawView is added over
                // it below.
                this.cropLayout.setBackgroundDrawable(bitmapDrawable);
            } catch (Exception e) {
                try {
                    Log.e("error in::::", "bitmap creation from uri");
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
            }
            // The scaled height leaves out screenHeight / 4.5; for a 1920-pixel screen that is
            // 1920 - 426.67 = 1493.33, truncated to 1493. If decodeFile failed above, bitmap is
            // still null here and the drawing view is left without a photo.
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int) (screenHeight - screenHeight / 4.5), true);
            }
            // A DrawingView is created even when bitmap is null; the Glide callback checks for
            // that case and builds another one.
            this.drawView = new DrawingView(this);
            this.drawView.setBitmap(bitmap);
            this.cropLayout.addView(this.drawView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Log.d("TAG", "initImg: " + imageUri);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(CutPasteActivity.this).asBitmap();
            requestBuilder.load(imageUri);
            // once the image is loaded, hand the current cut bitmap to the crop view
            requestBuilder.apply(GlideOptions.CACHE_STRATEGY).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    System.gc();
                    backupBitmap = cutBitmap;
                    cropView.setup();
                    cropView.loadImage(cutBitmap, imageUri);
                    cropView.setVisibility(View.GONE);
                    cachedBitmap = cutBitmap;
                    // Only when the file decode gave no bitmap: a second DrawingView is built from
                    // cutBitmap at the same scaled size and added on top of the first.
                    if (drawView.getBitmap() == null) {
                        Bitmap newBitmap = Bitmap.createScaledBitmap(cutBitmap, screenWidth, (int) (screenHeight - screenHeight / 4.5), true);
                        drawView = new DrawingView(CutPasteActivity.this);
                        drawView.setBitmap(newBitmap);
                        cropLayout.addView(drawView, new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                    }

                }
            });
            // The same check as the save button: an empty path shows a toast, otherwise the
            // feather dialog opens.
            this.cutLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"WrongConstant"})
                public void onClick(View v) {
                    if (drawView.getPath().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please select area to crop", Toast.LENGTH_LONG).show();
                    } else {
                        cutDialog.show();
                    }

                }
            });
            this.resetLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Delegates to drawView.reset(); the dialog and the stored bitmaps are left
                    // unchanged.
                    drawView.reset();
                }
            });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through showExitDialog instead of finishing straight away.
        showExitDialog();
    }

    /**
     * Holds an explicit reference to the activity and works through it instead of through the
     * enclosing instance.
     */
    class FeatherYesListener implements DialogInterface.OnClickListener {

        final CutPasteActivity activity;

        FeatherYesListener(CutPasteActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            activity.drawView.setFeather(true);
            // cropBitmap is called after setFeather(true), so the flag has to be set first to take
            // effect on this crop.
            activity.cachedBitmap = activity.drawView.cropBitmap();
            // A null crop keeps this activity open; the dialog is still dismissed at the end.
            if (activity.cachedBitmap != null) {
                // FLAG_ACTIVITY_FORWARD_RESULT hands any result from EraserActivity to the caller
                // of this activity, and finish() removes this activity from the back stack.
                activity.startActivity(new Intent(activity.getApplicationContext(), EraserActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                activity.finish();

                try {
                    // Reads the saved cut from drawView.getUrl() and scales it to a square of half
                    // the screen width, for example 540 by 540 on a 1080-pixel screen. Any
                    // exception, such as scaling a null decode result, falls back to the in-memory
                    // crop.
                    activity.cutBitmap = BitmapFactory.decodeFile(activity.drawView.getUrl());
                    activity.cutBitmap = Bitmap.createScaledBitmap(activity.cutBitmap, screenWidth / 2, screenWidth / 2, true);

                } catch (Exception e) {
                    activity.cutBitmap = activity.cachedBitmap;
                }


            }

            // Runs whether or not the crop succeeded.
            activity.cutDialog.dismiss();
        }
    }

    class FeatherNoListener implements DialogInterface.OnClickListener {
        final CutPasteActivity activity;

        FeatherNoListener(CutPasteActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int id) {
            activity.drawView.setFeather(false);
            activity.cachedBitmap = activity.drawView.cropBitmap();
            if (activity.cachedBitmap != null) {
                activity.startActivity(new Intent(activity.getApplicationContext(), EraserActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                activity.finish();
                // As on the Yes path, a cut that could not be saved or read falls back to the
                // in-memory crop.
                activity.cutBitmap = BitmapFactory.decodeFile(activity.drawView.getUrl());
                // Unlike the Yes path, a failed decode is caught by this null check rather than by
                // an exception.
                if (activity.cutBitmap == null) {
                    activity.cutBitmap = activity.cachedBitmap;
                } else {
                    activity.cutBitmap = Bitmap.createScaledBitmap(activity.cutBitmap, screenWidth / 2, screenWidth / 2, true);
                }
            }

            // Runs whether or not the crop succeeded.
            activity.cutDialog.dismiss();
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title bar is dropped before setContentView, since window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cutpaste);
        Bundle extras = getIntent().getExtras();

        imagePath = extras.getString("image_Uri");

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        final RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.ads_layout);
        final RelativeLayout loaderLayout = (RelativeLayout) findViewById(R.id.loder);

        this.initViews();
            // The save button repeats the cut layout's check, so either control opens the same
            // feather dialog.
            this.saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (drawView.getPath().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please select area to crop", Toast.LENGTH_LONG).show();
                    } else {
                        cutDialog.show();
                    }
                }
            });
            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

    /**
     * Declares no members.
     */
    public interface CutCallback {
    }

}
