/*
 * Pairs an image path with whether that image is selected.
 */
package com.welrelor.lyrical.videomaker.Model;

public class ImageData {
    String imagePath;
    /**
     * A Boolean wrapper, not a primitive, so it can be null. Unboxing a null value, as in if
     * (getSelected()), throws a NullPointerException.
     */
    Boolean Selected;


    public ImageData(String imagePath, Boolean selected) {
        this.imagePath = imagePath;
        Selected = selected;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Boolean getSelected() {
        return Selected;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(Boolean selected) {
        Selected = selected;
    }

}
