package app.res.dimen;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds a Retrofit client for another base URL than ApiClient's, with callbacks on the main
 * thread like ApiClient's.
 */
public final class ApiBuilder {

    private ApiBuilder() {
    }

    public static final class Builder {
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
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(ApiClient.mainThreadExecutor());
            if (converterFactory != null) {
                builder.addConverterFactory(converterFactory);
            }
            return builder.build();
        }
    }
}
