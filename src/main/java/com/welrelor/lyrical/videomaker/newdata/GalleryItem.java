package com.welrelor.lyrical.videomaker.newdata;

/**
 * An image in the app's gallery list, known by its file path.
 */
public class GalleryItem {

    private String path;

    /**
     * The path is stored as given; nothing checks that the file exists.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
