/*
 * Lets the user trace a closed freehand outline over a bitmap. loadImage scales the bitmap to the
 * screen width and opens tracing, and setup opens it without touching the bitmap. onTouch then
 * adds each touch position to touchPoints until the finger comes back near the first point, and
 * onDraw redraws the bitmap with a dashed white path through the stored points. touchPoints is
 * static, so all instances share one list, and setup or loadImage on any instance replaces it.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FreehandCropView extends View implements View.OnTouchListener, CutPasteActivity.CutCallback {
    Bitmap bitmap;

    Context context;

    DisplayMetrics displayMetrics;
    /**
     * True while touches are recorded; it is cleared once the outline closes and set again by
     * setup or loadImage.
     */
    boolean isOpen;

    /**
     * Tells whether startPoint holds the first recorded touch yet.
     */
    boolean hasStartPoint;
    Point startPoint;

    public static List<Point> touchPoints;
    Point touchPoint;
    private Paint paint;

    /**
     * Fits bm inside maxWidth by maxHeight and keeps its aspect ratio; if either bound is zero or
     * negative, bm comes back unscaled.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = ((float) maxWidth) / ((float) maxHeight);
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // With a box wider than the bitmap the height is kept, else the width. Example: a
            // 1000x500 bitmap in a 1080x1080 box gives finalHeight 1080/2.0 = 540.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (((float) maxHeight) * ratioBitmap);
            } else {
                finalHeight = (int) (((float) maxWidth) / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
        }
        return bm;
    }

    public FreehandCropView(Context context) {
        super(context);
        // Tracing stays closed until setup or loadImage runs, and those calls are also what
        // register the touch listener.
        this.isOpen = false;
        this.hasStartPoint = false;
        this.context = context;

    }

    public FreehandCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isOpen = false;
        this.hasStartPoint = false;
        this.context = context;
    }

    // True when the touch is within 3px of the start point and enough points were drawn to close the shape
    private boolean isNearStart(Point startPoint, Point touchPoint) {
        int minY = startPoint.y - 3;
        int maxY = startPoint.y + 3;
        // The bounds are strict, so only offsets of 2px or less on each axis count: with start
        // (100,100), a touch at (102,99) closes the outline but (103,100) does not.
        return startPoint.x - 3 < touchPoint.x && touchPoint.x < startPoint.x + 3 && minY < touchPoint.y && touchPoint.y < maxY && touchPoints.size() >= 10;
    }

    public void setup() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.WHITE);
        setOnTouchListener(this);
        touchPoints = new ArrayList<>();
        this.hasStartPoint = false;
        this.isOpen = true;
        invalidate();
    }

    public void loadImage(Bitmap bitmap, Uri sourceUri) {
        touchPoints = new ArrayList<>();

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.displayMetrics = this.context.getResources().getDisplayMetrics();
        int deviceWidth = this.displayMetrics.widthPixels;

        // In a square box of the screen width, wide images fill the width and tall images are
        // capped at that same height.
        this.bitmap = scaleBitmap(bitmap, deviceWidth, deviceWidth);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(Color.WHITE);
        this.isOpen = true;
        setOnTouchListener(this);
        touchPoints = new ArrayList<>();
        this.hasStartPoint = false;
    }

    /**
     * Returns this view itself as the CutPasteActivity callback.
     */
    public CutPasteActivity.CutCallback getCrop() {
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // bitmap is only set by loadImage, which also creates touchPoints before the loop reads
        // it.
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
            Path path = new Path();
            boolean isFirstPoint = true;

            // Steps by two: with five points, i=0 moves to p0, i=2 curves with p2 as control to
            // p3, and i=4 draws a line to p4, so p1 is never used.
            for (int i = 0; i < touchPoints.size(); i += 2) {

                Point point = touchPoints.get(i);

                if (isFirstPoint) {
                    path.moveTo((float) point.x, (float) point.y);
                    isFirstPoint = false;
                } else if (i < touchPoints.size() - 1) {
                    Point next = touchPoints.get(i + 1);
                    path.quadTo((float) point.x, (float) point.y, (float) next.x, (float) next.y);
                } else {
                    path.lineTo((float) point.x, (float) point.y);
                }
            }

            canvas.drawPath(path, this.paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is recorded, whatever its action, so each move sample adds one point.
        this.touchPoint = new Point();
        this.touchPoint.x = (int) event.getX();
        this.touchPoint.y = (int) event.getY();
        if (this.isOpen) {
            // The first touch always goes in, because no start point exists yet; the 10-point
            // minimum in isNearStart stops early points next to the start from closing the
            // outline.
            if (!this.hasStartPoint || !isNearStart(this.startPoint, this.touchPoint)) {
                touchPoints.add(this.touchPoint);
            } else {
                // Close the shape back at the start point
                touchPoints.add(this.startPoint);
                // After this, touches add nothing until setup or loadImage reopens tracing.
                this.isOpen = false;
            }
            if (!this.hasStartPoint) {
                // startPoint is the same object that was just added to the list, so the closing
                // entry repeats that Point.
                this.startPoint = this.touchPoint;
                this.hasStartPoint = true;
            }
        }
        invalidate();
        Log.e("Hi  ==>" , "Size: "+touchPoint.x + " " +touchPoint.y);
        // Returning true consumes the event, so the move and up events that follow keep arriving
        // here.
        return true;
    }
}
