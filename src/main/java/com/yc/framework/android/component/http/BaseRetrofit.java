/*
 * Gives subclasses a preconfigured Retrofit builder that parses bodies with Gson, returns RxJava 2
 * types, and sends calls through the client from OkHttp3Utils.createOkHttpClient.
 */
package com.yc.framework.android.component.http;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基础的Retrofit类
 */

public abstract class BaseRetrofit {

    /**
     * 获取Retrofit的建造类
     */
    protected final Retrofit.Builder getDefaultRetrofitBuilder(String baseUrl, boolean isLog) {
        // File.separator, which is "/" on Android, is added because Retrofit needs a base URL that
        // ends in a slash. isLog only switches the network logger on or off.
        return new Retrofit.Builder()
                .baseUrl(baseUrl + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttp3Utils.createOkHttpClient(isLog));
    }
}
