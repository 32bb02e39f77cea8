/*
 * Tests the My Creations list over the app's video folder and the player screen it opens. The
 * first test copies the sample video from the build's content folder into the folder twice and
 * adds a file of zero bytes. It checks that only the two copies are listed, opens one in the
 * player for a result, deletes it there, and feeds the player's result back so the list reloads.
 * The second test starts with an empty folder and checks the empty view, which leads to the home
 * page. No content server is used.
 */
package com.welrelor.lyrical.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import app.res.dimen.AppDirs;
import app.res.dimen.BaseActivity;
import app.res.dimen.IntentKeys;

/**
 * My Creations over the saved-videos folder, with the player screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelyMyCreationActivityTest {

    /**
     * The one Robolectric application of the current test, used to find the app's video folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsSavedVideosAndReloadsAfterOneIsDeleted() throws Exception {
        File sample = new File(ContentServerRule.CONTENT, "Lyrically/videos/lyric_love_01.mp4");
        File first = new File(AppDirs.getVideoDir(app), "Video_1.mp4");
        File second = new File(AppDirs.getVideoDir(app), "Video_2.mp4");
        Files.copy(sample.toPath(), first.toPath());
        Files.copy(sample.toPath(), second.toPath());
        // 1024 zero bytes with an .mp4 name. The assertions below expect it not to be listed, only
        // the two real copies.
        Files.write(new File(AppDirs.getVideoDir(app), "Video_3.mp4").toPath(), new byte[1024]);
        ParticlelyMyCreationActivity activity = Robolectric.buildActivity(ParticlelyMyCreationActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_video_list);
        // Compared as sets, since the order the screen lists the files in is not fixed here.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())), new HashSet<>(activity.videoPaths));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_no_video_view).getVisibility());

        // Set to a non-null value so the assertNull below shows that opening a saved video clears
        // the current effect.
        BaseActivity.currentEffect = new EffectClass();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The player is started for a result, which is how the delete is reported back.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ParticlelyVideoPlayActivity.class.getName(), open.intent.getComponent().getClassName());
        // Whichever path sits at position 0 is the one opened and then deleted.
        String opened = activity.videoPaths.get(0);
        assertEquals(opened, open.intent.getStringExtra(IntentKeys.VIDEO_PATH));
        assertNull(BaseActivity.currentEffect);

        ParticlelyVideoPlayActivity player = Robolectric.buildActivity(ParticlelyVideoPlayActivity.class, open.intent).setup().get();
        player.findViewById(R.id.cv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        // Robolectric does not pass results between separately built activities, so the player's
        // result code and data are delivered by hand.
        shadowOf(activity).receiveResult(open.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // After the reload, only the file that was not opened remains.
        assertEquals(Arrays.asList(opened.equals(first.getPath()) ? second.getPath() : first.getPath()), activity.videoPaths);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_video_list)).getAdapter().getItemCount());
    }

    @Test
    public void withNoVideosTheEmptyViewGoesHome() {
        ParticlelyMyCreationActivity activity = Robolectric.buildActivity(ParticlelyMyCreationActivity.class).setup().get();
        View empty = activity.findViewById(R.id.rv_no_video_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no videos, the datat view is gone and only the empty view is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.datat).getVisibility());

        empty.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticlelyHome_page.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
