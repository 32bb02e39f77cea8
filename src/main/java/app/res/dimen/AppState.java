package app.res.dimen;

/**
 * The category the user picked on the home screen, read by the screens that list its templates.
 */
public class AppState {
    /** The template list the tag screen shows. */
    public static final String DEFAULT_TAG = "Trending.json";
    /** The category's template list, the file name the server knows it by. */
    public static String CATEGORY_TYPE = DEFAULT_TAG;
    /**
     * Empty until the user picks a category.
     */
    public static String CATEGORY_TITLE = "";
    public static String CATEGORY_IMAGE_URL = "";
}
