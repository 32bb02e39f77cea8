/*
 * Holds the facts about one audio track: its name, path, duration, album and a cover image Uri.
 * Every value is set through the constructor, and all but the name can be replaced later by a
 * setter.
 */
package com.welrelor.lyrical.videomaker.Model;

import android.net.Uri;

public class AudioClass {


    private String audioName;
    private String audioPath;
    private int duration;
    private Uri image;
    private String albumName;

    /**
     * Nothing is checked here, so null strings, a null Uri and a zero or negative duration are all
     * stored as they are. The unit of duration is whatever the caller passes.
     */
    public AudioClass(String audioName, String audioPath, int duration, Uri image, String albumName) {
        this.audioName = audioName;
        this.audioPath = audioPath;
        this.duration = duration;
        this.image = image;
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Lets the cover image be filled in after construction, for example once a thumbnail Uri has
     * been found.
     */
    public void setImage(Uri image) {
        this.image = image;
    }


    public String getAudioName() {
        return audioName;
    }


    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Uri getImage() {
        return image;
    }


}
