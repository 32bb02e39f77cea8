package app.res.dimen;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The converter the app's Retrofit clients read JSON with.
 */
public final class ApiClientFactory {

    private ApiClientFactory() {
    }

    public static GsonConverterFactory create() {
        return GsonConverterFactory.create();
    }
}
