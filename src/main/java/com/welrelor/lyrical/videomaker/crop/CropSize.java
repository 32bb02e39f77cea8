/*
 * Holds a crop's target dimensions and output file name. The constructor takes height before the
 * file name and width last, and no value can change after construction.
 */
package com.welrelor.lyrical.videomaker.crop;

import java.io.Serializable;

public class CropSize implements Serializable {

    private int height;
    private String fileName;
    private int width;

    public CropSize(int height, String fileName, int width) {
        this.height = height;
        this.fileName = fileName;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }
}
