package com.welrelor.lyrical.videomaker.activity;

import static com.welrelor.lyrical.videomaker.activity.TemplateLists.idleUntil;
import static com.welrelor.lyrical.videomaker.activity.TemplateLists.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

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
 * The tag screen, started by its intent, lists the templates of AppState.DEFAULT_TAG from the
 * content server stand-in; its download copy unzips a template once.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticlelyCategoryWiseActivityHasTagTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void listsTheDefaultTagsTemplatesAndDownloadsOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParticlelyCategoryWiseActivityHasTag.class);
        ParticlelyCategoryWiseActivityHasTag screen = Robolectric.buildActivity(ParticlelyCategoryWiseActivityHasTag.class, intent).setup().get();
        RecyclerView templates = screen.findViewById(R.id.rv_frame_list);
        idleUntil(() -> templates.getChildCount() == 2);
        assertEquals(View.VISIBLE, templates.getVisibility());
        row(templates, R.id.tv_theme_name, "Love Lyrics");
        row(templates, R.id.tv_theme_name, "Party Beats");

        TemplateLists.downloadTwice(screen, templates, content.server);
    }
}
