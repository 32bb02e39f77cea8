/*
 * Tests the category screen, mostly reached as a user would from the home page. The first test
 * grants storage, waits for two category rows, and makes the device Wi-Fi only. It then taps the
 * Love category and reuses the intent the home page started to build the category screen through
 * TemplateLists.startOfflineThenRetry. Against the content server it checks the title, the image,
 * the one template row and its category label, and that the list survives a dropped connection. It
 * then checks the download and that binding another row mid-tap keeps the tapped template. The
 * second test builds the screen without any intent and checks the cut-off download.
 */
package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.TemplateLists.idleUntil;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.row;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import app.res.dimen.BaseActivity;

/**
 * A category tapped on the home page of a Wi-Fi-only device opens this screen with that
 * category's title, image and templates, from the content server stand-in; its download copy
 * unzips a template once, and leaves nothing behind when the connection drops half-way.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelyCategoryWiseActivityTest {

    /**
     * Starts the content server and points the API property at it for each test, then undoes both
     * after it.
     */
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void tappedCategoryShowsItsTitleImageAndTemplatesAndDownloadsOne() {
        TemplateLists.grantStorage();
        ParticlelyHome_page home = Robolectric.buildActivity(ParticlelyHome_page.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.car_recyview);
        // Waits for the two sample categories, so the Love row can be found and tapped.
        idleUntil(() -> categories.getChildCount() == 2);
        // A Wi-Fi-only device: it has no mobile network type at all.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Setting the mobile entry to null makes getNetworkInfo(TYPE_MOBILE) return null, as on a
        // device with no mobile radio. The tap below must still open the category screen.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        row(categories, R.id.cat_name, "Love").findViewById(R.id.image).performClick();
        // The intent is kept so the category screen is built with the extras the home page's tap
        // put into it.
        Intent intent = started(home, ParticlelyCategoryWiseActivity.class);

        ParticlelyCategoryWiseActivity screen = TemplateLists.startOfflineThenRetry(
                () -> Robolectric.buildActivity(ParticlelyCategoryWiseActivity.class, intent).setup().get());
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        ImageView image = screen.findViewById(R.id.catImg);
        // The Love category has a single template here, so one child plus a loaded category image
        // means the screen has finished loading.
        idleUntil(() -> templates.getChildCount() == 1 && image.getDrawable() != null);
        assertEquals(View.VISIBLE, templates.getVisibility());
        TemplateLists.dropAndRestoreConnection(templates);
        assertEquals(View.VISIBLE, templates.getVisibility());
        assertEquals("Love", ((TextView) screen.findViewById(R.id.catTxt)).getText().toString());
        row(templates, R.id.tv_theme_name, "Love Lyrics");
        // Each template row shows its category name with a leading bullet.
        assertEquals("●Love", ((TextView) templates.getChildAt(0).findViewById(R.id.cat_name)).getText().toString());

        TemplateLists.downloadTwice(screen, templates, content.server);

        // A row bound (a scroll) while the tapped template's folder is looked up doesn't change
        // which template opens.
        EffectClass other = new EffectClass();
        // A second template with id 999 is appended so that position 1 exists to bind while the
        // tap on Love Lyrics is pending.
        other.setId("999");
        screen.effects.add(other);
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now queues on this executor, so the lookup started by the click waits
        // until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        row(templates, R.id.tv_theme_name, "Love Lyrics").findViewById(R.id.downloadvid).performClick();
        screen.adapter.onBindViewHolder(screen.adapter.onCreateViewHolder(templates, 0), 1);
        idleUntil(() -> background.runAll() >= 0 && shadowOf(screen).peekNextStartedActivity() != null);
        started(screen, ParticlelyVideoCreatingActivity.class);
        // Id 101, the tapped Love Lyrics template, must win over the row bound at position 1.
        assertEquals("101", BaseActivity.currentEffect.getId());
    }

    @Test
    public void aDownloadCutOffHalfWayLeavesNothingToOpen() throws IOException {
        TemplateLists.grantStorage();
        // Built with no intent at all, so no category extras are passed; the test still expects at
        // least one template row.
        ParticlelyCategoryWiseActivity screen = Robolectric.buildActivity(ParticlelyCategoryWiseActivity.class).setup().get();
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        idleUntil(() -> templates.getChildCount() > 0);
        TemplateLists.downloadCutOffHalfWay(screen, templates, screen.effects);
    }
}
