/*
 * Builds the splash screen, checks its version text, and then advances the main looper's clock.
 * After 900 ms nothing has started yet, and by 1100 ms the home activity has started, so the
 * hand-off is timed between the two.
 */
package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welrelor.lyrical.ly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ParticlelySplashActivityTest {

    @Test
    public void showsTheVersionThenOpensHomeWhenTheInterstitialFails() {
        ParticlelySplashActivity splash = Robolectric.buildActivity(ParticlelySplashActivity.class).setup().get();
        assertEquals("Version 1.7", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());

        // At 900 ms the delayed start has not run yet. The next 200 ms cross it, which puts it
        // after 900 ms and no later than 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(ParticlelyHomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
