package app.res.dimen;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded template into its folder. The screens call it without handling I/O errors,
 * so a zip that can't be read or written out is logged here.
 */
public class ZipUtils {

    public static void unzip(String zipPath, String targetDir) {
        File target = new File(targetDir);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because an entry's folder may come later in the
                // zip, or may not be listed at all.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // ZipInputStream reads only up to the end of the current entry until
                    // getNextEntry is called.
                    AppDirs.copy(zip, out);
                }
            }
        } catch (IOException e) {
            // An error stops the unzip at that entry. Files already written stay, so the folder
            // can be left partly filled.
            Log.e("ZipUtils", "unzip " + zipPath, e);
        }
    }
}
