package app.res.dimen;

/**
 * Settings of the HTTP requests a DownloadRequest is built with.
 */
public class HttpRequestBuilder {

    public static class Builder {
        /**
         * Holds no settings; each build gives a new, empty instance.
         */
        public HttpRequestBuilder build() {
            return new HttpRequestBuilder();
        }
    }
}
