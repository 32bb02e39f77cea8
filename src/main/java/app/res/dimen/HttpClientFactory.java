package app.res.dimen;

/**
 * The HTTP client a DownloadRequest is built with.
 */
public class HttpClientFactory {
    final HttpRequestBuilder settings;

    /**
     * Made only through create().
     */
    private HttpClientFactory(HttpRequestBuilder settings) {
        this.settings = settings;
    }

    public static HttpClientFactory create(HttpRequestBuilder settings) {
        return new HttpClientFactory(settings);
    }
}
