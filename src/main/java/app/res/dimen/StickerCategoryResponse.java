package app.res.dimen;

import java.util.List;

/**
 * The body of StickerService's list: {"categories": [...]}.
 */
public class StickerCategoryResponse {

    /**
     * This is null, not an empty list, when the body has no "categories" key.
     */
    private List<StickerCategory> categories;

    public List<StickerCategory> getCategories() {
        return categories;
    }
}
