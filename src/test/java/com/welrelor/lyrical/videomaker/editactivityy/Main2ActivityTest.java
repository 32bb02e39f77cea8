/*
 * Robolectric tests start the editor on a 120 by 90 orange JPEG and step through the brightness
 * bar, the effect list, a gallery background served by a test content provider, and the sticker
 * panel. Each step compares pixels drawn from the views against expected colours, allowing 12 per
 * channel. Background work is awaited with idleUntil, which advances the main looper's clock 100
 * ms per check. Save must finish with code 1001 and a JPEG that matches the frame drawn just
 * before it. A second test puts a file where the save folder goes and expects the editor to stay
 * open.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.activity.ParticlelyPhotoChooseActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The photo editor as it is started with a photo: brightness, an effect, a gallery background and
 * a sticker from the content server change what it shows, and Save hands back the composed JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Main2ActivityTest {

    /**
     * Distinct solid colours let a sampled pixel show which image it came from; FASHION_CIRCLE is
     * the colour the test expects at the centre of the first Fashion sticker.
     */
    private static final int PHOTO = Color.rgb(230, 120, 40);
    private static final int BACKGROUND = Color.rgb(40, 180, 60);
    private static final int FASHION_CIRCLE = Color.rgb(229, 57, 53);

    /**
     * The sticker categories and images asserted below come from this rule's content server.
     */
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void editsThePhotoAndSavesTheComposedJpeg() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = writeImage(new File(dir, "photo.jpg"), PHOTO, Bitmap.CompressFormat.JPEG);
        // With the test MediaStore provider registered, the URI inserted next resolves to the PNG
        // path stored in its DATA column.
        Robolectric.setupContentProvider(ParticlelyPhotoChooseActivityTest.MediaStoreImages.class, MediaStore.AUTHORITY);
        ContentValues picked = new ContentValues();
        picked.put(MediaStore.Images.Media.DATA, writeImage(new File(dir, "picked.png"), BACKGROUND, Bitmap.CompressFormat.PNG).getPath());
        Uri pickedUri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("uri", photo.getPath()).putExtra("position", 3);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        View photoView = activity.imageViews[0];
        ContentServerRule.idleUntil(() -> activity.imageViews[0].getDrawable() != null);
        assertColor(PHOTO, centerPixel(photoView));

        // Brightness: the bar at its top brightens the photo by 100.
        activity.findViewById(R.id.brightness).performClick();
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Progress 255 is the bar's top, and the expected colour adds 100 per channel and clamps:
        // 230 + 100 becomes 255, 120 + 100 = 220, 40 + 100 = 140.
        seekBar.setProgress(255);
        assertColor(Color.rgb(255, 220, 140), centerPixel(photoView));

        // The first effect of the list turns the photo grey.
        activity.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effectlist).getVisibility());
        itemOf(activity.findViewById(R.id.effectlist), 0).performClick();
        int grey = centerPixel(photoView);
        // Equal channels mean grey, and red below 200 rules out the brightened red of 255, so the
        // effect really changed the photo.
        assertColor(Color.rgb(Color.red(grey), Color.red(grey), Color.red(grey)), grey);
        assertTrue(Color.red(grey) < 200);

        // Background: its first item picks an image from the gallery, which becomes the background.
        activity.findViewById(R.id.background).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview).getVisibility());
        itemOf(activity.findViewById(R.id.listview), 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery pick is answered by hand with the inserted URI, as if the user had chosen
        // it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(pickedUri));
        View frame = activity.findViewById(R.id.fl1);
        // The picked image becomes the frame's background drawable, and its corner pixel is read
        // straight from that bitmap.
        assertColor(BACKGROUND, ((BitmapDrawable) frame.getBackground()).getBitmap().getPixel(0, 0));

        // Stickers: the server's categories, Fashion first; a tapped sticker lands on the sticker
        // view; tapping Love lists its two stickers.
        activity.findViewById(R.id.sticker).performClick();
        RecyclerView names = activity.findViewById(R.id.recystickername);
        RecyclerView stickers = activity.findViewById(R.id.recystickerimage);
        // The lists fill only after the server answers, so the test waits for two category rows
        // and the three sticker rows of Fashion.
        idleUntil(() -> names.getChildCount() == 2 && stickers.getChildCount() == 3);
        assertEquals("Fashion", ((TextView) names.getChildAt(0).findViewById(R.id.c_name)).getText().toString());
        assertEquals("Love", ((TextView) names.getChildAt(1).findViewById(R.id.c_name)).getText().toString());
        stickers.getChildAt(0).findViewById(R.id.img).performClick();
        View stickerView = activity.findViewById(R.id.sticker_view);
        // The tapped sticker is fetched and drawn later, so the view's centre stays transparent
        // until it arrives.
        idleUntil(() -> centerPixel(stickerView) != Color.TRANSPARENT);
        assertColor(FASHION_CIRCLE, centerPixel(stickerView));
        names.getChildAt(1).performClick();
        // The adapter's count is read because the Love rows may not be laid out yet.
        idleUntil(() -> stickers.getAdapter().getItemCount() == 2);

        // Save: the canvas as shown, as a JPEG, goes back to the caller with the photo's position.
        Bitmap shown = drawing(frame);
        activity.findViewById(R.id.save).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(1001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, result.getIntExtra("position", -1));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("uri_new"));
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(shown.getHeight(), saved.getHeight());
        // Points sit a few pixels in from the edges, and assertColor's tolerance absorbs JPEG's
        // lossy compression.
        for (int[] point : new int[][] {{2, 2}, {shown.getWidth() / 2, 2}, {shown.getWidth() - 3, shown.getHeight() - 3}}) {
            assertColor(shown.getPixel(point[0], point[1]), saved.getPixel(point[0], point[1]));
        }
        assertColor(FASHION_CIRCLE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void aJpegThatCannotBeWrittenIsNotHandedBack() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = writeImage(new File(dir, "photo.jpg"), PHOTO, Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("uri", photo.getPath());
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        ContentServerRule.idleUntil(() -> activity.imageViews[0].getDrawable() != null);
        // A file where the save folder should be makes the write fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppConstants.appName).createNewFile());
        activity.findViewById(R.id.save).performClick();
        // A failed write still creates and then dismisses the progress dialog, so waiting on that
        // shows the save attempt is over before isFinishing is checked.
        idleUntil(() -> activity.loadingProgress != null && !activity.loadingProgress.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Runs the main looper, with its clock, while background work finishes, until done holds. */
    private static void idleUntil(BooleanSupplier done) {
        // Each check first advances the main looper by 100 ms, so delayed posts such as sticker
        // loads run between checks.
        ContentServerRule.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static View itemOf(View itemListView, int position) {
        // Takes the list's first child as the container of its items and returns the item at
        // position, so the layout must nest items that way.
        return ((ViewGroup) ((ViewGroup) itemListView).getChildAt(0)).getChildAt(position);
    }

    private static File writeImage(File file, int color, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    private static Bitmap drawing(View view) {
        // Drawing the view with its children at its laid-out size captures backgrounds, layers and
        // stickers as shown.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centerPixel(View view) {
        // A 120 by 90 view is sampled at (60, 45).
        return drawing(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void assertColor(int expected, int actual) {
        // Only RGB is compared, so alpha is ignored; the check passes when the largest channel gap
        // is at most 12, as with expected (255, 220, 140) against (250, 224, 140), which differs
        // by 5.
        int difference = Math.max(Math.abs(Color.red(expected) - Color.red(actual)),
                Math.max(Math.abs(Color.green(expected) - Color.green(actual)),
                        Math.abs(Color.blue(expected) - Color.blue(actual))));
        // The message prints the expected colour without alpha and the actual one with it.
        assertTrue(String.format("expected #%06X, was #%08X", expected & 0xFFFFFF, actual), difference <= 12);
    }
}
