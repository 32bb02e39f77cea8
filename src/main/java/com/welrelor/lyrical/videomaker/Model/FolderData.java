package com.welrelor.lyrical.videomaker.Model;

import java.util.ArrayList;
import java.util.Collections;

public class FolderData {

    String folderName;
    ArrayList<ImageData> imageData;


    public FolderData() {
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * Reverses the stored list in place on every call and returns that same list. Two calls in a
     * row bring back the original order. Calling it before setImageData throws a
     * NullPointerException.
     */
    public ArrayList<ImageData> getImageData() {
        Collections.reverse(imageData);
        return imageData;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageData(ArrayList<ImageData> imageData) {
        this.imageData = imageData;
    }
}
