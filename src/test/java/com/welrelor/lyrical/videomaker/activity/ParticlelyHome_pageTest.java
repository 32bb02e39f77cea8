/*
 * Tests the home page against the content server that the rule starts for each test. startHome
 * grants storage, builds the screen, and waits until both lists show two rows whose images have
 * loaded. The fields keep the screen and its lists for the current test. The tests cover the
 * listed names and the refresh, the search entries and drawer items, the offline view and its
 * retry, opening a template's preview with its download, and a download cut off half-way. Shared
 * checks come from TemplateLists, and ClickCounter.count and BaseActivity.currentEffect are static
 * state read or reset here.
 */
package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.TemplateLists.idleUntil;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.row;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import app.res.dimen.BaseActivity;
import app.res.dimen.ClickCounter;

/**
 * The home page against the content server stand-in: its categories and Trending templates, pull
 * to refresh, the drawer, the two ways to search, the offline view, and a template's preview and
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelyHome_pageTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    /**
     * JUnit makes a new instance for each test, so these fields start empty every time until
     * startHome or a test sets them.
     */
    private ParticlelyHome_page home;
    private RecyclerView categories;
    private RecyclerView templates;

    private void startHome() {
        TemplateLists.grantStorage();
        home = Robolectric.buildActivity(ParticlelyHome_page.class).setup().get();
        categories = home.findViewById(R.id.car_recyview);
        templates = home.findViewById(R.id.rv_frame_list);
        // Waiting for the first row's drawables too ensures the images fetched from the server
        // have arrived, not just the row text.
        idleUntil(() -> categories.getChildCount() == 2 && templates.getChildCount() == 2
                && ((ImageView) categories.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                && ((ImageView) templates.getChildAt(0).findViewById(R.id.iv_theme_image)).getDrawable() != null);
    }

    /**
     * Calls the screen's refresh listener, as a pull does once the spinner has settled (Robolectric
     * draws no frames, so the spinner's animation never ends by itself).
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // Reads SwipeRefreshLayout's private listener field by name. A library version without
        // mFieldName "mListener" makes getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void aDownloadCutOffHalfWayLeavesNothingToOpen() throws IOException {
        startHome();
        // The home page's template list is the static effectList field.
        TemplateLists.downloadCutOffHalfWay(home, templates, ParticlelyHome_page.effectList);
    }

    @Test
    public void listsCategoriesAndTrendingAndItsControlsLeadWhereTheySay() throws Exception {
        startHome();
        row(categories, R.id.cat_name, "Love");
        row(categories, R.id.cat_name, "Party");
        row(templates, R.id.tv_theme_name, "Love Lyrics");
        row(templates, R.id.tv_theme_name, "Party Beats");
        assertEquals(View.VISIBLE, home.findViewById(R.id.rows).getVisibility());
        TemplateLists.dropAndRestoreConnection(templates);
        assertEquals(View.VISIBLE, templates.getVisibility());

        RecyclerView.Adapter<?> shownCategories = categories.getAdapter();
        RecyclerView.Adapter<?> shownTemplates = templates.getAdapter();
        pullToRefresh(home.findViewById(R.id.swipe_refresh_layout));
        // New adapter instances on both lists show the refresh reloaded the data rather than
        // reusing the old adapters.
        idleUntil(() -> categories.getAdapter() != shownCategories && categories.getChildCount() == 2
                && templates.getAdapter() != shownTemplates && templates.getChildCount() == 2);

        home.findViewById(R.id.search).performClick();
        started(home, ParticlelySearch.class);
        home.findViewById(R.id.rl_search).performClick();
        started(home, ParticlelySearchActivity.class);

        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection handler as a drawer tap would; flag 0
        // passes no extra options.
        nav.getMenu().performIdentifierAction(R.id.nav_creation, 0);
        started(home, ParticlelyMyCreationActivity.class);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // Rate from the drawer uses the market: scheme, while share wraps an ACTION_SEND intent in
        // the started one's EXTRA_INTENT.
        assertEquals("market://details?id=com.welrelor.lyrical.ly", shadowOf(home).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welrelor.lyrical.ly"));
        nav.getMenu().performIdentifierAction(R.id.nav_more, 0);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        started(home, ParticlelyHomeActivity.class);
        // The home item opens the main screen and finishes this one.
        assertTrue(home.isFinishing());
    }

    @Test
    public void showsTheNoInternetViewOfflineAndTheTemplatesAfterARetry() {
        home = TemplateLists.startOfflineThenRetry(() -> {
            ParticlelyHome_page offline = Robolectric.buildActivity(ParticlelyHome_page.class).setup().get();
            // Checked inside the supplier, so the no-internet view is seen before the retry.
            assertEquals(View.VISIBLE, offline.findViewById(R.id.rv_no_internet).getVisibility());
            return offline;
        });
        templates = home.findViewById(R.id.rv_frame_list);
        // The template list is static, so an earlier test may have left rows in it: wait for the
        // retry's own response, which hides the loading view.
        idleUntil(() -> home.findViewById(R.id.lv_progress_container).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, templates.getVisibility());
        idleUntil(() -> templates.getChildCount() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.rv_no_internet).getVisibility());
    }

    @Test
    public void thumbnailOpensThePreviewAndDownloadUnzipsOnceThenOpensTheEditor() {
        startHome();
        // ClickCounter.count is static and carries over between tests, so it is zeroed to give the
        // thumbnail tap the same starting count each time.
        ClickCounter.count = 0;
        row(templates, R.id.tv_theme_name, "Party Beats").findViewById(R.id.iv_theme_image).performClick();
        started(home, ParticlelyVideoPlayActivity.class);
        // Party Beats is template 102, so the preview opens with that template as the current
        // effect.
        assertEquals("102", BaseActivity.currentEffect.getId());

        TemplateLists.downloadTwice(home, templates, content.server);
    }
}
