/*
 * Tests ParticlelySearch, which loads its own template list. Typing narrows the two templates to
 * the one that matches, and the clear icon shows and then, when tapped, restores both. The shared
 * TemplateLists helpers cover the rest: two downloads of one template, a download cut off halfway,
 * and the list appearing after a retry that follows a no-network start.
 */
package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.TemplateLists.idleUntil;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelor.lyrical.ly.R;
import com.welrelor.lyrical.videomaker.ContentServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen lists the templates from the content server stand-in and keeps, as the user
 * types, those whose title or category matches; its download copy unzips a template once.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelySearchTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void filtersAsTheUserTypesAndDownloadsOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticlelySearch.class);
        ParticlelySearch screen = Robolectric.buildActivity(ParticlelySearch.class, intent).setup().get();
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        // Typing is checked only after both templates are showing, so the filter starts from the
        // full list.
        idleUntil(() -> templates.getChildCount() == 2);

        View clear = screen.findViewById(R.id.cleartext);
        ((EditText) screen.findViewById(R.id.editComplentid)).setText("BEAT");
        idleUntil(() -> templates.getChildCount() == 1);
        row(templates, R.id.tv_theme_name, "Party Beats");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        idleUntil(() -> templates.getChildCount() == 2);
        assertEquals(View.GONE, clear.getVisibility());

        // The content rule's server is passed in, so the helper can check what the two downloads
        // requested.
        TemplateLists.downloadTwice(screen, templates, content.server);
    }

    @Test
    public void aDownloadCutOffHalfWayLeavesNothingToOpen() throws Exception {
        TemplateLists.grantStorage();
        ParticlelySearch screen = Robolectric.buildActivity(ParticlelySearch.class).setup().get();
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        idleUntil(() -> templates.getChildCount() == 2);
        // The screen's loaded effects are passed in, so the helper can work with the template list
        // the screen holds.
        TemplateLists.downloadCutOffHalfWay(screen, templates, screen.effects);
    }

    @Test
    public void showsTheTemplatesAfterANoNetworkRetry() {
        // The screen is built inside the helper, through this supplier, after the helper sets up
        // the offline start.
        ParticlelySearch screen = TemplateLists.startOfflineThenRetry(
                () -> Robolectric.buildActivity(ParticlelySearch.class).setup().get());
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        // The progress container must be gone before the list is expected to be visible.
        idleUntil(() -> screen.findViewById(R.id.lv_progress_container).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, templates.getVisibility());
        idleUntil(() -> templates.getChildCount() == 2);
    }
}
