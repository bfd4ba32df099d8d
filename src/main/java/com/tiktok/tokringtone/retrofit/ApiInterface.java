/*
 * Declares a Retrofit call that POSTs a form-encoded url field to post-url and returns the JSON
 * reply.
 */
package com.tiktok.tokringtone.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("post-url")
    Call<JsonObject> getUrl(@Field("url") String url);

}
