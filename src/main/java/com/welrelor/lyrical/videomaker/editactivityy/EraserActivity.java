/*
 * Lets the user erase or restore parts of a cut-out bitmap, then returns the cropped result as a
 * PNG file path. The activity creates an inner EraserView over the bitmap read from
 * CutPasteActivity.cutBitmap, connects the tool buttons and two seek bars to it, and highlights
 * the chosen tool. EraserView keeps an editable copy of the bitmap and draws it through
 * imageMatrix. In erase mode, finger paths are mapped back through inverseMatrix and painted onto
 * that copy. In zoom mode, gestures change imageMatrix instead. Finished paths go onto the
 * activity's undoStack and redoStack, which undo and redo replay over the untouched base bitmap,
 * and saving captures the view, crops it, writes it and finishes with result code 1001.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.newdata.GalleryItem;
import com.welrelor.lyrical.videomaker.newdata.MyApplication;

import app.res.dimen.AppDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

public class EraserActivity extends AppCompatActivity {
    EraserView eraserView;
    private ImageView backButton;
    LinearLayout canvasLayout;
    private SeekBar strokeSeek;
    private SeekBar opacitySeek;
    /**
     * Chooses the temp file name in saveBitmap: 1 gives temp_101.png, 2 gives temp_102.png, and
     * any other value gives temp_100.png.
     */
    int imageMode;
    public ImageView imageErase;
    public ImageView imageRedo;
    public ImageView imageRepair;
    public ImageView imageUndo;
    public ImageView imageZoom;
    File imageFile;
    /**
     * Finished strokes in the order they were drawn. EraserView pushes to this list in finishPath
     * and replays it in redrawStrokes. setBitmap clears it, together with redoStack.
     */
    ArrayList<Stroke> undoStack = new ArrayList<>();
    /**
     * Strokes taken off undoStack by undo, newest last. Redo moves them back, and the ACTION_DOWN
     * of a new stroke empties this list.
     */
    ArrayList<Stroke> redoStack = new ArrayList<>();
    private Bitmap sourceBitmap;
    private ImageView saveButton;
    private LinearLayout eraseLayout;
    private LinearLayout redoLayout;
    private LinearLayout undoLayout;
    private LinearLayout repairLayout;
    private LinearLayout zoomLayout;
    public TextView txtErase;
    public TextView txtRedo;
    public TextView txtRepair;
    public TextView txtUndo;
    public TextView txtZoom;
    private TextView titleText;
    private MyApplication app;


    // Crops the view's drawing to the bounds of its non-transparent pixels.
    private Bitmap trimBitmap() {
        // The drawing cache holds what onDraw paints, so it includes the current pan and zoom.
        // Erase mode is turned off first, so that the brush cursor and thumb are not painted.
        this.eraserView.setToggle(false);
        this.eraserView.setDrawingCacheEnabled(true);
        Bitmap capture = Bitmap.createBitmap(this.eraserView.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            capture.setConfig(Bitmap.Config.ARGB_8888);
        }
        this.eraserView.setDrawingCacheEnabled(false);
        int height = capture.getHeight();
        int width = capture.getWidth();
        int right = width;
        int left = width;
        int bottom = height;
        int top = height;
        // Every pixel is read with getPixel, so the cost grows with width times height. A pixel
        // counts as content when any ARGB bit is set, so a pixel with zero alpha but nonzero color
        // bits also counts.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (capture.getPixel(x, y) != 0) {
                    // Each margin is the number of empty columns or rows on that side (right counts
                    // the columns right of this one). All four start at the full width
                    // or height and only shrink.
                    if (x < left) {
                        left = x;
                    }
                    int rightMargin = (width - 1) - x;
                    if (rightMargin < right) {
                        right = rightMargin;
                    }
                    if (y < top) {
                        top = y;
                    }
                    int bottomMargin = (height - 1) - y;
                    if (bottomMargin < bottom) {
                        bottom = bottomMargin;
                    }
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // Example: with width 100 and content in columns 10 to 89, left is 10, right is 10 and the
        // crop width is 80. If no pixel has content, the margins stay at full size and there is
        // nothing to save, so null is returned.
        if (left == width) {
            return null;
        }
        return Bitmap.createBitmap(capture, left, top, (width - left) - right, (height - top) - bottom);
    }

    /**
     * Must run before setListeners, which attaches handlers to the views found here. The new
     * EraserView fills canvasLayout, and it builds its working copy of the bitmap later, when
     * onSizeChanged first reports its size.
     */
    private void initViews() {
        getIntent().getExtras();
        this.sourceBitmap = CutPasteActivity.cutBitmap;
        this.eraseLayout = findViewById(R.id.imgErase);
        this.redoLayout = findViewById(R.id.redo);
        this.undoLayout = findViewById(R.id.undo);
        this.repairLayout = findViewById(R.id.imgRepair);
        this.zoomLayout = findViewById(R.id.imgZoom);
        this.imageErase = findViewById(R.id.image_erase);
        this.imageRedo = findViewById(R.id.image_redo);
        this.imageUndo = findViewById(R.id.image_undo);
        this.imageRepair = findViewById(R.id.image_repair);
        this.imageZoom = findViewById(R.id.image_zoom);
        this.backButton = findViewById(R.id.back);
        this.saveButton = findViewById(R.id.save);
        this.txtErase = findViewById(R.id.txt_erase);
        this.txtRedo = findViewById(R.id.txt_redo);
        this.txtUndo = findViewById(R.id.txt_undo);
        this.txtRepair = findViewById(R.id.txt_repair);
        this.txtZoom = findViewById(R.id.txt_zoom);
        this.titleText = findViewById(R.id.c_name);
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText("Eraser");
        this.strokeSeek = findViewById(R.id.seek1);
        this.opacitySeek = findViewById(R.id.seek2);
        // These are set before any listener exists, so they do not reach the view. They line up
        // with its defaults: opacity progress 70 matches offsetY 140 (70 times 2), and stroke
        // progress 25 sits at the listener's threshold, leaving the default brush of radius 25 and
        // width 50.
        this.strokeSeek.setProgress(25);
        this.opacitySeek.setProgress(70);
        this.canvasLayout = findViewById(R.id.ln1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.eraserView = new EraserView(this, getApplicationContext(), this.sourceBitmap);
        this.canvasLayout.addView(this.eraserView, layoutParams);
        resetIconColors();
        this.imageZoom.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
        this.txtZoom.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_amber));
        // Starting in zoom mode means the first touches pan and pinch the image rather than erase
        // it.
        this.eraserView.useZoom();
    }

    /**
     * Each tool button repaints every label white, marks its own icon and label amber, and then
     * either switches the view's mode or runs undo or redo. The seek bars write straight into
     * fields of the view and invalidate it.
     */
    private void setListeners() {
        this.eraseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserActivity.this.resetIconColors();
                EraserActivity.this.imageErase.setColorFilter(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.txtErase.setTextColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.eraserView.useEraser();
                // When the view is in erase or repair mode, inverseMatrix is recomputed from the
                // current imageMatrix. Pans and pinches in zoom mode change imageMatrix, and new
                // stroke paths must be mapped into bitmap coordinates with the current mapping. A
                // null drawBitmap means setBitmap did not succeed, so there is nothing to map.
                if (EraserActivity.this.eraserView.isEraseMode()) {
                    EraserView eraserView = EraserActivity.this.eraserView;
                    if (eraserView.drawBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        this.undoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserActivity.this.resetIconColors();
                EraserActivity.this.imageUndo.setColorFilter(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.txtUndo.setTextColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.eraserView.undo();
                // Undo does not change the mode, so this refresh only takes effect when erase or
                // repair was already active.
                if (EraserActivity.this.eraserView.isEraseMode()) {
                    EraserView eraserView = EraserActivity.this.eraserView;
                    if (eraserView.drawBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        this.redoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserActivity.this.resetIconColors();
                EraserActivity.this.imageRedo.setColorFilter(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.txtRedo.setTextColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.eraserView.redo();
                // Same rule as for undo: the mode stays as it was, and the mapping is refreshed
                // only in erase or repair mode.
                if (EraserActivity.this.eraserView.isEraseMode()) {
                    EraserView eraserView = EraserActivity.this.eraserView;
                    if (eraserView.drawBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        this.repairLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserActivity.this.resetIconColors();
                EraserActivity.this.imageRepair.setColorFilter(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.txtRepair.setTextColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.eraserView.useRepair();
                // Repair sets erase mode, so this refresh always runs once a working bitmap
                // exists.
                if (EraserActivity.this.eraserView.isEraseMode()) {
                    EraserView eraserView = EraserActivity.this.eraserView;
                    if (eraserView.drawBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        this.zoomLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserActivity.this.resetIconColors();
                EraserActivity.this.imageZoom.setColorFilter(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.txtZoom.setTextColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
                EraserActivity.this.eraserView.useZoom();
                if (EraserActivity.this.eraserView.isEraseMode()) {
                    EraserView eraserView = EraserActivity.this.eraserView;
                    if (eraserView.drawBitmap != null) {
                        eraserView.imageMatrix.invert(eraserView.inverseMatrix);
                    }
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserActivity.this.onBackPressed();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The trimmed screen capture is written to a fixed temp file. Its path goes back
                // to the caller as extra "uri" with result code 1001. With nothing to save, or when
                // the file cannot be written, the screen stays open.
                File file = EraserActivity.this.saveBitmap(EraserActivity.this.trimBitmap());
                if (file == null) {
                    return;
                }
                Intent intent = new Intent(EraserActivity.this, Main2Activity.class);
                intent.putExtra("uri", file.toString());
                EraserActivity.this.setResult(1001, intent);
                EraserActivity.this.finish();
            }
        });
        this.strokeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as the stroke width, and half of it as the brush radius. Values
                // of 25 or less are ignored, so the brush keeps its last larger size. Example:
                // progress 60 gives width 60 and radius 30, which is drawn as a cursor circle of
                // radius 30.
                if (progress > 25) {
                    EraserActivity.this.eraserView.strokePaint.setStrokeWidth(progress);
                    EraserActivity.this.eraserView.brushRadius = progress / 2.0f;
                }
                // Invalidated even when the size is unchanged, so the cursor is redrawn.
                EraserActivity.this.eraserView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the vertical gap between the finger and the brush point, which onTouchEvent
                // and onDraw both use. Example: progress 70 gives offsetY 140 pixels.
                EraserActivity.this.eraserView.offsetY = progress * 2;
                EraserActivity.this.eraserView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into the Temp folder under the app name on
     * external storage, and returns that file, or null when the write fails. For a null or
     * recycled bitmap nothing is written, and the current imageFile field is returned unchanged,
     * which is null if it was never set.
     */
    public File saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
            File folder = new File(storagePath + "/" + getResources().getString(R.string.app_name) + "//Temp");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (this.imageMode == 1) {
                this.imageFile = new File(folder, String.format("%s_%d.png", "temp", 101));
            } else if (this.imageMode == 2) {
                this.imageFile = new File(folder, String.format("%s_%d.png", "temp", 102));
            } else {
                this.imageFile = new File(folder, String.format("%s_%d.png", "temp", 100));
            }
            PrintStream printStream = System.out;
            StringBuilder sb = new StringBuilder();
            sb.append("~~~~~~~~~~ imageFile ");
            sb.append(this.imageFile);
            printStream.println(sb.toString());
            // An existing file is deleted and recreated empty. If the delete fails, the output
            // stream below still truncates and overwrites the file.
            if (this.imageFile.exists() && this.imageFile.delete()) {
                try {
                    this.imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed write gives null, so no missing or empty file is scanned or handed back.
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(this.imageFile);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    throw new IOException("PNG not written: " + this.imageFile);
                }
                fileOutputStream.close();
            } catch (Exception unused) {
                return null;
            }
            // The saved PNG is added to the media store by a scan of its path; the media store
            // refuses a file path column set directly.
            Uri.fromFile(this.imageFile.getAbsoluteFile());
            AppDirs.scanFile(this, this.imageFile);
            PrintStream printStream2 = System.out;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("~~~~~~~~~ imageFile");
            sb2.append(this.imageFile);
            printStream2.println(sb2.toString());
        }
        return this.imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs when either the request code is 100 or the result code is 1001. The "uri" extra
        // becomes a GalleryItem, which the MyApplication instance adds at the "position" extra of
        // the returned intent.
        if (requestCode == 100 || resultCode == 1001) {
            String uri = intent.getExtras().get("uri").toString();
            GalleryItem galleryItem = new GalleryItem();
            galleryItem.setPath(uri);
            this.app.addGalleryItem(galleryItem, intent.getExtras().getInt("position"));
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up its views, and initViews must come
        // before setListeners.
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        RelativeLayout adsLayout = findViewById(R.id.ads_layout);
        RelativeLayout loderLayout = findViewById(R.id.loder);
        initViews();
        setListeners();
    }


    /**
     * Draws drawBitmap, a mutable copy of the source, through imageMatrix, which maps bitmap
     * pixels to view pixels. In erase mode, finger movement builds strokePath in view coordinates,
     * shifted up by offsetY. onDraw paints that path into drawBitmap through inverseMatrix, so
     * edits land on bitmap pixels at any zoom. In zoom mode, one finger pans, and two fingers
     * scale and rotate imageMatrix.
     */
    public class EraserView extends View {
        /**
         * The edited copy in bitmap coordinates. It stays null until setBitmap succeeds, and
         * onDraw shows "No image" while it is null.
         */
        public Bitmap drawBitmap;
        float touchAngle;
        float touchDistance;
        private float lastX;
        private float lastY;
        private Matrix thumbMatrix;
        Paint cursorPaint;
        private Bitmap thumbBitmap;
        /**
         * True sends touches to strokes, for erase and repair alike; false sends them to pan and
         * zoom. useEraser and useRepair differ only in how they set up strokePaint.
         */
        boolean eraseMode = true;
        private Shader brushShader;
        /**
         * The untouched source bitmap. Repair samples it, and redrawStrokes starts every replay
         * from it.
         */
        private Bitmap baseBitmap;
        /**
         * Bitmap-to-view mapping used by onDraw. The pan and pinch code rebuilds it from
         * savedMatrix on each move, so changes do not pile up within one gesture.
         */
        public Matrix imageMatrix;
        Canvas drawCanvas;

        PointF startPoint;
        float[] touchCoords;

        Paint strokePaint;

        PointF midPoint;

        float startAngle;

        float touchY;

        /**
         * View-to-bitmap mapping. It is set in setBitmap and refreshed by the activity's tool
         * buttons, never by gestures.
         */
        Matrix inverseMatrix;
        private int width;
        /**
         * 1 after a one-finger ACTION_DOWN in zoom mode, 2 after a second finger lands more than
         * 10 pixels from the first. Moves pan in every mode except 2.
         */
        int touchMode;
        public Matrix savedMatrix;
        Path strokePath;
        private Bitmap sourceBitmap;
        float currentAngle;
        private int height;
        float cursorX;
        int offsetY;
        float cursorY;
        float startDistance;
        /**
         * Half the stroke width. It sizes the cursor circle and the thumb image.
         */
        float brushRadius;
        final EraserActivity owner;
        float touchX;
        float imageScale;

        /**
         * strokePaint starts as a round-joined eraser using CLEAR transfer mode and width 50
         * (twice radius 25), so paths drawn with it make bitmap pixels transparent. touchX and
         * touchY start at (50, 100), which places the cursor before the first touch.
         */
        public EraserView(EraserActivity eraseActivity, Context context, Bitmap bitmap) {
            super(context);
            this.owner = eraseActivity;
            this.imageMatrix = new Matrix();
            this.savedMatrix = new Matrix();
            this.touchMode = 0;
            this.startPoint = new PointF();
            this.midPoint = new PointF();
            this.startDistance = 1.0f;
            this.touchCoords = null;
            this.startAngle = 0.0f;
            this.currentAngle = 0.0f;
            this.offsetY = 140;
            this.brushRadius = 25.0f;
            this.sourceBitmap = bitmap;
            this.imageScale = 0.0f;
            this.touchX = 50.0f;
            this.touchY = 100.0f;
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
            this.strokePaint.setDither(true);
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
            this.strokePaint.setStrokeWidth(this.brushRadius * 2.0f);
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.cursorPaint.setStyle(Paint.Style.FILL);
            this.cursorPaint.setStrokeWidth(5.0f);
            this.cursorPaint.setColor(ContextCompat.getColor(EraserActivity.this.getApplicationContext(), R.color.color_amber));
            this.strokePath = new Path();
            this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eraser_thumb);
            this.thumbMatrix = new Matrix();
        }

        /**
         * Angle in degrees of the line from the second pointer to the first, taken from atan2, so
         * it lies between -180 and 180. Example: the first pointer at (100, 100) and the second at
         * (0, 0) give 45. If reading the second pointer throws, the last computed angle is
         * returned.
         */
        private float calcAngle(MotionEvent motionEvent) {
            String str = "TAG";
            try {
                double degrees = Math.toDegrees(Math.atan2((double) (motionEvent.getY(0) - motionEvent.getY(1)), (double) (motionEvent.getX(0) - motionEvent.getX(1))));
                StringBuilder sb = new StringBuilder();
                sb.append("calcAngle: ");
                sb.append((float) degrees);
                Log.d(str, sb.toString());
                this.touchAngle = (float) Math.toDegrees(Math.atan2((double) (motionEvent.getY(0) - motionEvent.getY(1)), (double) (motionEvent.getX(0) - motionEvent.getX(1))));
                return (float) Math.toDegrees(Math.atan2((double) (motionEvent.getY(0) - motionEvent.getY(1)), (double) (motionEvent.getX(0) - motionEvent.getX(1))));
            } catch (Exception unused) {
                return this.touchAngle;
            }
        }

        /**
         * Starts a fresh path at the brush point and records that point as the last point used by
         * addQuadPoint.
         */
        private void startPath(float x, float y) {
            this.strokePath.reset();
            this.strokePath.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        /**
         * Average of the first two pointers, used as the center of the pinch scale.
         */
        private void midpoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        @SuppressLint({"FloatMath"})
        private float calcDistance(MotionEvent motionEvent) {
            String str = "TAG";
            try {
                float x = motionEvent.getX(0) - motionEvent.getX(1);
                float y = motionEvent.getY(0) - motionEvent.getY(1);
                double squared = (x * x) + (y * y);
                StringBuilder sb = new StringBuilder();
                sb.append("calcDistance: ");
                sb.append(Math.sqrt(squared));
                Log.d(str, sb.toString());
                this.touchDistance = (float) Math.sqrt(squared);
                return (float) Math.sqrt(squared);
            } catch (Exception unused) {
                return this.touchDistance;
            }
        }

        /**
         * Moves under 4 pixels on both axes are dropped. Otherwise the curve uses the last point
         * as its control and ends halfway to the new point. Example: from last (0, 0) to (10, 6),
         * the curve ends at (5, 3), and (10, 6) becomes the new last point.
         */
        private void addQuadPoint(float x, float y) {
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            if (dx >= 4.0f || dy >= 4.0f) {
                this.strokePath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
                this.lastX = x;
                this.lastY = y;
            }
        }

        /**
         * The lineTo draws the stretch from the last midpoint to the last accepted point. The path
         * is then stored with the current inverseMatrix and strokePaint as a Stroke for replay,
         * and reset for the next stroke.
         */
        private void finishPath() {
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.owner.undoStack.add(new Stroke(this.strokePath, this.inverseMatrix, this.strokePaint));
            this.strokePath.reset();
        }

        /**
         * Scales by the larger of the two view-to-bitmap ratios, so the bitmap covers the whole
         * view and may extend past one side. Example: a 540 by 540 bitmap in a 1080 by 1920 view
         * gets max(2.0, 3.56) = 3.56. Any exception, such as one from a null bitmap, is swallowed
         * and leaves drawBitmap as it was. The stacks are cleared in every case, since their
         * strokes belonged to the previous copy.
         */
        private void setBitmap(Bitmap bitmap) {
            try {
                this.baseBitmap = bitmap;
                this.drawBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                float scale = ((float) this.width) / bitmap.getWidth();
                float heightScale = ((float) this.height) / bitmap.getHeight();
                if (scale <= heightScale) {
                    scale = heightScale;
                }
                this.imageMatrix.setScale(scale, scale);
                this.drawCanvas = new Canvas(this.drawBitmap);
                this.inverseMatrix = new Matrix();
                this.imageMatrix.invert(this.inverseMatrix);
                this.drawCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                this.brushShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.brushShader.setLocalMatrix(new Matrix(this.imageMatrix));
            } catch (Exception unused) {
            }
            this.owner.undoStack.clear();
            this.owner.redoStack.clear();
            invalidate();
        }

        /**
         * CLEAR transfer mode with no shader makes stroke pixels transparent, and the paint color
         * has no effect under CLEAR.
         */
        public void useEraser() {
            setToggle(true);
            this.strokePaint.setColor(Color.TRANSPARENT);
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.strokePaint.setShader(null);
        }

        public boolean isEraseMode() {
            return this.eraseMode;
        }

        /**
         * Rebuilds drawBitmap from scratch. The identity matrix places baseBitmap at the origin,
         * the canvas is cleared, the base is drawn, and then each stroke in undoStack is drawn
         * with the matrix and paint it was recorded with. The live strokePath is not included.
         */
        public void redrawStrokes() {
            this.drawCanvas.setMatrix(new Matrix());
            this.drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.drawCanvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);
            Iterator<Stroke> it = this.owner.undoStack.iterator();
            while (it.hasNext()) {
                Stroke stroke = it.next();
                this.drawCanvas.setMatrix(stroke.getMatrix());
                this.drawCanvas.drawPath(stroke.getPath(), stroke.getPaint());
            }
        }

        /**
         * Moves the newest undone stroke back onto undoStack and replays everything. Does nothing
         * when redoStack is empty.
         */
        public void redo() {
            if (!this.owner.redoStack.isEmpty()) {
                this.owner.undoStack.add(this.owner.redoStack.remove(this.owner.redoStack.size() - 1));
                redrawStrokes();
                invalidate();
            }
        }

        /**
         * Paints with a shader over baseBitmap and normal blending, so strokes copy original
         * pixels back. The shader's local matrix is imageMatrix while drawCanvas uses
         * inverseMatrix. These cancel each other, so each base pixel lands at its own position in
         * drawBitmap, provided inverseMatrix is the inverse of that same imageMatrix.
         */
        public void useRepair() {
            setToggle(true);
            this.brushShader = new BitmapShader(this.baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.brushShader.setLocalMatrix(new Matrix(this.imageMatrix));
            this.strokePaint.setShader(this.brushShader);
            this.strokePaint.setColor(Color.WHITE);
            this.strokePaint.setXfermode(null);
        }

        /**
         * Moves the newest stroke to redoStack and replays the rest from the base bitmap. Does
         * nothing when undoStack is empty.
         */
        public void undo() {
            if (!this.owner.undoStack.isEmpty()) {
                this.owner.redoStack.add(this.owner.undoStack.remove(this.owner.undoStack.size() - 1));
                redrawStrokes();
                invalidate();
            }
        }

        public void useZoom() {
            setToggle(false);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.drawBitmap != null) {
                canvas.drawBitmap(this.drawBitmap, this.imageMatrix, null);
                // The cursor is a filled circle of brushRadius at the brush point, offsetY above
                // the finger, with the thumb image scaled to the brush diameter on top. Example:
                // radius 25 with a thumb 100 pixels wide gives scale 0.5, a 50 pixel thumb, and
                // its top-left corner 25 pixels up and left of the cursor.
                if (this.eraseMode) {
                    this.cursorX = this.touchX;
                    this.cursorY = this.touchY - ((float) this.offsetY);
                    this.imageScale = (this.brushRadius * 2.0f) / this.thumbBitmap.getWidth();
                    this.thumbMatrix.setScale(this.imageScale, this.imageScale);
                    this.thumbMatrix.postTranslate(this.cursorX - this.brushRadius, this.cursorY - this.brushRadius);
                    canvas.drawCircle(this.cursorX, this.cursorY, this.brushRadius, this.cursorPaint);
                    canvas.drawBitmap(this.thumbBitmap, this.thumbMatrix, null);
                    // Marks the finger itself. The radius uses integer division, so a view 1080
                    // wide gives 27.
                    canvas.drawCircle(this.touchX, this.touchY, (float) (this.width / 40), this.cursorPaint);
                    // The current path is painted into drawBitmap on every redraw, which is how a
                    // stroke takes effect while the finger is still moving, before finishPath
                    // records it.
                    this.drawCanvas.setMatrix(this.inverseMatrix);
                    this.drawCanvas.drawPath(this.strokePath, this.strokePaint);
                }
            } else {
                this.strokePaint.setTextSize(50.0f);
                canvas.drawText("No image", (float) (this.width / 4), (float) (this.height / 2), this.strokePaint);
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.width = w;
            this.height = h;
            setBitmap(this.sourceBitmap);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            this.touchX = motionEvent.getX();
            this.touchY = motionEvent.getY();
            // The brush point sits offsetY pixels above the finger.
            float pointX = this.touchX;
            float pointY = this.touchY - ((float) this.offsetY);
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (this.eraseMode) {
                        // Starting a new stroke ends the redo history.
                        if (!this.owner.redoStack.isEmpty()) {
                            this.owner.redoStack.clear();
                        }
                        startPath(pointX, pointY);
                    } else {
                        // Snapshot for panning. Each move adds the total finger delta to this
                        // snapshot instead of adding up small steps.
                        this.savedMatrix.set(this.imageMatrix);
                        this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        this.touchMode = 1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.eraseMode) {
                        finishPath();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.eraseMode) {
                        addQuadPoint(pointX, pointY);
                    } else if (this.touchMode == 1 || this.touchMode != 2) {
                        this.imageMatrix.set(this.savedMatrix);
                        this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    } else {
                        float calcDistance = calcDistance(motionEvent);
                        String str = "TAG";
                        StringBuilder sb = new StringBuilder();
                        sb.append("onTouchEvent: ");
                        sb.append(calcDistance);
                        Log.d(str, sb.toString());
                        // Scale is relative to the gesture start. Example: 200 pixels apart at the
                        // start and 300 now gives 1.5 around the midpoint. At 10 pixels or less,
                        // the matrix is neither reset nor scaled.
                        if (calcDistance > 10.0f) {
                            this.imageMatrix.set(this.savedMatrix);
                            float scale = calcDistance / this.startDistance;
                            this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }
                        if (this.touchCoords != null) {
                            // Rotation is the change in angle since the second finger landed,
                            // applied about the view center on top of the scale.
                            this.currentAngle = calcAngle(motionEvent);
                            this.imageMatrix.postRotate(this.currentAngle - this.startAngle, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
                        } else {
                            this.imageMatrix.set(this.savedMatrix);
                            this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!this.eraseMode) {
                        // A pinch starts only when the fingers are more than 10 pixels apart;
                        // otherwise the mode stays and moves keep panning. The start angle is
                        // recorded either way.
                        this.startDistance = calcDistance(motionEvent);
                        if (this.startDistance > 10.0f) {
                            this.savedMatrix.set(this.imageMatrix);
                            midpoint(this.midPoint, motionEvent);
                            this.touchMode = 2;
                        }
                        this.touchCoords = new float[]{motionEvent.getX(0), motionEvent.getX(1), motionEvent.getY(0), motionEvent.getY(1)};
                        this.startAngle = calcAngle(motionEvent);
                        break;
                    }
                    break;
            }
            invalidate();
            return true;
        }

        /**
         * The single switch between stroke handling and pan and zoom. The invalidate shows or
         * hides the cursor.
         */
        public void setToggle(boolean eraseMode) {
            this.eraseMode = eraseMode;
            invalidate();
        }
    }

    /**
     * Sets all five icons and labels to white. Each tool handler then colors its own icon and
     * label amber.
     */
    public void resetIconColors() {
        String str = "TAG";
        StringBuilder sb = new StringBuilder();
        sb.append("setColor: ");
        sb.append(this.imageErase);
        Log.d(str, sb.toString());
        this.imageErase.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.imageZoom.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.imageRepair.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.imageRedo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.imageUndo.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.txtErase.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.txtUndo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.txtRedo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.txtZoom.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        this.txtRepair.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }
}
