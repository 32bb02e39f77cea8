package app.res.dimen;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders and the file helpers the screens share. Folder paths end with a separator.
 */
public class AppDirs {

    /**
     * A folder that exists is left as it is; the path is returned whether or not mkdirs succeeded.
     */
    private static String folder(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where each template is unzipped, one folder per template, and the watermark is kept. */
    public static String getAssetDir(Context context) {
        return folder(context.getExternalFilesDir(null), "templates");
    }

    /** Where template zips are downloaded before they are unzipped. */
    public static String getTempDir(Context context) {
        return folder(context.getExternalCacheDir(), "downloads");
    }

    /** Where the cropped photos are written. */
    public static String getImageDir(Context context) {
        return folder(context.getExternalCacheDir(), "images");
    }

    /** The video that the editor renders, before the result screen saves it. */
    public static String getOutputVideoPath(Context context) {
        // Always the same path, so each render replaces the one before.
        return folder(context.getExternalCacheDir(), "output") + "output.mp4";
    }

    /** The user's saved videos, in the shared Movies folder. */
    public static String getVideoDir(Context context) {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "LyricalVideoMaker");
    }

    /** A new file name in the saved-videos folder. */
    public static String newVideoPath(Context context) {
        // Local time down to milliseconds, so two saves in the same second still get distinct
        // names.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return getVideoDir(context) + "Video_" + stamp + ".mp4";
    }

    /** The folder a template is unzipped into: its zip's name without the extension. */
    public static String getFolderName(String assetUrl) {
        // With no slash, lastIndexOf gives -1 and the whole string is kept.
        String name = assetUrl.substring(assetUrl.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "a/love.zip" gives "love" and "a/b.c.zip" gives "b.c"; dot > 0 keeps a name like ".zip"
        // whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isOnline(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isVideoFile(String path) {
        // Locale.US keeps "VIDEO.MP4" matching under any device locale; only the name's ending is
        // checked.
        return path.toLowerCase(Locale.US).endsWith(".mp4");
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 1.5 dp at density 1.5 is 2.25 px, so 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void copyFile(String from, String to) throws IOException {
        // Both streams are closed even when copying throws; an existing target is overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    /** Writes what is left of the input to the output; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // An empty input writes nothing.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Adds a file to the media store, so the gallery shows it. */
    public static void scanFile(Context context, File file) {
        // Runs asynchronously with no callback; the MIME type is left for the scanner to infer.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
