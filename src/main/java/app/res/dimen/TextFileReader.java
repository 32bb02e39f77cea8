package app.res.dimen;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file, such as a template's config, into a string.
 */
public class TextFileReader {

    /** The whole file at the path, read as UTF-8. */
    public static String readFile(String path) throws IOException {
        // try-with-resources closes the file even when the copy throws.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppDirs.copy(in, out);
            // Bytes that are not valid UTF-8 become replacement characters; they do not raise an
            // error.
            return out.toString("UTF-8");
        }
    }
}
