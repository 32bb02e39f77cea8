/*
 * Robolectric tests drive ParticlelyVideoPlayActivity in the two ways it is opened: as a template
 * preview when BaseActivity.currentEffect holds an effect, and as a player for a saved file passed
 * under IntentKeys.VIDEO_PATH. Before each test, storage permissions are granted and storage and
 * FileProvider roots are reset. Each test then builds the activity and advances the main looper
 * until ExoPlayer reports STATE_READY before it taps any view. The static
 * BaseActivity.currentEffect is shared across tests, so each test sets it before building the
 * activity. Downloads run in the background, so checks that follow a download poll with
 * ContentServerRule.idleUntil.
 */
package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.res.dimen.AppDirs;
import app.res.dimen.BaseActivity;
import app.res.dimen.IntentKeys;

/**
 * The template preview and the player of the user's own videos, started as the list screens and
 * My Creations start them, with the content server stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelyVideoPlayActivityTest {

    /**
     * The rule provides the running server, whose baseUrl() the template URLs use, and the CONTENT
     * folder whose files that server sends.
     */
    @Rule
    public ContentServerRule content = new ContentServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file the template's video_url serves, so its length is the expected size of
     * the shared download, and it is the source copied for the own-video test.
     */
    private final File sample = new File(ContentServerRule.CONTENT, "Lyrically/videos/lyric_love_01.mp4");

    @Before
    public void grantStorage() throws Exception {
        // Storage is also laid out before each test, so files saved by the share flow land under
        // the external storage root that the share test inspects.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceStorage();
    }

    /**
     * Lays out storage as on a device, with the public Movies folder inside external storage, and
     * drops the roots that FileProvider keeps for the process from an earlier test's folders.
     */
    static void deviceStorage() throws Exception {
        // The Movies folder's parent becomes the external storage root, so
        // Environment.getExternalStorageDirectory() and the public Movies directory agree, as they
        // do on a device.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // sCache is FileProvider's private static map of path roots per authority. It lives as
        // long as the process, so without clearing it, URIs for files in this test's folders would
        // be resolved against roots built from an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The "Love Lyrics" template as the server lists it. */
    private EffectClass template() {
        String base = content.server.baseUrl();
        EffectClass effect = new EffectClass();
        effect.setId("101");
        effect.setName("Love Lyrics");
        effect.setWidth(540);
        effect.setHeight(960);
        effect.setVideo_url(base + "Lyrically/videos/lyric_love_01.mp4");
        effect.setAsset_url(base + "Lyrically/assets/lyric_love_01.zip");
        // The listed size is the real byte length of the zip on disk, so it matches what a
        // complete download delivers.
        effect.setAssets_size((int) new File(ContentServerRule.CONTENT, "Lyrically/assets/lyric_love_01.zip").length());
        return effect;
    }

    /** Opens the preview as BaseActivity.previewEffect does, and waits until its video is ready. */
    private ParticlelyVideoPlayActivity preview(EffectClass effect) {
        // The activity takes its template from this static field, not from the intent, so the
        // field must be set before the build.
        BaseActivity.currentEffect = effect;
        ParticlelyVideoPlayActivity activity = Robolectric.buildActivity(ParticlelyVideoPlayActivity.class,
                new Intent(app, ParticlelyVideoPlayActivity.class)).setup().get();
        // setup() returns before the player has buffered, and the player may still be null, hence
        // the null check before reading its state.
        runPlayerUntil(() -> activity.player != null && activity.player.getPlaybackState() == Player.STATE_READY);
        return activity;
    }

    /** Moves the main looper's clock, which the player's clock follows, until done holds. */
    private static void runPlayerUntil(BooleanSupplier done) {
        // Each poll advances the paused main looper by 50 ms and runs whatever comes due, then
        // checks done; idleUntil keeps polling until done returns true.
        ContentServerRule.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    @Test
    public void templatePlaysInALoopAndCreateDownloadsItThenOpensTheEditor() {
        EffectClass effect = template();
        ParticlelyVideoPlayActivity activity = preview(effect);
        // The PlayerView must be bound to the same ExoPlayer instance the activity keeps.
        assertSame(activity.player, activity.playerView.getPlayer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loader).getVisibility());

        // Past the 6 s video's end it plays on from the start.
        long end = SystemClock.elapsedRealtime() + 8000;
        // At 50 ms a step this takes about 160 polls. Had playback stopped at the end, the state
        // would be STATE_ENDED rather than READY with playWhenReady still set.
        runPlayerUntil(() -> SystemClock.elapsedRealtime() > end);
        assertEquals(Player.STATE_READY, activity.player.getPlaybackState());
        assertTrue(activity.player.getPlayWhenReady());

        // The same button toggles both ways: the first tap pauses and shows the play icon, the
        // second resumes and shows the pause icon.
        activity.findViewById(R.id.bt_full_player).performClick();
        assertFalse(activity.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, activity.playIcon.getVisibility());
        activity.findViewById(R.id.bt_full_player).performClick();
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, activity.pauseIcon.getVisibility());

        // The template's folder is missing: it is downloaded and unzipped, then the editor opens.
        activity.findViewById(R.id.create_button).performClick();
        // The download dialog is showing at once, before any bytes have arrived.
        assertTrue(activity.assetDownloadDialog.isShowing());
        // The download and unzip finish off the main thread, so the test polls until the editor
        // has been started.
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ParticlelyVideoCreatingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(effect, BaseActivity.currentEffect);
        // The zip unpacks into a folder named lyric_love_01, after the zip's file name; system_log
        // inside it shows the unzip ran.
        assertTrue(new File(AppDirs.getAssetDir(activity) + "lyric_love_01", "system_log").isFile());
        // An empty temp folder shows that the downloaded zip was removed after unzipping.
        assertEquals(0, new File(AppDirs.getTempDir(activity)).list().length);

        // With the folder there, the editor opens at once.
        activity.findViewById(R.id.create_button).performClick();
        // No waiting is needed here, because with the folder present the editor is started within
        // the click itself.
        assertEquals(ParticlelyVideoCreatingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareDownloadsTheSampleVideoAddsItToTheMediaStoreAndOpensAChooserThenCreateShowsItsOwnProgress() {
        ParticlelyVideoPlayActivity activity = preview(template());

        activity.findViewById(R.id.cv_share1).performClick();
        // The share tap downloads the video in the background and starts the chooser only once the
        // file is saved.
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The copy goes into a folder named after the app at the root of external storage, named
        // after the template: "Love Lyrics.mp4".
        File saved = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/Love Lyrics.mp4");
        // Equal lengths show the whole sample was written, not a partial file.
        assertEquals(sample.length(), saved.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertSharesFile(shadowOf(activity).getNextStartedActivity(), "com.welrelor.lyrical.ly.provider", saved);

        // Create, tapped after share, must drive assetDownloadDialog's own counter, which reads
        // 100% by the time the editor starts.
        activity.findViewById(R.id.create_button).performClick();
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("100%", ((TextView) activity.assetDownloadDialog.findViewById(R.id.download_progress)).getText().toString());
    }

    @Test
    public void ownVideoSharesAndDeletesWithOk() throws Exception {
        File video = new File(AppDirs.getVideoDir(app), "Video_1.mp4");
        Files.copy(sample.toPath(), video.toPath());
        // Null makes the activity take the own-video path instead of previewing a template left
        // over from an earlier test.
        BaseActivity.currentEffect = null;
        ParticlelyVideoPlayActivity activity = Robolectric.buildActivity(ParticlelyVideoPlayActivity.class,
                new Intent(app, ParticlelyVideoPlayActivity.class).putExtra(IntentKeys.VIDEO_PATH, video.getPath())).setup().get();
        runPlayerUntil(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        // The media item's URI is the raw path parsed as a URI, without a file scheme.
        assertEquals(Uri.parse(video.getPath()), activity.player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_action).getVisibility());
        // In this mode the own-video action row shows and the template's share button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cv_share1).getVisibility());

        activity.findViewById(R.id.cv_share).performClick();
        assertSharesFile(shadowOf(activity).getNextStartedActivity(), "com.welrelor.lyrical.ly.provider", video);

        activity.findViewById(R.id.cv_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Nothing is deleted until the dialog's yes button is tapped.
        assertTrue(video.exists());
        ask.findViewById(R.id.bt_yes).performClick();
        assertFalse(video.exists());
        // After deleting, the screen reports RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineCreateShowsTheNoInternetDialog() {
        ParticlelyVideoPlayActivity activity = preview(template());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity's connectivity check see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.create_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // dialog_ll is the layout of the "No internet connection" dialog, the same view
        // TemplateLists taps to retry.
        assertNotNull(dialog.findViewById(R.id.dialog_ll));
        assertFalse(activity.assetDownloadDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsCutShortLeaveNoFileToShareOrUnzip() throws Exception {
        EffectClass effect = template();
        ParticlelyVideoPlayActivity activity = preview(effect);
        // From here the template's files come from a server whose connection drops half-way
        // through each.
        HttpServer server = TemplateLists.serverThatDropsHalfWay();
        try {
            // The loopback port is the one the OS picked when the server was created with port 0.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The activity still holds this same effect object through currentEffect, so changing
            // its URLs redirects the later downloads to the server that drops the connection.
            effect.setVideo_url(base + "Lyrically/videos/lyric_love_01.mp4");
            effect.setAsset_url(base + "Lyrically/assets/lyric_love_01.zip");

            activity.findViewById(R.id.cv_share1).performClick();
            // The test waits for the dialog to close rather than for a started activity, because
            // after a failed download nothing should be started.
            ContentServerRule.idleUntil(() -> !activity.shareDownloadDialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(new File(Environment.getExternalStorageDirectory(),
                    activity.getString(R.string.app_name) + "/Love Lyrics.mp4").exists());

            activity.findViewById(R.id.create_button).performClick();
            ContentServerRule.idleUntil(() -> !activity.assetDownloadDialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Neither a template folder nor a leftover zip may remain, or a later create tap would
            // find a half-unzipped template.
            assertFalse(new File(AppDirs.getAssetDir(activity) + "lyric_love_01").exists());
            assertEquals(0, new File(AppDirs.getTempDir(activity)).list().length);
        } finally {
            // Stopping in finally frees the port and handler threads even when an assertion fails.
            server.stop(0);
        }
    }

    /** The started intent is a chooser that sends the file through the given FileProvider. */
    static void assertSharesFile(Intent started, String authority, File file) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(authority, uri.getAuthority());
        // Only the file-name suffix is checked, because the path segment before it is the
        // provider's own root name; the URI path is the failure message.
        assertTrue(uri.getPath(), uri.getPath().endsWith("/" + file.getName()));
    }
}
