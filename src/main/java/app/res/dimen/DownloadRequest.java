package app.res.dimen;

import android.content.Context;

/**
 * The download settings a screen builds before its download dialog. The template download itself
 * runs in the screen's own task, so no request is ever queued here and cancelling has nothing to
 * stop.
 */
public class DownloadRequest {
    final Context context;
    final HttpClientFactory client;
    final int threadCount;

    /**
     * Values are copied, so later builder calls do not change a built request.
     */
    DownloadRequest(Builder builder) {
        this.context = builder.context;
        this.client = builder.client;
        this.threadCount = builder.threadCount;
    }

    /**
     * The id is not used.
     */
    public void cancel(int id) {
    }

    public void cancelAll() {
    }

    public static class Builder {
        Context context;
        HttpClientFactory client;
        /**
         * One thread unless set.
         */
        int threadCount = 1;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setHttpClient(HttpClientFactory client) {
            this.client = client;
        }

        public void setThreadCount(int threadCount) {
            this.threadCount = threadCount;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
