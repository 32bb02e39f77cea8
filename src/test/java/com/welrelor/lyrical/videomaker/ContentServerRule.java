package com.welrelor.lyrical.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.res.dimen.ApiClient;
import contentserver.ContentServer;

/**
 * Starts the content server stand-in on a free port over the sample data that the build makes in
 * target/content, and points the app's API setting at it for the test.
 */
public class ContentServerRule extends ExternalResource {

    public static final File CONTENT = new File("target/content");

    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port, so the address must always be read back
        // through baseUrl().
        server = ContentServer.start(CONTENT, 0);
        // Set only once the server is up, so the property never names a port nobody listens on.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        // Cleared before the server stops, so a later test never picks up this test's address.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        server.stop();
    }

    /**
     * Runs the main looper, its clock moving with the real one, while network calls and background
     * tasks finish, until done holds; fails after about twenty seconds.
     */
    public static void idleUntil(BooleanSupplier done) {
        // At most 800 rounds of 25 ms looper time plus a 25 ms real sleep: 800 × 25 ms is the
        // twenty seconds of real time.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final round posted, so a condition that became true only
        // then still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
