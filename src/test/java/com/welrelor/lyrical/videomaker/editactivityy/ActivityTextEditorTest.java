package com.welrelor.lyrical.videomaker.editactivityy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.activity.ThemeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The text-art editor, opened with a text as Main2Activity opens it: each tool changes the
 * preview, and Done hands the preview's image back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTextEditorTest {
    private ActivityTextEditor activity;

    @Test
    public void toolsChangeThePreviewAndDoneHandsBackItsImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTextEditor.class)
                .putExtra("text", "Hello");
        activity = Robolectric.buildActivity(ActivityTextEditor.class, intent).setup().get();
        TextView preview = activity.findViewById(R.id.tvText);
        assertEquals("Hello", preview.getText().toString());

        click(R.id.llAddText);
        assertPreviewChanges(() -> ((EditText) activity.findViewById(R.id.edttext)).setText("Happy day"));
        assertEquals("Happy day", preview.getText().toString());
        assertPreviewChanges(() -> seek(R.id.seekbartextsize, 60));
        click(R.id.llTextstyle);
        assertPreviewChanges(() -> tapItem(R.id.RvFontlist, 1));
        click(R.id.llTextColor);
        assertPreviewChanges(() -> tapItem(R.id.Rvcolorlist, 24));
        assertEquals(0xFFFF0000, preview.getCurrentTextColor());
        // A tool's first tap closes the panel another tool left open; the second opens its own.
        click(R.id.llTextshadow);
        click(R.id.llTextshadow);
        assertPreviewChanges(() -> seek(R.id.textshadowseekbar, 30));
        click(R.id.llborder);
        click(R.id.llborder);
        assertPreviewChanges(() -> seek(R.id.borderSeekbar, 60));

        click(R.id.imgdone);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(ThemeResources.getInstance().bitmap.sameAs(snapshot()));
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private void seek(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        assertTrue(bar.isShown());
        bar.setProgress(progress);
    }

    private void tapItem(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        assertTrue(list.isShown());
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
        TextView preview = activity.findViewById(R.id.tvText);
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap;
    }
}
