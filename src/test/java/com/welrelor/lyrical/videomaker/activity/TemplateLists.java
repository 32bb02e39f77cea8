package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.res.dimen.AppDirs;
import app.res.dimen.BaseActivity;
import contentserver.ContentServer;

/**
 * What the template list tests share: waiting with the clock running (the ad stand-ins call back
 * after a delay), finding a row by its text, and the download flow that each list has a copy of.
 */
final class TemplateLists {

    /**
     * Holds only static helpers.
     */
    private TemplateLists() {
    }

    /** Runs the main looper with the clock moving on until done holds. */
    static void idleUntil(BooleanSupplier done) {
        ContentServerRule.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    /**
     * Starts a screen with the network off, checks that it asks to retry, then turns the network
     * on and taps the "No internet connection" dialog.
     */
    static <T extends Activity> T startOfflineThenRetry(Supplier<T> start) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored; restoring with null would leave the app
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        T screen = start.get();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        // Back online before the tap, so the retry finds a network.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.findViewById(R.id.dialog_ll).performClick();
        return screen;
    }

    /**
     * Drops the connection and brings it back, each change told by broadcast as the system does,
     * and checks that the drop hid the grid.
     */
    static void dropAndRestoreConnection(View grid) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for the drop to take effect before restoring, or the two changes could be handled
        // in the wrong order.
        idleUntil(() -> grid.getVisibility() == View.GONE);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles without moving the clock, just running what the restore broadcast posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the storage access that the home page asks for and the downloads check. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The shown row whose text view textId reads text (with or without the lists' "●"). */
    static View row(RecyclerView list, int textId, String text) {
        // Only attached rows are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(textId);
            if (label != null && label.getText().toString().replace("●", "").equals(text)) {
                return child;
            }
        }
        fail("no row " + text);
        // Never reached, since fail throws; present only so the method compiles.
        return null;
    }

    /** The next screen the activity started, which must be of the class given. */
    static Intent started(BaseActivity activity, Class<?> screen) {
        // peek leaves the intent in place; get below takes it, so the next call sees the following
        // start.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Taps download on "Love Lyrics" twice: the first tap pings VideoCount, downloads the zip with
     * the progress dialog, unzips it into the template's folder and opens the editor; the second
     * finds the folder and opens the editor without downloading.
     */
    static void downloadTwice(BaseActivity screen, RecyclerView list, ContentServer server) {
        grantStorage();
        File folder = new File(AppDirs.getAssetDir(screen) + "lyric_love_01");
        assertFalse(folder.exists());
        // The screens' background tasks run only when the test says, after the tap has been
        // handled, so the folder lookup can't win a race with the tap by chance.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        row(list, R.id.tv_theme_name, "Love Lyrics").findViewById(R.id.downloadvid).performClick();
        // runAll returns how many tasks it ran, never below zero, so the check only drains the
        // background queue on each round.
        idleUntil(() -> background.runAll() >= 0 && shadowOf(screen).peekNextStartedActivity() != null);
        started(screen, ParticlelyVideoCreatingActivity.class);
        assertEquals("101", BaseActivity.currentEffect.getId());
        assertTrue(new File(folder, "system_log").isFile());
        assertTrue(new File(folder, "background.mp4").isFile());
        assertFalse(new File(AppDirs.getTempDir(screen) + "lyric_love_01").exists());
        Dialog progress = null;
        // The last shown dialog with a progress bar is taken as the download dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.rh_progress_bar) != null) {
                progress = dialog;
            }
        }
        assertEquals("Love Lyrics", ((TextView) progress.findViewById(R.id.tv_effect_name)).getText().toString());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.download_progress)).getText().toString());
        assertFalse(progress.isShowing());
        // The VideoCount ping can land after the editor starts, so it is waited for separately.
        idleUntil(() -> server.videoCount("101") == 1);

        // Counted so the second tap can be shown to open no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(list, R.id.tv_theme_name, "Love Lyrics").findViewById(R.id.downloadvid).performClick();
        // The second tap pings VideoCount as well, bringing it to 2.
        idleUntil(() -> background.runAll() >= 0 && server.videoCount("101") == 2);
        started(screen, ParticlelyVideoCreatingActivity.class);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Taps download on "Love Lyrics" while its zip comes from a server that drops the connection
     * half-way: the download dialog closes, and neither the partial zip nor a template folder is
     * left to be opened later.
     */
    static void downloadCutOffHalfWay(BaseActivity screen, RecyclerView list, List<EffectClass> effects)
            throws IOException {
        HttpServer cut = serverThatDropsHalfWay();
        EffectClass love = effects.stream().filter(e -> e.getName().equals("Love Lyrics")).findFirst().get();
        // Kept so the shared list can be given back its URL afterwards.
        String served = love.getAsset_url();
        love.setAsset_url("http://127.0.0.1:" + cut.getAddress().getPort() + "/Lyrically/assets/lyric_love_01.zip");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        row(list, R.id.tv_theme_name, "Love Lyrics").findViewById(R.id.downloadvid).performClick();
        background.runAll(); // the folder lookup, which then starts the download
        // Runs what the lookup posted to the main thread, which queues the download.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll(); // the download
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after both runs, since the download reads from it.
        cut.stop(0);
        love.setAsset_url(served);
        assertFalse(new File(AppDirs.getAssetDir(screen) + "lyric_love_01").exists());
        assertFalse(new File(AppDirs.getTempDir(screen) + "lyric_love_01").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A server that sends the first half of each sample content file asked for, in chunks, and
     * then drops the connection, so the client sees the cut.
     */
    static HttpServer serverThatDropsHalfWay() throws IOException {
        // Loopback on a free port picked by the system; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Requests are handled on pool threads, not the server's dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            File file = new File(ContentServerRule.CONTENT, exchange.getRequestURI().getPath());
            byte[] bytes = Files.readAllBytes(file.toPath());
            // Length 0 means a chunked reply, so the client has no length to check against and
            // learns of the cut only from the broken stream.
            exchange.sendResponseHeaders(200, 0);
            // Half of each file, e.g. 500 of 1000 bytes.
            exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
            exchange.getResponseBody().flush();
            // Throwing ends the exchange without the closing chunk, which the client sees as a
            // dropped connection.
            throw new IOException("connection lost");
        });
        server.start();
        return server;
    }
}
