package app.res.dimen;

/**
 * One sticker: {"imageUrl": ...}, the URL of its image.
 */
public class StickerItem {

    /**
     * Gson sets this from "imageUrl"; it stays null when that key is missing.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
