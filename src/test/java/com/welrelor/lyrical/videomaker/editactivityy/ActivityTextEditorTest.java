/*
 * A Robolectric test with native graphics drives ActivityTextEditor as Main2Activity opens it. It
 * saves a blue 120×90 JPEG, starts Main2Activity with that path and the text "Hello", taps the
 * text tool, and builds the editor from the intent that tap started for result. Each tool step is
 * wrapped in assertPreviewChanges, which draws the tvText preview to a bitmap before and after the
 * step and requires the two to differ. The helpers all read the activity field, so they work only
 * after the test has built it. Done's image must match ThemeResources' shared bitmap, and once fed
 * back to Main2Activity it must add red pixels to the sticker view.
 */
package com.welrelor.lyrical.videomaker.editactivityy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.activity.ThemeResources;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The text-art editor, opened from Main2Activity's text tool with its text: each tool changes the
 * preview, and Done hands the preview's image back, which Main2Activity adds as a sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTextEditorTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    /**
     * The test sets this once; click, seek, tapItem and snapshot all act on it.
     */
    private ActivityTextEditor activity;

    @Test
    public void toolsChangeThePreviewAndDoneAddsItsImageAsASticker() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap blue = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("uri", photo.getPath()).putExtra("text", "Hello");
        Main2Activity photoEditor = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        photoEditor.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(photoEditor).getNextStartedActivityForResult();
        assertEquals(ActivityTextEditor.class.getName(), opened.intent.getComponent().getClassName());
        // Building from the captured intent carries the "Hello" text extra into the editor.
        activity = Robolectric.buildActivity(ActivityTextEditor.class, opened.intent).setup().get();
        TextView preview = activity.findViewById(R.id.tvText);
        assertEquals("Hello", preview.getText().toString());

        click(R.id.llAddText);
        assertPreviewChanges(() -> ((EditText) activity.findViewById(R.id.edttext)).setText("Happy day"));
        assertEquals("Happy day", preview.getText().toString());
        assertPreviewChanges(() -> seek(R.id.seekbartextsize, 60));
        click(R.id.llTextstyle);
        // Font item 1 is used so the typeface differs from the one the preview starts with.
        assertPreviewChanges(() -> tapItem(R.id.RvFontlist, 1));
        click(R.id.llTextColor);
        assertPreviewChanges(() -> tapItem(R.id.Rvcolorlist, 24));
        // Colour item 24 gives opaque red, 0xFFFF0000, which the sticker check later counts.
        assertEquals(0xFFFF0000, preview.getCurrentTextColor());
        // A tool's first tap closes the panel another tool left open; the second opens its own.
        click(R.id.llTextshadow);
        click(R.id.llTextshadow);
        // Item 22 is the colour that the later check reads back as the shadow's blue, 0xFF0000FF.
        tapItem(R.id.Rvcolorlist, 22);
        assertPreviewChanges(() -> seek(R.id.textshadowseekbar, 30));
        click(R.id.llborder);
        click(R.id.llborder);
        tapItem(R.id.Rvcolorlist, 24);
        assertPreviewChanges(() -> seek(R.id.borderSeekbar, 60));
        // Each bar keeps its own effect's colour: the shadow stays blue after the red border.
        click(R.id.llTextshadow);
        click(R.id.llTextshadow);
        // Moving the bar reapplies the shadow without any colour tap, so the blue must come from
        // the colour stored when item 22 was tapped.
        seek(R.id.textshadowseekbar, 10);
        assertEquals(0xFF0000FF, preview.getShadowColor());

        click(R.id.imgdone);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Settling lets the confirmed save finish and set the result before the checks run.
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The handed-back image goes through the ThemeResources singleton and must be
        // pixel-identical to the current preview drawing.
        assertTrue(ThemeResources.getInstance().bitmap.sameAs(snapshot()));

        View stickers = photoEditor.findViewById(R.id.sticker_view);
        // No text sticker exists yet, so a count of zero makes the later rise attributable to the
        // returned image.
        assertEquals(0, redPixels(stickers));
        shadowOf(photoEditor).receiveResult(opened.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        settle();
        // A count above 500 exact-red pixels shows the red text was drawn as a sticker.
        assertTrue(redPixels(stickers) > 500);
    }

    /**
     * Only exact Color.RED pixels count, so anti-aliased edges are ignored and solid text fill is
     * what is measured.
     */
    private static int redPixels(View view) {
        Bitmap bitmap = drawing(view);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        return count;
    }

    private void settle() {
        // Each settle advances the paused main looper's clock by one second, running anything
        // posted or delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private void seek(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // The bar must be visible, so a tap sequence that left the wrong panel open fails here
        // instead of changing a hidden bar.
        assertTrue(bar.isShown());
        bar.setProgress(progress);
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        assertTrue(list.isShown());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls and settles before the tap.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void assertPreviewChanges(Runnable change) {
        Bitmap before = snapshot();
        change.run();
        settle();
        assertFalse(snapshot().sameAs(before));
    }

    private Bitmap snapshot() {
        return drawing(activity.findViewById(R.id.tvText));
    }

    private static Bitmap drawing(View view) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
