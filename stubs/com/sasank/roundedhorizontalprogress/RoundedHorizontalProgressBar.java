// Small replacement of the RoundedHorizontalProgressBar library (com.sasank.roundedhorizontalprogress), for this project.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a rounded track and a rounded fill. It is a plain
 * {@link ProgressBar} in the horizontal style, so setProgress, setMax and setSecondaryProgress
 * work as usual (also from a background thread); only its progress drawable is replaced.
 */
public class RoundedHorizontalProgressBar extends ProgressBar {

    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF4081");
    private static final int TRACK_COLOR = Color.parseColor("#E0E0E0");

    /** Secondary progress is drawn in the progress color at this alpha, between track and fill. */
    private static final int SECONDARY_ALPHA = 70;

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Colors come only from the theme accent and fixed values. The library reads its
        // background and progress colors from the layout's own attributes; this stub ignores them.
        int progressColor = themeColor(context, android.R.attr.colorAccent, DEFAULT_PROGRESS_COLOR);
        int secondaryColor = Color.argb(SECONDARY_ALPHA, Color.red(progressColor),
                Color.green(progressColor), Color.blue(progressColor));
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                new RoundedBarDrawable(TRACK_COLOR, false),
                new RoundedBarDrawable(secondaryColor, true),
                new RoundedBarDrawable(progressColor, true)
        });
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        setIndeterminate(false);
        setProgressDrawable(layers);
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    /**
     * A bar with fully rounded ends. When it follows the level (0 to 10000, as ProgressBar sets
     * it), it fills that share of its width from the left; otherwise it fills the whole width.
     */
    private static class RoundedBarDrawable extends Drawable {

        private static final float MAX_LEVEL = 10000f;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean followsLevel;
        private final RectF bar = new RectF();

        RoundedBarDrawable(int color, boolean followsLevel) {
            this.followsLevel = followsLevel;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (bounds.isEmpty()) {
                return;
            }
            float fraction = followsLevel ? getLevel() / MAX_LEVEL : 1f;
            if (fraction <= 0f) {
                return;
            }
            float radius = bounds.height() / 2f;
            // The fill is never narrower than its own height, so its ends stay round.
            float width = Math.max(bounds.height(), bounds.width() * fraction);
            width = Math.min(width, bounds.width());
            bar.set(bounds.left, bounds.top, bounds.left + width, bounds.bottom);
            canvas.drawRoundRect(bar, radius, radius, paint);
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
