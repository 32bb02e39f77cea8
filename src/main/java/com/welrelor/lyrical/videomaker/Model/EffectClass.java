/*
 * Describes one video effect as a set of mutable properties: ids, text, links to media, an image
 * count, duration, output and crop sizes, and an asset size. Several accessors are named
 * differently from the fields they read or write, so a maintainer must match them by code, not by
 * name. The view type defaults to 1 and is the only value with a default.
 */
package com.welrelor.lyrical.videomaker.Model;

public class EffectClass {

    private String c_name;
    private String id;
    private String new_assets;
    private String thumbnail;
    private String video;
    private String title;
    private int no_of_image;
    private int duration;
    private int width;
    private int height;
    private int crop_width;
    private int crop_height;
    private int assets_size;
    /**
     * Starts at 1, so an effect that never had setViewType called reports view type 1.
     */
    private int viewType = 1;

    /**
     * Reads the new_assets field, not a field called asset_url; setAsset_url writes the same
     * field.
     */
    public String getAsset_url() {
        return new_assets;
    }

    public int getAssets_size() {
        return assets_size;
    }

    public String getC_name() {
        return c_name;
    }

    public int getCrop_height() {
        return crop_height;
    }

    public int getCrop_width() {
        return crop_width;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the thumbnail field; setImage_url writes it.
     */
    public String getImage_url() {
        return thumbnail;
    }

    /**
     * Returns the title field; setName writes it.
     */
    public String getName() {
        return title;
    }

    public int getNo_of_image() {
        return no_of_image;
    }

    /**
     * Returns the video field; setVideo_url writes it.
     */
    public String getVideo_url() {
        return video;
    }

    public int getViewType() {
        return viewType;
    }

    public int getWidth() {
        return width;
    }

    public void setAsset_url(String new_assets) {
        this.new_assets = new_assets;
    }

    public void setAssets_size(int assets_size) {
        this.assets_size = assets_size;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }

    public void setCrop_width(int crop_width) {
        this.crop_width = crop_width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_url(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String title) {
        this.title = title;
    }

    public void setNo_of_image(int no_of_image) {
        this.no_of_image = no_of_image;
    }

    public void setVideo_url(String video) {
        this.video = video;
    }

    /**
     * Unlike the other setters, it returns this, so a call can be chained, as in new
     * EffectClass().setViewType(2).
     */
    public EffectClass setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
