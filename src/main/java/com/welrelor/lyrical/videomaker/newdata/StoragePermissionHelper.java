package com.welrelor.lyrical.videomaker.newdata;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.res.dimen.AppDirs;

/**
 * Tells whether the app may read and write storage, and prepares the app's folders once it may.
 */
public class StoragePermissionHelper {

    private final Activity activity;

    public StoragePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isPermissionGranted() {
        // Both permissions are needed; missing either one counts as not granted.
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the folders the app downloads, renders and saves into.
     */
    public void onPermissionGranted() {
        // These calls are made only to create the folders; the returned values are dropped.
        AppDirs.getAssetDir(activity);
        AppDirs.getTempDir(activity);
        AppDirs.getVideoDir(activity);
    }
}
