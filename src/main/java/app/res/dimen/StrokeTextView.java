package app.res.dimen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can draw an outline (stroke) around its letters over the filled text, and one
 * drop shadow behind them.
 */
public class StrokeTextView extends AppCompatTextView {
    private float strokeWidth;
    private int strokeColor;
    /** Set while onDraw swaps the text colour for the outline, so that swap asks for no redraw. */
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Outlines the letters with the given width in pixels and colour; width 0 draws none. */
    public void setStroke(float width, int color) {
        // A negative width also draws no outline, and the colour is then unused.
        this.strokeWidth = width;
        this.strokeColor = color;
        invalidate();
    }

    /** Draws a shadow behind the text with the given blur radius, offsets and colour. */
    public void setShadow(float radius, float dx, float dy, int color) {
        // The shadow is kept on the view's text paint, so onDraw can put it back after the outline
        // pass.
        setShadowLayer(radius, dx, dy, color);
    }

    /** Removes the shadow. */
    public void clearShadow() {
        setShadowLayer(0.0f, 0.0f, 0.0f, 0);
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw calls invalidate. Without this guard every frame would
        // schedule another draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first pass draws the filled text with its shadow.
        super.onDraw(canvas);
        if (strokeWidth <= 0.0f) {
            return;
        }
        // The outline is the same text drawn again on top, stroked in the stroke colour and
        // without the shadow.
        TextPaint paint = getPaint();
        // The fill colour is read before the swap so it can be restored afterwards.
        int textColor = getCurrentTextColor();
        drawingStroke = true;
        // The shadow is cleared so it is not drawn a second time under the outline.
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        // Round joins keep wide strokes from making spikes at sharp letter corners.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        // Fill style and shadow are restored so measuring and the next frame's first pass are
        // unchanged.
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
        setTextColor(textColor);
        // The flag is cleared only after the colour is restored, so restoring it asks for no
        // redraw either.
        drawingStroke = false;
    }
}
