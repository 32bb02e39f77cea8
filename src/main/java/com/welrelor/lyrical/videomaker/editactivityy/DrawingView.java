package com.welrelor.lyrical.videomaker.editactivityy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.welrelor.lyrical.videomaker.crop.ImageSaver;

/**
 * Shows a photo and lets the finger trace a closed outline on it; cropBitmap cuts out what the
 * outline holds, with soft edges when feather is on, and saves the cut as a PNG at getUrl().
 */
public class DrawingView extends View {

    /**
     * This is the blur radius in pixels; the edge fades over about this distance on each side of
     * the outline.
     */
    private static final float FEATHER_RADIUS = 10.0f;

    private Bitmap bitmap;
    private final Path path = new Path();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean feather;
    private String url;

    public DrawingView(Context context) {
        super(context);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5.0f);
        outlinePaint.setColor(Color.WHITE);
        // The outline is drawn white and dashed, with 10 px drawn and then a 20 px gap.
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The traced outline; empty until the finger draws. */
    public Path getPath() {
        return path;
    }

    public void setFeather(boolean feather) {
        this.feather = feather;
    }

    /** The file the last cut was saved to; null if it could not be written. */
    public String getUrl() {
        return url;
    }

    /** Clears the outline so a new one can be traced. */
    public void reset() {
        path.reset();
        invalidate();
    }

    /**
     * Cuts the outlined part out of the photo, transparent outside the outline and trimmed to its
     * bounds, and saves it as a PNG; null when there is no photo or the outline holds no pixels.
     */
    public Bitmap cropBitmap() {
        if (bitmap == null) {
            return null;
        }
        RectF bounds = new RectF();
        // An empty path gives an empty rect here.
        path.computeBounds(bounds, true);
        Rect area = new Rect();
        // Rounding outward keeps edge pixels that are only partly covered. For example, 10.4..20.6
        // becomes 10..21.
        bounds.roundOut(area);
        // Touch coordinates are photo pixels, since the photo is drawn unscaled at 0,0. A false
        // result means the outline is empty or lies off the photo.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        // This is a full-size transparent bitmap; the path is drawn into it first as an alpha
        // mask.
        Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (feather) {
            paint.setMaskFilter(new BlurMaskFilter(FEATHER_RADIUS, BlurMaskFilter.Blur.NORMAL));
        }
        // The path is drawn filled, which is the Paint default. With feather on, the blur gives
        // the edge partial alpha.
        canvas.drawPath(path, paint);
        paint.setMaskFilter(null);
        // SRC_IN keeps the photo only where the mask has alpha, scaled by that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // After the intersect, area lies inside the photo, so this sub-rect is always in range.
        // Any feathered fade beyond the outline's bounds is trimmed off.
        Bitmap cut = Bitmap.createBitmap(masked, area.left, area.top, area.width(), area.height());
        // Every cut overwrites the same cutout.png; url becomes null if the save failed.
        url = ImageSaver.save("cutout.png", cut);
        return cut;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The photo is drawn unscaled at 0,0 so that touch positions match its pixels when
            // cropping.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        canvas.drawPath(path, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new outline and drops the previous one.
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Closing the path joins the last point to the first, so the outline encloses an
                // area.
                path.close();
                break;
            default:
                // Other actions, such as a cancel, are not consumed.
                return false;
        }
        invalidate();
        // Consuming ACTION_DOWN is what lets the view receive the moves and the up that follow.
        return true;
    }
}
