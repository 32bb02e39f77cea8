package com.welrelor.lyrical.videomaker.editactivityy;

/**
 * One choice of the photo editor's background list: the thumbnail shown in the list and the
 * background it sets.
 */
public class BackgroundItem {

    private final int thumbnailRes;
    private final int backgroundRes;

    /**
     * Both values are resource ids: one for the thumbnail in the list, one for the background it
     * sets.
     */
    public BackgroundItem(int thumbnailRes, int backgroundRes) {
        this.thumbnailRes = thumbnailRes;
        this.backgroundRes = backgroundRes;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
