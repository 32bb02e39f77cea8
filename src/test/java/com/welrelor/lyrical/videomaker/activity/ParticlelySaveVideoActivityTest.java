/*
 * Tests the result screen, which is given the path of a rendered video. On creation it moves the
 * file from the app's output path into the saved-videos folder, passes it to the media scanner,
 * toasts the path and plays it in an ExoPlayer. The first test goes on through the play and pause
 * taps, the share buttons, the two ways home and the player's release on destroy. The second test
 * blocks the saved-videos folder and checks that nothing is reported saved. Both tests call
 * deviceStorage and set BaseActivity.currentEffect before building the screen.
 */
package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.ParticlelyVideoPlayActivityTest.assertSharesFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.res.dimen.AppDirs;
import app.res.dimen.BaseActivity;
import app.res.dimen.IntentKeys;

/**
 * The result screen, opened for a rendered video as BaseActivity.openResultScreen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelySaveVideoActivityTest {

    /**
     * The test application, used for the package manager and for AppDirs paths.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Makes the package look installed, with a launcher activity. */
    private void install(String packageName) {
        // The main activity is registered with a MAIN/LAUNCHER filter, so a query for the
        // package's launcher activity finds it. Before this call, the package looks absent.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void savesAndPlaysTheVideoSharesItAndGoesHome() throws Exception {
        // Storage is prepared before any AppDirs path is resolved or written.
        ParticlelyVideoPlayActivityTest.deviceStorage();
        File sample = new File(ContentServerRule.CONTENT, "Lyrically/videos/lyric_love_01.mp4");
        File rendered = new File(AppDirs.getOutputVideoPath(app));
        // Files.copy without REPLACE_EXISTING throws if the output path already holds a file, so
        // the test relies on starting from an empty output path.
        Files.copy(sample.toPath(), rendered.toPath());
        EffectClass effect = new EffectClass();
        effect.setWidth(540);
        // The screen is built with this effect as the current one, and only its width of 540 is
        // set.
        BaseActivity.currentEffect = effect;
        ActivityController<ParticlelySaveVideoActivity> screen = Robolectric.buildActivity(ParticlelySaveVideoActivity.class,
                new Intent(app, ParticlelySaveVideoActivity.class).putExtra(IntentKeys.VIDEO_PATH, rendered.getPath())).setup();
        ParticlelySaveVideoActivity activity = screen.get();

        File saved = new File(activity.savedVideoPath);
        // getVideoDir's value ends in a separator, so one is appended to the parent path before
        // comparing.
        assertEquals(AppDirs.getVideoDir(app), saved.getParent() + File.separator);
        // A matching length, together with the output file being gone, shows the video was moved
        // rather than rendered again.
        assertEquals(sample.length(), saved.length());
        assertFalse(rendered.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getPath()));

        // The portrait player leaves Next whole above the ad bar.
        shadowOf(Looper.getMainLooper()).idle();
        // getLocationInWindow fills x at index 0 and y at index 1. The button's bottom is y plus
        // its height, and it must not pass the ad bar's top y.
        int[] next = new int[2];
        int[] ad = new int[2];
        View nextButton = activity.findViewById(R.id.cv_next);
        nextButton.getLocationInWindow(next);
        activity.findViewById(R.id.ll_ad).getLocationInWindow(ad);
        // A zero height would make the bound below pass trivially for a view that was never laid
        // out.
        assertTrue(nextButton.getHeight() > 0);
        assertTrue("Next ends at " + (next[1] + nextButton.getHeight()) + ", the ad bar starts at " + ad[1],
                next[1] + nextButton.getHeight() <= ad[1]);
        assertEquals(activity.player, activity.playerView.getPlayer());
        // The player is given the saved path, not the output path, which no longer exists.
        assertEquals(Uri.parse(saved.getPath()), activity.player.getCurrentMediaItem().localConfiguration.uri);

        // It starts paused, so the first tap plays, the second pauses; left while playing, it
        // pauses, and the first tap after coming back plays.
        View video = activity.findViewById(R.id.bt_full_player);
        assertFalse(activity.player.getPlayWhenReady());
        video.performClick();
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pause).getVisibility());
        video.performClick();
        assertFalse(activity.player.getPlayWhenReady());
        // The third tap plays again, so the pause and resume that follow happen while the video is
        // playing.
        video.performClick();
        screen.pause().resume();
        assertFalse(activity.player.getPlayWhenReady());
        video.performClick();
        assertTrue(activity.player.getPlayWhenReady());

        // The two arrays pair by index, each button with the package its share intent must target.
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_messger, R.id.iv_tiktok};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.facebook.orca", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // While the app is not installed, the tap starts nothing.
            assertNull(apps[i] + " is not installed", shadowOf(activity).getNextStartedActivity());
            install(apps[i]);
            activity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // Once the app is installed, the tap starts a chooser sharing the saved file under
            // this authority.
            assertSharesFile(chooser, "com.welrelor.lyrical.videomaker.provider", saved);
            // The chooser wraps the share intent in EXTRA_INTENT, and that inner intent is aimed
            // at the app's package.
            assertEquals(apps[i], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        }
        activity.findViewById(R.id.iv_more).performClick();
        // More shares through a different authority and names no package.
        assertSharesFile(shadowOf(activity).getNextStartedActivity(), "com.welrelor.lyrical.ly.provider", saved);

        // Next and back behave the same: each starts the home page with FLAG_ACTIVITY_CLEAR_TASK,
        // which clears the task beneath it.
        for (int button : new int[] {R.id.cv_next, R.id.back}) {
            activity.findViewById(button).performClick();
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(ParticlelyHome_page.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }

        // Gone, the screen lets its player go.
        assertNotEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
        // Destroy has to pass through pause and stop, as a real lifecycle does, for the player to
        // return to STATE_IDLE.
        screen.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
    }

    @Test
    public void aFailedSaveIsNotReportedAsSaved() throws Exception {
        ParticlelyVideoPlayActivityTest.deviceStorage();
        // The saved-videos folder can't be written: a file has its name.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "LyricalVideoMaker");
        // The Movies folder is created first, so createNewFile can make the blocking file. The
        // assert fails if something already had that name.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        File rendered = new File(AppDirs.getOutputVideoPath(app));
        Files.copy(new File(ContentServerRule.CONTENT, "Lyrically/videos/lyric_love_01.mp4").toPath(), rendered.toPath());
        EffectClass effect = new EffectClass();
        effect.setWidth(540);
        BaseActivity.currentEffect = effect;
        ParticlelySaveVideoActivity activity = Robolectric.buildActivity(ParticlelySaveVideoActivity.class,
                new Intent(app, ParticlelySaveVideoActivity.class).putExtra(IntentKeys.VIDEO_PATH, rendered.getPath())).setup().get();

        // The output file stays where it was, and the toast reports the failure instead of a saved
        // path.
        assertFalse(activity.videoSaved);
        assertTrue(rendered.exists());
        assertEquals("Video could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
