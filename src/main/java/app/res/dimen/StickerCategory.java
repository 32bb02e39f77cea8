package app.res.dimen;

import java.util.List;

/**
 * A named group of stickers: {"name": ..., "stickers": [...]}.
 */
public class StickerCategory {

    /**
     * Gson fills these from the JSON keys, and a missing key leaves null.
     */
    private String name;
    private List<StickerItem> stickers;

    public String getName() {
        return name;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }
}
