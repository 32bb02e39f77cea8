/*
 * Robolectric tests drive the cut-out screen with a 400 by 400 red PNG from writePhoto, trace a
 * triangle outline with trace, and then press Cut, Reset or Save. The main test starts in the
 * editor and follows its request-code-100 launch into the cut-out screen, then the forwarded
 * launch of the eraser. It feeds the eraser's result back to the editor by hand, because the
 * cut-out screen has already finished. The cut passes between screens through the static
 * CutPasteActivity.cutBitmap, so tests read it only after Cut is confirmed and the main looper has
 * idled.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;

import app.res.dimen.AppDirs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cut-out screen as the editor's background removal opens it: a traced outline is cut out of
 * the photo and handed to the eraser, whose saved cut comes back to the editor as a new layer;
 * Cut without an outline asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutPasteActivityTest {

    /**
     * JUnit applies this rule around each test; its static idleUntil is also used below to wait
     * for the editor's layers to load.
     */
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void tracedAreaIsCutOutAndComesBackFromTheEraserAsALayerOfTheEditor() throws Exception {
        // The editor takes the photo's file path under "uri", the same key the eraser's result
        // carries back later.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("uri", writePhoto().getPath());
        Main2Activity editor = Robolectric.buildActivity(Main2Activity.class, open).setup().get();
        // The photo loads asynchronously, so the test waits for a drawable before keeping this
        // view as photoLayer; the later wait compares against this reference to see that a new
        // layer took index 0.
        ContentServerRule.idleUntil(() -> editor.imageViews[0].getDrawable() != null);
        ImageView photoLayer = editor.imageViews[0];
        // Background removal starts the cut-out screen for a result, and request code 100 is what
        // the editor's answer is later matched under.
        editor.findViewById(R.id.bgremove).performClick();

        ShadowActivity.IntentForResult toCutOut = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(100, toCutOut.requestCode);
        CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class, toCutOut.intent).setup().get();
        // Pixel (90, 90) falls on the shown photo and is the reference colour for every later
        // check; it is red because writePhoto fills the whole image red.
        int photo = activity.drawView.getBitmap().getPixel(90, 90);
        assertEquals(Color.RED, photo);
        // Values pair up as x, y: the outline runs (40,40), (200,40), (40,200), and trace lifts
        // the finger back at (40,40) to close it, giving a right triangle whose long side lies on
        // x + y = 240.
        trace(activity.drawView, 40, 40, 200, 40, 40, 200);
        // Cut asks with a dialog; the positive button is the feathered cut, as the soft edge
        // checked below shows, while the failure test presses the negative one.
        activity.findViewById(R.id.cut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cut is made after the click returns, so the main looper must idle before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toEraser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), toEraser.getComponent().getClassName());
        // FLAG_ACTIVITY_FORWARD_RESULT routes the eraser's result to the editor that started the
        // cut-out screen, which lets the cut-out screen finish at once.
        assertTrue((toEraser.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
        // The cut holds the traced triangle of the photo, with a feathered edge.
        Bitmap cut = CutPasteActivity.cutBitmap;
        // (50, 50) lies well inside the traced triangle and keeps the photo colour, (150, 150)
        // lies well outside and is fully transparent, and column 0 at the cut's left border is
        // partly transparent from the feathering.
        assertEquals(photo, cut.getPixel(50, 50));
        assertEquals(0, Color.alpha(cut.getPixel(150, 150)));
        assertTrue(Color.alpha(cut.getPixel(0, 80)) < 255);

        // The eraser's Save answers the editor, past the finished cut-out screen.
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, toEraser).setup().get();
        // Save ends the eraser with its result, but Robolectric does not pass it between
        // activities, so the next line delivers it to the editor under the cut-out request's
        // intent, as the forwarded result would arrive.
        eraser.findViewById(R.id.save).performClick();
        shadowOf(editor).receiveResult(toCutOut.intent, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());
        // The saved cut loads in the background; a different view with a drawable at imageViews[0]
        // means the new layer is in place.
        ContentServerRule.idleUntil(() -> editor.imageViews[0] != photoLayer && editor.imageViews[0].getDrawable() != null);
        ViewGroup layers = editor.findViewById(R.id.rlimgs);
        // The photo view and the new cut make two children, and the cut is the later child, so it
        // is drawn above the photo.
        assertEquals(2, layers.getChildCount());
        assertSame(editor.imageViews[0], layers.getChildAt(1));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(eraser).getResultIntent().getStringExtra("uri"));
        Bitmap layer = ((BitmapDrawable) editor.imageViews[0].getDrawable()).getBitmap();
        // Quarters 1 and 3 sample points at 1/4 and 3/4 of each side, for example 50 and 150 on a
        // 200 px side; the points are taken proportionally because the layer may be scaled from
        // the saved file.
        for (int quarter : new int[] {1, 3}) {
            int shown = layer.getPixel(quarter * layer.getWidth() / 4, quarter * layer.getHeight() / 4);
            assertEquals(saved.getPixel(quarter * saved.getWidth() / 4, quarter * saved.getHeight() / 4), shown);
        }
        // Red at the quarter point and transparency at the three-quarter point show the layer is
        // the triangle cut and not a copy of the photo.
        assertEquals(photo, layer.getPixel(layer.getWidth() / 4, layer.getHeight() / 4));
        assertEquals(0, Color.alpha(layer.getPixel(3 * layer.getWidth() / 4, 3 * layer.getHeight() / 4)));
    }

    @Test
    public void cutWithoutAnAreaOrAfterResetAsksForOne() throws Exception {
        // Opened directly here, the cut-out screen takes the path under "image_Uri" instead of the
        // editor's "uri".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CutPasteActivity.class)
                .putExtra("image_Uri", writePhoto().getPath());
        CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class, open).setup().get();
        activity.findViewById(R.id.cut).performClick();
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());

        trace(activity.drawView, 40, 40, 200, 40, 40, 200);
        activity.findViewById(R.id.reset).performClick();
        // Clearing the first toast means the next assertion passes only if Save, after Reset
        // dropped the outline, shows the toast again.
        ShadowToast.reset();
        activity.findViewById(R.id.save).performClick();
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        // No dialog means Save stopped at the toast instead of offering the feather choice.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMissingPhotoOpensWithoutOneAndAPortraitOneFitsTheCropSquare() {
        // The file is never written, so the screen starts with no bitmap in the drawing view.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CutPasteActivity.class)
                .putExtra("image_Uri", missing.getPath());
        CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class, open).setup().get();
        assertNull(activity.drawView.getBitmap());

        // The crop view fits a 1:2 photo into a square as wide as the screen.
        activity.cropView.loadImage(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), null);
        // loadImage scales the 100 by 200 bitmap so its longer side equals the screen width; on a
        // 480 px wide screen it becomes 240 by 480.
        int side = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side, activity.cropView.bitmap.getHeight());
        assertEquals(side / 2, activity.cropView.bitmap.getWidth());
    }

    @Test
    public void aCutThatCannotBeSavedGoesOnFromMemoryWithoutFeather() throws Exception {
        // A folder where the cut's PNG should be makes its save fail.
        assertTrue(new File(AppDirs.getImageDir(RuntimeEnvironment.getApplication()), "cutout.png").mkdirs());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CutPasteActivity.class)
                .putExtra("image_Uri", writePhoto().getPath());
        CutPasteActivity activity = Robolectric.buildActivity(CutPasteActivity.class, open).setup().get();
        trace(activity.drawView, 40, 40, 200, 40, 40, 200);
        // The negative button asks for the cut without feathering.
        activity.findViewById(R.id.cut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // When the PNG cannot be written, the cached bitmap object itself becomes cutBitmap, so
        // the two references are identical.
        assertSame(activity.cachedBitmap, CutPasteActivity.cutBitmap);
    }

    /**
     * Each call rewrites the same photo.png; PNG keeps the red exact, so pixel checks need no
     * tolerance.
     */
    private static File writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Drags a finger through the points and lifts it, which closes the outline. */
    private static void trace(View view, int... xy) {
        // Event times and meta state are 0; xy must hold whole x, y pairs, since the loop reads
        // xy[i + 1] for each even i.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
    }
}
