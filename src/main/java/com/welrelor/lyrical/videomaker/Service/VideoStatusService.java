package com.welrelor.lyrical.videomaker.Service;

import com.welrelor.lyrical.videomaker.Model.EffectClass;

import java.util.List;

import app.res.dimen.ApiCall;
import network.GET;
import network.Path;
import network.Query;

public interface VideoStatusService {


    /**
     * The {id} placeholder is filled from the argument. The body is left untyped as Object.
     */
    @GET("Lyrically/Category/{id}")
    ApiCall<Object> getVideoList(@Path("id") String id);

    /**
     * The key is sent as a query parameter.
     */
    @GET("Magicaly/Category/inapp.php")
    ApiCall<Object> getInapp(@Query("key") String key);

    /**
     * The ResponseData type argument is left out here, while getEffectsList uses
     * ResponseData<List<EffectClass>>.
     */
    @GET("VideoCount/{id}")
    ApiCall<ResponseData> videoCount(@Path("id") String id);

    @GET("Lyrically/{ID}")
    ApiCall<ResponseData<List<EffectClass>>> getEffectsList(@Path("ID") String id);

}
