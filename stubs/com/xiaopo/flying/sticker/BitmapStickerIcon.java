// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * An icon that {@link StickerView} draws at one corner of the selected sticker's border. Touching
 * it runs its {@link StickerIconEvent}.
 */
public class BitmapStickerIcon {

    /** Corner positions, as passed to the constructor. */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    /** Share of the icon's circle that the drawable covers. */
    private static final float DRAWABLE_SHARE = 0.7f;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;

    /**
     * @param drawable the image drawn in the icon's circle; may be null for a plain circle
     * @param position the corner: {@link #LEFT_TOP}, {@link #RIGHT_TOP}, {@link #LEFT_BOTTOM} or
     *                 {@link #RIGHT_BOTTOM}
     */
    public BitmapStickerIcon(Drawable drawable, int position) {
        if (position < LEFT_TOP || position > RIGHT_BOTTOM) {
            throw new IllegalArgumentException("Unknown icon position: " + position);
        }
        this.drawable = drawable;
        this.position = position;
    }

    /** Sets what the icon does when touched. */
    public void setIconEvent(StickerIconEvent event) {
        this.iconEvent = event;
    }

    int getPosition() {
        return position;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    void draw(Canvas canvas, float centerX, float centerY, float radius, Paint circlePaint) {
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        if (drawable != null) {
            int half = Math.round(radius * DRAWABLE_SHARE);
            int x = Math.round(centerX);
            int y = Math.round(centerY);
            drawable.setBounds(x - half, y - half, x + half, y + half);
            drawable.draw(canvas);
        }
    }
}
