package app.res.dimen;

/**
 * Names of the intent extras the screens pass each other.
 */
public class IntentKeys {
    public static final String EXTRA_KEY = "extra_key";
    /**
     * openResultScreen puts the rendered video's file path under this key.
     */
    public static final String VIDEO_PATH = "video_path";
}
