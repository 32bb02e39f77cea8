/*
 * Groups a folder name with the list of images found in it.
 */
package com.welrelor.lyrical.videomaker.Model;

import java.util.ArrayList;

public class FolderData {

    String folderName;
    /**
     * Left null by the empty constructor until setImageData is called. The getter returns this
     * same list, so changes to it show up here.
     */
    ArrayList<ImageData> imageData;


    public FolderData() {
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<ImageData> getImageData() {
        return imageData;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageData(ArrayList<ImageData> imageData) {
        this.imageData = imageData;
    }
}
