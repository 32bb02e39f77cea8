/*
 * Declares Retrofit HTTP GET endpoints, each resolved against the Retrofit base URL. A returned
 * Call sends nothing until it is executed or enqueued.
 */
package com.welrelor.lyrical.videomaker.Service;

import com.welrelor.lyrical.videomaker.Model.EffectClass;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoStatusService {


    /**
     * The id argument replaces {id} in the path; the body is typed as plain Object.
     */
    @GET("Lyrically/Category/{id}")
    Call<Object> getVideoList(@Path("id") String id);

    /**
     * The key argument is sent as the query parameter key.
     */
    @GET("Magicaly/Category/inapp.php")
    Call<Object> getInapp(@Query("key") String key);

    @GET("VideoCount/{id}")
    Call<ResponseData> videoCount(@Path("id") String id);

    @GET("Lyrically/{ID}")
    Call<ResponseData<List<EffectClass>>> getEffectsList(@Path("ID") String id);

}
