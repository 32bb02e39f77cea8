/*
 * Tests the screen for the default tag, each time built from an explicit intent, and each test
 * waits until the list has laid out two rows from the sample data. The first test builds the
 * screen through TemplateLists.startOfflineThenRetry and checks both template names. It then
 * downloads through TemplateLists.downloadTwice and checks that a row bound while a tap is pending
 * does not change which template opens. The second test hands the screen's effects list to the
 * cut-off download helper. The third test swaps in six local templates and binds each row by hand
 * around the ad cell. Static app state (BaseActivity.currentEffect, ClickCounter.count) is read or
 * reset along the way.
 */
package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.TemplateLists.idleUntil;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.dimen.BaseActivity;
import app.res.dimen.ClickCounter;

/**
 * The tag screen, started by its intent, lists the templates of AppState.DEFAULT_TAG from the
 * content server stand-in; its download copy unzips a template once, and leaves nothing behind
 * when the connection drops half-way.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelyCategoryWiseActivityHasTagTest {

    /**
     * The rule starts the content server and sets the API base URL property before each test, and
     * undoes both after it.
     */
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void listsTheDefaultTagsTemplatesAndDownloadsOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticlelyCategoryWiseActivityHasTag.class);
        ParticlelyCategoryWiseActivityHasTag screen = TemplateLists.startOfflineThenRetry(
                () -> Robolectric.buildActivity(ParticlelyCategoryWiseActivityHasTag.class, intent).setup().get());
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        // Two children are the two templates checked by name just below.
        idleUntil(() -> templates.getChildCount() == 2);
        assertEquals(View.VISIBLE, templates.getVisibility());
        row(templates, R.id.tv_theme_name, "Love Lyrics");
        row(templates, R.id.tv_theme_name, "Party Beats");

        TemplateLists.downloadTwice(screen, templates, content.server);

        // A row bound (a scroll) while the tapped template's folder is looked up doesn't change
        // which template opens.
        PausedExecutorService background = new PausedExecutorService();
        // With a paused executor, AsyncTask work is queued instead of run. The folder lookup
        // started by the click therefore stays pending while the row is bound below.
        ShadowPausedAsyncTask.overrideExecutor(background);
        row(templates, R.id.tv_theme_name, "Love Lyrics").findViewById(R.id.downloadvid).performClick();
        // The list order is not assumed: the index of Party Beats is found from the first entry.
        // For example, the list [Love Lyrics, Party Beats] gives 1.
        int partyBeats = screen.effects.get(0).getName().equals("Party Beats") ? 0 : 1;
        // Binds a fresh view holder at the other template's position, as a scroll would, in the
        // middle of the tapped template's pending lookup.
        screen.adapter.onBindViewHolder(screen.adapter.onCreateViewHolder(templates, 0), partyBeats);
        // runAll returns how many tasks it ran, so >= 0 always holds; it is there to run the
        // queued tasks on every poll. peekNextStartedActivity leaves the intent in place for
        // started() to consume.
        idleUntil(() -> background.runAll() >= 0 && shadowOf(screen).peekNextStartedActivity() != null);
        TemplateLists.started(screen, ParticlelyVideoCreatingActivity.class);
        // The tapped Love Lyrics template, id 101, must still be the current effect, not the Party
        // Beats row bound in between.
        assertEquals("101", BaseActivity.currentEffect.getId());
    }

    @Test
    public void aDownloadCutOffHalfWayLeavesNothingToOpen() throws IOException {
        TemplateLists.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticlelyCategoryWiseActivityHasTag.class);
        ParticlelyCategoryWiseActivityHasTag screen = Robolectric.buildActivity(ParticlelyCategoryWiseActivityHasTag.class, intent).setup().get();
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        idleUntil(() -> templates.getChildCount() == 2);
        // The screen's own effects list is passed, so the helper works on the same templates the
        // adapter shows.
        TemplateLists.downloadCutOffHalfWay(screen, templates, screen.effects);
    }

    @Test
    public void aListOfSixShowsEveryTemplateAroundTheAdCellAndOpensTheOneTapped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticlelyCategoryWiseActivityHasTag.class);
        ParticlelyCategoryWiseActivityHasTag screen = Robolectric.buildActivity(ParticlelyCategoryWiseActivityHasTag.class, intent).setup().get();
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        idleUntil(() -> templates.getChildCount() == 2);
        List<EffectClass> six = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            EffectClass effect = new EffectClass();
            effect.setName("Template " + i);
            six.add(effect);
        }
        // Replaces the server's rows with six local templates that only have names.
        screen.adapter.setEffects(six);

        // Rows are bound as the list binds them when scrolled to; position 4 is the ad cell.
        ParticlelyCategoryWiseActivityHasTag.EffectAdapter adapter = screen.adapter;
        // Seven items are the six templates plus one ad cell.
        assertEquals(7, adapter.getItemCount());
        List<String> shown = new ArrayList<>();
        // Ends as the holder bound at position 6, the last template row.
        RecyclerView.ViewHolder lastRow = null;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Only type 0 (template) rows are bound. The ad cell at position 4 is skipped, so
            // positions 0–3 show Templates 1–4 and positions 5–6 show Templates 5–6. That is, a
            // position p after the ad shows six.get(p - 1).
            if (adapter.getItemViewType(position) == 0) {
                lastRow = adapter.onCreateViewHolder(templates, 0);
                adapter.onBindViewHolder(lastRow, position);
                shown.add(((TextView) lastRow.itemView.findViewById(R.id.tv_theme_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Template 1", "Template 2", "Template 3", "Template 4", "Template 5", "Template 6"), shown);
        assertEquals(1, adapter.getItemViewType(4));

        // ClickCounter.count is static and carries over between tests, so it is zeroed to give the
        // click the same starting count every time.
        ClickCounter.count = 0;
        lastRow.itemView.findViewById(R.id.iv_theme_image).performClick();
        TemplateLists.started(screen, ParticlelyVideoPlayActivity.class);
        // assertSame requires the very object bound at position 6, six.get(5), not an equal copy.
        assertSame(six.get(5), BaseActivity.currentEffect);
    }
}
