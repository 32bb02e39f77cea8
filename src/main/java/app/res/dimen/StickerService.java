package app.res.dimen;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The photo editor's sticker list, relative to the content server's photoeditor/sticker/.
 */
public interface StickerService {

    /**
     * The path is relative, so it resolves against the Retrofit base URL, which must end in "/".
     */
    @GET("categories.json")
    Call<StickerCategoryResponse> getStickerCategories();
}
