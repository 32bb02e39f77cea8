/*
 * Tests the search screen opened from the home page. It runs the home page until its template list
 * shows two rows, taps the search bar and builds the search screen from the intent that tap
 * started. Typing narrows the results and shows the cancel icon, and cancelling restores both rows
 * and hides the icon. Tapping a result opens the preview and makes that template the current one.
 */
package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.TemplateLists.idleUntil;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.row;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.started;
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

import app.res.dimen.BaseActivity;

/**
 * The search bar's screen, opened from the home page, filters the templates the home page loaded
 * by title; a tapped result opens its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelySearchActivityTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void filtersTheHomePagesTemplatesAndOpensAPreview() {
        TemplateLists.grantStorage();
        ParticlelyHome_page home = Robolectric.buildActivity(ParticlelyHome_page.class).setup().get();
        RecyclerView homeTemplates = home.findViewById(R.id.rv_frame_list);
        // The home page has to finish loading first, since the search screen filters what the home
        // page loaded.
        idleUntil(() -> homeTemplates.getChildCount() == 2);
        home.findViewById(R.id.rl_search).performClick();
        Intent intent = started(home, ParticlelySearchActivity.class);

        ParticlelySearchActivity screen = Robolectric.buildActivity(ParticlelySearchActivity.class, intent).setup().get();
        RecyclerView results = screen.findViewById(R.id.rv_search_templates);
        idleUntil(() -> results.getChildCount() == 2);
        View cancel = screen.findViewById(R.id.iv_cancel_search);
        ((EditText) screen.findViewById(R.id.et_search)).setText("love");
        idleUntil(() -> results.getChildCount() == 1);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        idleUntil(() -> results.getChildCount() == 2);
        assertEquals(View.GONE, cancel.getVisibility());

        // row finds the result by its title text, and its tap must make template 102 the current
        // effect.
        row(results, R.id.tv_theme_name, "Party Beats").performClick();
        started(screen, ParticlelyVideoPlayActivity.class);
        assertEquals("102", BaseActivity.currentEffect.getId());
    }
}
