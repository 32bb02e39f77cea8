// Small replacement of the StickerView library (com.xiaopo.flying.sticker), for this project.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that draws stickers over its children. Touching a sticker selects it and dragging
 * moves it; the selected sticker gets a border with the icons set by {@link #setIcons(List)} at
 * its corners, and dragging or tapping an icon runs the icon's event (delete, zoom and rotate,
 * flip). Locking the view hides the border and icons and stops touch editing.
 */
public class StickerView extends FrameLayout {

    private static final float ICON_RADIUS_DP = 14f;
    private static final float BORDER_WIDTH_DP = 1.5f;

    /** Icons are easier to hit than to see: a touch this many radii from the center counts. */
    private static final float ICON_TOUCH_RADII = 1.3f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final List<DrawableSticker> unplacedStickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private DrawableSticker currentSticker;

    private volatile boolean locked;
    private boolean constrained;

    private final float iconRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = MODE_NONE;
    private BitmapStickerIcon currentIcon;
    private float downX;
    private float downY;
    private final Matrix downMatrix = new Matrix();
    private final PointF downCenter = new PointF();
    private float downDistance;
    private float downAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = ICON_RADIUS_DP * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * density);
        iconPaint.setColor(Color.argb(153, 0, 0, 0));
        iconPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the icons drawn at the corners of the selected sticker. */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Adds a sticker on top of the others, centered and scaled to half the view's size, and
     * selects it. If the view has no size yet, the sticker is placed once it gets one.
     */
    public void addSticker(DrawableSticker sticker) {
        // The library's addSticker returns the view for chaining and also has a form that takes a
        // position. This one returns nothing and always centers.
        stickers.add(sticker);
        currentSticker = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            unplacedStickers.add(sticker);
        }
        invalidate();
    }

    /**
     * Sets whether stickers are kept inside the view: when on, a sticker's center can't be moved
     * out of the view's bounds.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Locks or unlocks the view. A locked view draws
     * no border or icons and ignores touches, so its drawing holds only the stickers. It may be
     * called from any thread.
     */
    public void setLocked(boolean locked) {
        if (this.locked == locked) {
            return;
        }
        // The library's setLocked invalidates directly and returns the view. This one posts the
        // redraw, so it works off the UI thread, and returns nothing.
        this.locked = locked;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (DrawableSticker sticker : unplacedStickers) {
                placeSticker(sticker);
            }
            unplacedStickers.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        DrawableSticker sticker = currentSticker;
        if (sticker == null || locked) {
            return;
        }
        float[] corners = sticker.getCornerPoints();
        // left-top, right-top, right-bottom, left-bottom, back to left-top
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[6], corners[7], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[0], corners[1], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            int index = icon.getPosition() * 2;
            icon.draw(canvas, corners[index], corners[index + 1], iconRadius, iconPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (findIcon(x, y) != null || findSticker(x, y) != null) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                invalidate();
                return true;
            // A second finger does nothing here. The library scales and rotates the sticker with a
            // two-finger pinch.
            default:
                return true;
        }
    }

    /** Deletes the selected sticker. Called by the delete icon event. */
    void removeCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        stickers.remove(currentSticker);
        unplacedStickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    /** Mirrors the selected sticker left to right. Called by the flip icon event. */
    void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flipHorizontally();
        invalidate();
    }

    /**
     * Scales and rotates the selected sticker about its center so that the corner where the
     * touch started follows the touch. Called by the zoom icon event while the icon is dragged.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        float distance = Math.max(iconRadius, distance(downCenter, event.getX(), event.getY()));
        float scale = distance / downDistance;
        float rotation = angle(downCenter, event.getX(), event.getY()) - downAngle;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, downCenter.x, downCenter.y);
        matrix.postRotate(rotation, downCenter.x, downCenter.y);
        constrain(currentSticker);
        invalidate();
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        BitmapStickerIcon icon = findIcon(downX, downY);
        if (icon != null) {
            mode = MODE_ICON;
            currentIcon = icon;
            downMatrix.set(currentSticker.getMatrix());
            PointF center = currentSticker.getCenter();
            downCenter.set(center.x, center.y);
            downDistance = Math.max(1f, distance(downCenter, downX, downY));
            downAngle = angle(downCenter, downX, downY);
            if (icon.getIconEvent() != null) {
                icon.getIconEvent().onActionDown(this, event);
            }
            invalidate();
            return true;
        }
        DrawableSticker sticker = findSticker(downX, downY);
        currentSticker = sticker;
        invalidate();
        if (sticker == null) {
            mode = MODE_NONE;
            return false;
        }
        mode = MODE_DRAG;
        downMatrix.set(sticker.getMatrix());
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        if (mode == MODE_DRAG && currentSticker != null) {
            Matrix matrix = currentSticker.getMatrix();
            matrix.set(downMatrix);
            matrix.postTranslate(event.getX() - downX, event.getY() - downY);
            constrain(currentSticker);
            invalidate();
        } else if (mode == MODE_ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionMove(this, event);
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionUp(this, event);
        }
        mode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /** Returns the icon of the selected sticker under the point, or null. */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] corners = currentSticker.getCornerPoints();
        float touchRadius = iconRadius * ICON_TOUCH_RADII;
        for (BitmapStickerIcon icon : icons) {
            int index = icon.getPosition() * 2;
            float dx = x - corners[index];
            float dy = y - corners[index + 1];
            if (dx * dx + dy * dy <= touchRadius * touchRadius) {
                return icon;
            }
        }
        return null;
    }

    /** Returns the topmost sticker under the point, or null. */
    private DrawableSticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Centers the sticker in the view at half the view's size. */
    private void placeSticker(DrawableSticker sticker) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()) / 2;
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
    }

    /** When constrained, moves the sticker so that its center is inside the view. */
    private void constrain(DrawableSticker sticker) {
        if (!constrained || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        PointF center = sticker.getCenter();
        float dx = Math.max(0, Math.min(getWidth(), center.x)) - center.x;
        float dy = Math.max(0, Math.min(getHeight(), center.y)) - center.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(PointF from, float x, float y) {
        float dx = x - from.x;
        float dy = y - from.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(PointF from, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }
}
