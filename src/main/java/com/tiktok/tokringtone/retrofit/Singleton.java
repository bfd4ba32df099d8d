/*
 * Builds one Retrofit client for ApiInterface lazily, parsing bodies with Gson, and returns the
 * same instance to every caller.
 */
package com.tiktok.tokringtone.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiInterface of the app.
 */
public class Singleton {

    // The API's address: the API stand-in (stubs/api) on this machine.
    public static final String BASE_URL = "http://localhost:8089/";

    private static ApiInterface apiInterface;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * clients.
     */
    public static synchronized ApiInterface getApiInterface() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks touch views, so they run on the main thread
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
