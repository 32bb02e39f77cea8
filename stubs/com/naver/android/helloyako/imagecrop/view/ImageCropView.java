// Small replacement of the ImageCropView library (com.naver.android.helloyako.imagecrop), for this project.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image under a fixed crop frame of a given aspect ratio. The frame is centered and is
 * the largest that fits the image as first shown; the user pans the image with one finger and
 * zooms it with two, and the image always covers the frame. {@link #getCroppedImage()} returns
 * the part of the image inside the frame, in the pixels of the loaded bitmap.
 */
public class ImageCropView extends ImageView {

    /** Images are loaded at full size unless a side is longer than this; then they are subsampled. */
    private static final int MAX_IMAGE_SIDE = 4096;

    /** How far the user can zoom in, relative to the smallest scale that still covers the frame. */
    private static final float MAX_ZOOM = 5f;

    private Bitmap bitmap;
    private int aspectWidth = 1;
    private int aspectHeight = 1;

    /** The crop frame, in view coordinates. Empty until the view has a size and an image. */
    private final RectF cropRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private float minScale = 1f;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ScaleGestureDetector scaleDetector;
    private float lastTouchX;
    private float lastTouchY;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.argb(160, 0, 0, 0));
        shadePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(Color.argb(128, 255, 255, 255));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Loads and shows the image at the given file path, or at the given URI if the text is one
     * (e.g. "file:///..." or "content://..."). If it can't be read, the view shows nothing.
     */
    public void setImageFilePath(String path) {
        bitmap = path == null ? null : decode(path);
        setImageBitmap(bitmap);
        setScaleType(ScaleType.MATRIX);
        resetLayout();
    }

    /** Sets the aspect ratio of the crop frame and puts the frame and the image back in place. */
    public void setAspectRatio(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Aspect ratio must be positive: " + width + ":" + height);
        }
        aspectWidth = width;
        aspectHeight = height;
        resetLayout();
    }

    /**
     * Returns the part of the loaded bitmap inside the crop frame, or null if no image is loaded.
     * If the view has not been laid out yet, returns the centered crop of the whole image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        RectF source = new RectF();
        if (cropRect.isEmpty()) {
            source.set(fitRect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        } else {
            Matrix inverse = new Matrix();
            if (!imageMatrix.invert(inverse)) {
                return null;
            }
            inverse.mapRect(source, cropRect);
        }
        int left = clamp(Math.round(source.left), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round(source.top), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round(source.right), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round(source.bottom), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, width, height, shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, width, cropRect.bottom, shadePaint);
        for (int i = 1; i < 3; i++) {
            float x = cropRect.left + cropRect.width() * i / 3;
            float y = cropRect.top + cropRect.height() * i / 3;
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
            canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
        }
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        PointF focus = focus(event);
        float x = focus.x;
        float y = focus.y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The focus point jumps when a finger is added or lifted; start over from it.
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                lastTouchX = x;
                lastTouchY = y;
                applyMatrix();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Places the crop frame and fits the image under it; does nothing until there is a size. */
    private void resetLayout() {
        cropRect.setEmpty();
        imageMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            invalidate();
            return;
        }
        // The image is first fitted inside the view and centered ...
        float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        float shownWidth = bitmap.getWidth() * scale;
        float shownHeight = bitmap.getHeight() * scale;
        float shownLeft = getPaddingLeft() + (viewWidth - shownWidth) / 2;
        float shownTop = getPaddingTop() + (viewHeight - shownHeight) / 2;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(shownLeft, shownTop);
        minScale = scale;
        // ... then the frame is the largest rectangle of the ratio inside the shown image.
        cropRect.set(fitRect(shownLeft, shownTop, shownLeft + shownWidth, shownTop + shownHeight));
        applyMatrix();
    }

    /** Returns the largest rectangle of the crop's aspect ratio centered in the given bounds. */
    private RectF fitRect(float left, float top, float right, float bottom) {
        float width = right - left;
        float height = bottom - top;
        float ratio = (float) aspectWidth / aspectHeight;
        float fitWidth = width;
        float fitHeight = width / ratio;
        if (fitHeight > height) {
            fitHeight = height;
            fitWidth = height * ratio;
        }
        float fitLeft = left + (width - fitWidth) / 2;
        float fitTop = top + (height - fitHeight) / 2;
        return new RectF(fitLeft, fitTop, fitLeft + fitWidth, fitTop + fitHeight);
    }

    /** Keeps the image covering the crop frame, then shows it with the current matrix. */
    private void applyMatrix() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        if (shown.left > cropRect.left) {
            dx = cropRect.left - shown.left;
        } else if (shown.right < cropRect.right) {
            dx = cropRect.right - shown.right;
        }
        if (shown.top > cropRect.top) {
            dy = cropRect.top - shown.top;
        } else if (shown.bottom < cropRect.bottom) {
            dy = cropRect.bottom - shown.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(new Matrix(imageMatrix));
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_IMAGE_SIDE
                || bounds.outHeight / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        return decode(path, options);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        if (!path.contains("://")) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream input = null;
        try {
            input = getContext().getContentResolver().openInputStream(Uri.parse(path));
            return input == null ? null : BitmapFactory.decodeStream(input, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                    // Nothing more to do with the stream.
                }
            }
        }
    }

    /** The mean position of the pointers that stay down. */
    private static PointF focus(MotionEvent event) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        boolean pointerUp = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (pointerUp && i == event.getActionIndex()) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        return count == 0 ? new PointF(event.getX(), event.getY()) : new PointF(sumX / count, sumY / count);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = currentScale();
            float target = scale * detector.getScaleFactor();
            target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, target));
            float factor = target / scale;
            imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            applyMatrix();
            return true;
        }
    }
}
