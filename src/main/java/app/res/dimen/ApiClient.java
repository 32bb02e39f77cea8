package app.res.dimen;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit client for the content server. The server's base URL is a setting: the
 * system property {@code content.server.url}, by default this machine's port 8080.
 */
public final class ApiClient {

    /** The system property that holds the content server's base URL. */
    public static final String BASE_URL_PROPERTY = "content.server.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Both fields are read and written only inside getInstance, under the class lock.
     */
    private static Retrofit retrofit;
    /**
     * The base URL retrofit was built for.
     */
    private static String retrofitBaseUrl;

    private ApiClient() {
    }

    /** The content server's base URL, always ending with a slash. */
    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /** The client for the current base URL; built again when the setting has changed. */
    public static synchronized Retrofit getInstance() {
        String url = baseUrl();
        // A changed setting gives a new client; callers holding the old one keep its URL.
        if (retrofit == null || !url.equals(retrofitBaseUrl)) {
            retrofit = new ApiBuilder.Builder()
                    .setBaseUrl(url)
                    .setConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = url;
        }
        return retrofit;
    }
}
