package com.welrelor.lyrical.videomaker.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.welrelor.lyrical.videomaker.newdata.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.res.dimen.AppDirs;

/**
 * Turns what a view shows into a bitmap and saves cropped photos as PNG files in the app's image
 * folder.
 */
public class ImageSaver {

    /** A bitmap of the view as it is drawn, at its laid-out size. */
    public static Bitmap captureView(View view) {
        // The view must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a PNG of the given name; returns its path, or null if it can't be written. */
    public static String save(String fileName, Bitmap bitmap) {
        // Saving under a name already in use overwrites the earlier file.
        File file = new File(AppDirs.getImageDir(MyApplication.getInstance()), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored, and transparency is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageSaver", "can't save " + file, e);
            return null;
        }
    }
}
