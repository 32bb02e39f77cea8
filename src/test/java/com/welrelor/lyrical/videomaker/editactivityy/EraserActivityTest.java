package com.welrelor.lyrical.videomaker.editactivityy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;

import com.welrelor.lyrical.ly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * The eraser on the cut the cut-out screen hands over: erase, undo, redo and repair change the
 * cut's pixels, zoom scales it, and Save writes the trimmed PNG, without the brush cursor that
 * erase mode shows, and adds it to the media store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {

    @Test
    public void erasesRepairsUndoesRedoesZoomsAndSavesTheTrimmedCut() {
        Bitmap cut = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        // The eraser's intent carries no extras, so the cut reaches it only through this static
        // field.
        CutPasteActivity.cutBitmap = cut;
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)).setup().get();
        EraserActivity.EraserView view = activity.eraserView;
        // The brush point sits 140 px above the finger, which drags from x 100 to 220 at y 200.
        float[] brush = {130, 60};
        // Maps the view point into the cut's own pixels, so the checks read the bitmap where the
        // brush passed.
        view.inverseMatrix.mapPoints(brush);

        activity.findViewById(R.id.imgErase).performClick();
        drag(view);
        assertEquals(0, Color.alpha(view.drawBitmap.getPixel((int) brush[0], (int) brush[1])));
        activity.findViewById(R.id.undo).performClick();
        // Undo brings back the exact red the stroke removed.
        assertEquals(Color.RED, view.drawBitmap.getPixel((int) brush[0], (int) brush[1]));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(view.drawBitmap.getPixel((int) brush[0], (int) brush[1])));
        activity.findViewById(R.id.imgRepair).performClick();
        drag(view);
        // Repair paints the cut's original pixels back, so the pixel is exact red again.
        assertEquals(Color.RED, view.drawBitmap.getPixel((int) brush[0], (int) brush[1]));

        // Zoom: two fingers 100 px apart pinch to 50 px, halving the shown cut to 160 px.
        activity.findViewById(R.id.imgZoom).performClick();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 110, 100));
        // The pointer index in the action bits marks the second finger as the one going down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 100, 210, 100));
        // The fingers are now 50 px apart, half of 100, and their midpoint stays at x 160.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 135, 100, 185, 100));
        // mapRadius scales a length by the matrix, so 160 means the cut now shows at its own size,
        // half the 320 px it was shown at before the pinch.
        assertEquals(160, view.imageMatrix.mapRadius(160), 0.01);

        // Save runs in erase mode, the mode that shows the brush cursor the loop below must not
        // find.
        activity.findViewById(R.id.imgErase).performClick();
        activity.findViewById(R.id.save).performClick();
        assertEquals(1001, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("uri");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Repair restored the stroke, so trimming keeps all 160 × 160 pixels.
        assertEquals(160, saved.getWidth());
        assertEquals(160, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(10, 80));
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int pixel = saved.getPixel(x, y);
                // The cut is pure red with green 0, so any pixel that is neither transparent nor
                // low in green would have to come from the cursor.
                assertTrue("cursor at " + x + ", " + y, Color.alpha(pixel) == 0 || Color.green(pixel) < 64);
            }
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(path).getAbsolutePath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveKeepsTheScreenWhenNothingIsLeftOrThePngCannotBeWritten() throws Exception {
        // A cut erased to nothing has nothing to save.
        CutPasteActivity.cutBitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        EraserActivity empty = Robolectric.buildActivity(EraserActivity.class).setup().get();
        empty.findViewById(R.id.save).performClick();
        assertFalse(empty.isFinishing());

        // A file where the save folder should be makes the write fail.
        CutPasteActivity.cutBitmap.eraseColor(Color.RED);
        EraserActivity blocked = Robolectric.buildActivity(EraserActivity.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), blocked.getString(R.string.app_name));
        assertTrue(folder.mkdirs() && new File(folder, "Temp").createNewFile());
        blocked.findViewById(R.id.save).performClick();
        assertFalse(blocked.isFinishing());
    }

    /** Drags one finger from (100, 200) to (220, 200) with a frame drawn on the way, as on screen. */
    private static void drag(EraserActivity.EraserView view) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 220, 200));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 220, 200));
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
