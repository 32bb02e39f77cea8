package app.res.dimen;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the app's Retrofit clients, ApiClient's and those for other base URLs, with callbacks on
 * the main thread.
 */
public final class ApiBuilder {

    private ApiBuilder() {
    }

    public static final class Builder {
        /**
         * Read when the builder is made, so a later change of the setting does not reach a builder
         * that already exists.
         */
        private String baseUrl = ApiClient.baseUrl();
        private Converter.Factory converterFactory;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setConverterFactory(Converter.Factory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public Retrofit build() {
            // ApiClient.baseUrl() always ends with a slash, which Retrofit's baseUrl requires for
            // URLs with path segments.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(mainThreadExecutor());
            // Without a converter, Retrofit handles only its built-in body types.
            if (converterFactory != null) {
                builder.addConverterFactory(converterFactory);
            }
            return builder.build();
        }
    }

    /**
     * Posts callbacks to the main thread, as Retrofit does on a device; off a device it would call
     * them on its own threads.
     */
    private static Executor mainThreadExecutor() {
        // Each callback is posted to the main looper, so callbacks run in the order they were
        // posted.
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
