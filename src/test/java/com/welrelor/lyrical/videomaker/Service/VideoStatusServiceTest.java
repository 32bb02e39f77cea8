package com.welrelor.lyrical.videomaker.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.welrelor.lyrical.videomaker.ContentServerRule;
import com.welrelor.lyrical.videomaker.Model.EffectClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.res.dimen.ApiClient;
import app.res.dimen.JsonParser;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's API client, through VideoStatusService as the screens call it, gets the category list
 * and a template list from the content server stand-in, over the sample data that
 * tools/make-sample-content.sh made in target/content.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStatusServiceTest {

    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void getsCategoriesAndTemplatesFromTheContentServer() throws Exception {
        AtomicReference<Response<Object>> categories = new AtomicReference<>();
        AtomicReference<Response<ResponseData<List<EffectClass>>>> templates = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<Boolean> onMainThread = new AtomicReference<>(true);

        VideoStatusService service = ApiClient.getInstance().create(VideoStatusService.class);
        service.getVideoList("catname.json").enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                onMainThread.set(onMainThread.get() && Looper.myLooper() == Looper.getMainLooper());
                categories.set(response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                failure.set(t);
            }
        });
        service.getEffectsList("Trending.json").enqueue(new Callback<ResponseData<List<EffectClass>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<EffectClass>>> call, Response<ResponseData<List<EffectClass>>> response) {
                onMainThread.set(onMainThread.get() && Looper.myLooper() == Looper.getMainLooper());
                templates.set(response);
            }

            @Override
            public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                failure.set(t);
            }
        });
        ContentServerRule.idleUntil(() -> failure.get() != null || (categories.get() != null && templates.get() != null));

        assertNull("call failed: " + failure.get(), failure.get());
        assertNotNull("no category list", categories.get());
        assertNotNull("no template list", templates.get());
        assertTrue("callbacks ran off the main thread", onMainThread.get());

        // The category strip, read as ParticlelyHome_page.loadCategories reads it.
        assertTrue(categories.get().isSuccessful());
        JSONArray category = new JSONObject(new JsonParser().read(categories.get().body())).getJSONArray("category");
        assertEquals(2, category.length());
        assertEquals("Love", category.getJSONObject(0).getString("name"));
        assertEquals("Party", category.getJSONObject(1).getString("name"));
        assertEquals(content.server.baseUrl() + "Lyrically/Category/images/love.png", category.getJSONObject(0).getString("imageUrl"));

        // The template list, as the screens' adapters and downloads read it.
        assertTrue(templates.get().isSuccessful());
        List<EffectClass> effects = templates.get().body().getData();
        assertEquals(2, effects.size());
        EffectClass love = effects.get(0);
        EffectClass party = effects.get(1);
        assertEquals("101", love.getId());
        assertEquals("Love Lyrics", love.getName());
        assertEquals("Love", love.getC_name());
        assertEquals(2, love.getNo_of_image());
        assertEquals(540, love.getWidth());
        assertEquals(960, love.getHeight());
        assertEquals(content.server.baseUrl() + "Lyrically/assets/lyric_love_01.zip", love.getAsset_url());
        assertEquals(new File(ContentServerRule.CONTENT, "Lyrically/assets/lyric_love_01.zip").length(), love.getAssets_size());
        assertEquals("102", party.getId());
        assertEquals("Party Beats", party.getName());
        assertEquals(960, party.getWidth());
        assertEquals(new File(ContentServerRule.CONTENT, "Lyrically/assets/lyric_party_01.zip").length(), party.getAssets_size());
    }
}
