/*
 * Records one chosen file as two integer positions plus the file path. The positions are only
 * stored; nothing checks that they are in range or that they agree with the path. Each value can
 * be changed later through its setter.
 */
package com.welrelor.lyrical.videomaker.Model;

public class SelectionData {

    int folderIndex;
    int fileIndex;
    String filepath;

    public SelectionData(int folderIndex, int fileIndex, String filepath) {
        this.folderIndex = folderIndex;
        this.fileIndex = fileIndex;
        this.filepath = filepath;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public String getFilepath() {
        return filepath;
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFolderIndex(int folderIndex) {
        this.folderIndex = folderIndex;
    }

}
