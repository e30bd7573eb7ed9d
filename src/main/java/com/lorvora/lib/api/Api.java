/*
 * Lazily built singleton holding the one Retrofit client. It uses OkHttp with a 15-second connect
 * timeout and a 30-second read timeout, RxJava2 call adapters and Gson converters, with
 * ConstantUrl.getUrl() as the base.
 */
package com.lorvora.lib.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance every service is created from (RxJava2 calls, Gson bodies).
 */
public class Api {

    private static Api instance;

    public final Retrofit mRetrofit;

    private Api() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The base URL is read only once, here, so a later change to the server setting does not
        // reach this instance for the life of the process.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ConstantUrl.getUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }
}
