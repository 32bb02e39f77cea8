/*
 * Tests the editor for a template fetched through ApiClient and unzipped by openEditor; the photo
 * picker test also uses openEditor, slot and photo. It checks the empty slots and the template's
 * video playing, and the full fill of the slots through picker and crop results. It then exports,
 * opens the result screen and probes the rendered file with the ffprobe and ffmpeg programs, which
 * ProcessBuilder looks up on the PATH. Export runs on another thread, so the test alternates
 * idling the main looper with real sleeps. A last test holds back the background slot preparation.
 */
package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;
import com.welrelor.lyrical.videomaker.Service.VideoStatusService;
import com.welrelor.lyrical.videomaker.crop.CropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.res.dimen.ApiClient;
import app.res.dimen.AppDirs;
import app.res.dimen.BaseActivity;
import app.res.dimen.IntentKeys;
import app.res.dimen.ZipUtils;

/**
 * The editor, opened for a template downloaded from the content server stand-in: its photo slots,
 * its preview, and the export through ffmpeg to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticlelyVideoCreatingActivityTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void showsOneEmptySlotPerImageAndPlaysTheTemplateVideo() throws Exception {
        ParticlelyVideoCreatingActivity editor = openEditor("Love.json");

        // The first template of Love.json has two images, so the editor shows two slots.
        assertEquals(2, editor.imageAdapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            ImageView slot = slot(editor, i).findViewById(R.id.iv_slot_image);
            // getCreatedFromResId shows each empty slot still draws the add-photo placeholder.
            assertEquals(R.drawable.ic_edit_add_photo, shadowOf(slot.getDrawable()).getCreatedFromResId());
        }
        // The portrait template gets a portrait player that plays its video from the server.
        assertTrue(editor.playerCard.getLayoutParams().height > editor.playerCard.getLayoutParams().width);
        assertSame(editor.player, editor.playerView.getPlayer());
        assertEquals(editor.effect.getVideo_url(), editor.player.getCurrentMediaItem().localConfiguration.uri.toString());
        ContentServerRule.idleUntil(() -> editor.player.getDuration() > 0);
        // The template video lasts about 6 s, and 100 ms of slack allows for container rounding.
        assertEquals(6000, editor.player.getDuration(), 100);
        assertTrue(editor.player.getPlayWhenReady());
    }

    @Test
    public void exportRendersTheTemplateWithThePhotosAndOpensTheResult() throws Exception {
        ParticlelyVideoCreatingActivity editor = openEditor("Love.json");
        // Two clearly different colours, so frames sampled later show which photo fills which
        // half.
        int[] colours = {Color.rgb(220, 40, 40), Color.rgb(40, 80, 220)};

        // Next with empty slots asks for the photos and leads to the picker for the first one.
        editor.nextButton.performClick();
        Dialog fill = ShadowDialog.getLatestDialog();
        assertTrue(fill.isShowing());
        // Yes opens the picker for slot 0. Later slots are tapped one by one, and each tap starts
        // the picker again.
        fill.findViewById(R.id.bt_yes).performClick();
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                slot(editor, i).performClick();
            }
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(ParticlelyPhotoChooseActivity.class.getName(), pick.getComponent().getClassName());
            // A 450x800 photo has the same 9:16 ratio as the 540x960 output, since 450/800 and
            // 540/960 are both 0.5625.
            File photo = photo("filled" + i + ".png", 450, 800, colours[i]);
            // An imgUrl result makes the editor start CropActivity. The crop result returns the
            // same path, so the uncropped photo fills the slot.
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgUrl", photo.getPath()));
            Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
            shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropUrl", photo.getPath()));
        }

        // With every slot filled, Next shows the export dialog instead of asking for photos.
        editor.nextButton.performClick();
        // The progress text changes only on the main thread, as views must.
        boolean[] offMainThread = {false};
        // The watcher is added before export starts, so it sees every progress text change.
        editor.progressText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The |= keeps a single off-thread change recorded, even if later changes happen
                // on the main thread.
                offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_export).performClick();
        assertTrue(editor.progressDialog.isShowing());
        // ffmpeg may take a while on a busy machine: up to two minutes.
        for (int i = 0; i < 480 && !editor.exportFinished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(250);
        }
        assertTrue("the render did not finish", editor.exportFinished);
        assertEquals("100 %", editor.progressText.getText().toString());
        assertFalse("the progress was shown from the encoder's thread", offMainThread[0]);
        editor.doneButton.performClick();

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ParticlelySaveVideoActivity.class.getName(), result.getComponent().getClassName());
        String video = result.getStringExtra(IntentKeys.VIDEO_PATH);
        assertEquals(AppDirs.getOutputVideoPath(editor), video);
        // default=nw=1 prints plain key=value lines without section wrappers, for the first video
        // stream's size and the format's duration.
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "default=nw=1", video);
        assertTrue(probe, probe.contains("width=540") && probe.contains("height=960"));
        // (?s) lets the dot cross line breaks, so the capture takes only the number after
        // duration=. If nothing matches, the whole output is returned and parseDouble throws.
        double duration = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(6.0, duration, 0.1);
        // Each photo fills the middle of the frame in its half of the video.
        assertColour(colours[0], centrePixel(video, "1.5"));
        assertColour(colours[1], centrePixel(video, "4.5"));
    }

    @Test
    public void nextBeforeTheSlotsAreReadyAndYesOpensNoPicker() throws Exception {
        // The slots are prepared in the background; here that work waits, as on a slow device.
        List<Runnable> waiting = new ArrayList<>();
        // Every AsyncTask the editor submits lands in the list instead of running, so the slots
        // stay unprepared.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        // No template zip is unpacked here, since the slot work never runs.
        BaseActivity.currentEffect = ApiClient.getInstance().create(VideoStatusService.class)
                .getEffectsList("Love.json").execute().body().getData().get(0);
        ParticlelyVideoCreatingActivity editor = Robolectric.buildActivity(ParticlelyVideoCreatingActivity.class).setup().get();
        // Exactly one background task, the slot preparation, was queued during setup.
        assertEquals(1, waiting.size());

        editor.nextButton.performClick();
        Dialog fill = ShadowDialog.getLatestDialog();
        fill.findViewById(R.id.bt_yes).performClick();
        assertFalse(fill.isShowing());
        // Yes only dismisses the dialog, and no picker starts while the slots are unprepared.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    /**
     * Opens the editor for the template of the list, downloaded as the list screens leave it: its
     * zip from the content server's data unzipped into the template folder, and the template set
     * as the current one.
     */
    public static ParticlelyVideoCreatingActivity openEditor(String list) throws IOException {
        EffectClass effect = ApiClient.getInstance().create(VideoStatusService.class)
                .getEffectsList(list).execute().body().getData().get(0);
        // The folder name from the asset URL names both the zip on the content server and the
        // folder it unpacks into.
        String folder = AppDirs.getFolderName(effect.getAsset_url());
        File zip = new File(ContentServerRule.CONTENT, "Lyrically/assets/" + folder + ".zip");
        ZipUtils.unzip(zip.getPath(), AppDirs.getAssetDir(RuntimeEnvironment.getApplication()) + folder + File.separator);
        BaseActivity.currentEffect = effect;
        ParticlelyVideoCreatingActivity editor = Robolectric.buildActivity(ParticlelyVideoCreatingActivity.class).setup().get();
        // Opening is complete only when the slot count equals the template's image count and the
        // player exists, so callers may tap slots right away.
        ContentServerRule.idleUntil(() -> editor.imageAdapter.getItemCount() == effect.getNo_of_image() && editor.player != null);
        return editor;
    }

    /** The slot view at the position in the editor's row of slots. */
    public static View slot(ParticlelyVideoCreatingActivity editor, int position) {
        RecyclerView slots = editor.findViewById(R.id.rv_image_selection);
        // A frame passes, so the row is laid out with what it shows now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return slots.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes a PNG photo of one colour in the app's cache folder. */
    public static File photo(String name, int width, int height, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the one colour, so any sampled pixel should match it.
        bitmap.eraseColor(colour);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect. FileOutputStream
            // overwrites any earlier file with this name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int centrePixel(String video, String time) throws IOException, InterruptedException {
        // The 2x2 crop starts at (269, 479), next to the 540x960 frame's centre (270, 480). Its
        // rgb24 pixels are written raw to stdout, 12 bytes in all.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", time, "-i", video, "-frames:v", "1",
                "-vf", "crop=2:2:269:479", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        // All output is read before waitFor, so a full pipe cannot block ffmpeg while the test
        // waits.
        byte[] rgb = readAll(process.getInputStream());
        assertEquals(0, process.waitFor());
        // Only the first pixel is used, and & 0xff turns the signed bytes into 0 to 255.
        return Color.rgb(rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff);
    }

    private static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each channel may differ by up to 16, which absorbs the encoder's lossy compression and
        // colour conversion.
        assertEquals(message, Color.red(expected), Color.red(actual), 16);
        assertEquals(message, Color.green(expected), Color.green(actual), 16);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 16);
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // stderr is merged into stdout, so ffprobe's errors end up in the text used as the failure
        // message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), "UTF-8");
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream, which comes once the process closes its output.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
