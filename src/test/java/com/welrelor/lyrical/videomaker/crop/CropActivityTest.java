package com.welrelor.lyrical.videomaker.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivityTest.openEditor;
import static com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivityTest.photo;
import static com.welrelor.lyrical.videomaker.activity.ParticlelyVideoCreatingActivityTest.slot;

/**
 * The crop screen, opened by the editor for a picked photo: Crop mode saves the cropped middle,
 * Full mode the whole photo over its blurred copy, both as a PNG of the template's crop size that
 * the editor's slot then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    private static final int RED = Color.rgb(220, 30, 30);
    private static final int GREEN = Color.rgb(30, 200, 30);

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void savesTheCropOrTheWholePhotoAtTheTemplateCropSize() throws Exception {
        // A landscape photo, red with a green band down its left quarter.
        File photo = photo("landscape.png", 400, 300, RED);
        // The decoded bitmap can't be drawn on; the mutable copy can.
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Paint green = new Paint();
        green.setColor(GREEN);
        // Green over x 0 to 100 of 400: the left quarter.
        new Canvas(bitmap).drawRect(0, 0, 100, 300, green);
        try (OutputStream out = new FileOutputStream(photo)) {
            // PNG keeps the exact colours the pixel checks below compare.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ParticlelyVideoCreatingActivity editor = openEditor("Love.json");
        slot(editor, 0).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picker's answer carries the photo path under "imgUrl".
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgUrl", photo.getPath()));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());

        // Crop mode: the 450:800 middle of the photo, all red.
        Bitmap cropped = BitmapFactory.decodeFile(done(Robolectric.buildActivity(CropActivity.class, crop).setup().get()));
        assertEquals(450, cropped.getWidth());
        assertEquals(800, cropped.getHeight());
        // The 450:800 middle of a 300-high photo is about 169 wide, x 116 to 284, clear of the
        // green band up to 100.
        assertEquals(RED, cropped.getPixel(10, 400));

        // Full mode: the whole photo with its green band, over its blurred copy; the seek bar
        // blurs it again with its radius.
        CropActivity full = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        full.findViewById(R.id.btnFull).performClick();
        ImageView background = full.findViewById(R.id.imgViewBg);
        ContentServerRule.idleUntil(() -> background.getDrawable() != null);
        Bitmap firstBlur = ((BitmapDrawable) background.getDrawable()).getBitmap();
        SeekBar seekBar = full.findViewById(R.id.mSeekBarBlur);
        seekBar.setProgress(20);
        // setProgress doesn't call onStopTrackingTouch, which is where the new blur starts, so it
        // is called directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // A new bitmap object shows the second blur ran.
        ContentServerRule.idleUntil(() -> ((BitmapDrawable) background.getDrawable()).getBitmap() != firstBlur);
        // Each blur releases the RenderScript objects it made.
        assertTrue(ShadowCloseGuard.getErrors().stream()
                .noneMatch(open -> Arrays.toString(open.getStackTrace()).contains("BlurBuilder")));
        String fullPath = done(full);
        Bitmap whole = BitmapFactory.decodeFile(fullPath);
        assertEquals(450, whole.getWidth());
        assertEquals(800, whole.getHeight());
        assertEquals(GREEN, whole.getPixel(10, 400));
        // Scaled to 450 wide, the photo is 337.5 high and fills x 0 to 112 with green; at 800 high
        // the frame holds more than the photo, and the checks expect red from the background at x
        // 225, y 20.
        assertEquals(RED, whole.getPixel(225, 20));

        // The editor's slot shows the saved photo.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        ImageView slotImage = slot(editor, 0).findViewById(R.id.iv_slot_image);
        Bitmap shown = ((BitmapDrawable) slotImage.getDrawable()).getBitmap();
        assertEquals(450, shown.getWidth());
        assertEquals(GREEN, shown.getPixel(10, 400));
    }

    /** Taps Done and returns the path of the PNG the crop screen hands back. */
    private static String done(CropActivity crop) {
        crop.findViewById(R.id.imgDone).performClick();
        ContentServerRule.idleUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("cropUrl");
        assertTrue(path, new File(path).getName().endsWith(".png"));
        return path;
    }
}
