// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable. It is drawn at its intrinsic size through its matrix, which
 * {@link StickerView} sets to place, move, scale, rotate and flip it.
 */
public class DrawableSticker {

    /** Size used for a drawable that has no intrinsic size (e.g. a BitmapDrawable of no bitmap). */
    private static final int FALLBACK_SIZE = 100;

    private final Drawable drawable;
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public DrawableSticker(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable must not be null");
        }
        this.drawable = drawable;
    }

    int getWidth() {
        int width = drawable.getIntrinsicWidth();
        // The library returns the intrinsic size as is, so -1 for a drawable with no size. This
        // stub uses FALLBACK_SIZE instead, for height too.
        return width > 0 ? width : FALLBACK_SIZE;
    }

    int getHeight() {
        int height = drawable.getIntrinsicHeight();
        return height > 0 ? height : FALLBACK_SIZE;
    }

    /** The matrix from the sticker's own coordinates (0..width, 0..height) to the view's. */
    Matrix getMatrix() {
        return matrix;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the corners in view coordinates as x, y pairs, in the order left-top, right-top,
     * left-bottom, right-bottom, as they appear: after a horizontal flip the sticker's own right
     * edge is shown on the left, so the corners are swapped back.
     */
    float[] getCornerPoints() {
        float width = getWidth();
        float height = getHeight();
        float[] points;
        if (flippedHorizontally) {
            points = new float[] {width, 0, 0, 0, width, height, 0, height};
        } else {
            points = new float[] {0, 0, width, 0, 0, height, width, height};
        }
        matrix.mapPoints(points);
        return points;
    }

    /** Returns the center in view coordinates. */
    PointF getCenter() {
        float[] point = new float[] {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Tells whether the point, in view coordinates, lies on the sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[] {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** Mirrors the sticker left to right about its own center. */
    void flipHorizontally() {
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        flippedHorizontally = !flippedHorizontally;
    }
}
