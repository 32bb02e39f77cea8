package com.welrelor.lyrical.videomaker.newdata;

import android.app.Application;
import android.widget.Toast;

import com.welrelor.lyrical.ly.R;

import java.util.ArrayList;

/**
 * The app's Application, reachable from anywhere through getInstance().
 */
public class MyApplication extends Application {

    /**
     * This stays null until onCreate runs.
     */
    private static MyApplication instance;

    private final ArrayList<GalleryItem> galleryItems = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Tells the user that the app can't work with their photos and videos without storage access.
     */
    public void onPermissionDenied() {
        Toast.makeText(this, R.string.no_permission_text, Toast.LENGTH_LONG).show();
    }

    /**
     * Puts an edited image into the gallery list at the given position.
     */
    public void addGalleryItem(GalleryItem item, int position) {
        // position must be 0..size, or this throws IndexOutOfBoundsException. Items from that
        // position on shift up by one.
        galleryItems.add(position, item);
    }
}
