// Stand-in for the XSnow network library (ViseHttp 2.x API) over Retrofit + OkHttp: only what the app calls.
package com.vise.xsnow.http;

import android.app.Application;
import android.content.Context;

import com.vise.xsnow.http.config.HttpGlobalConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

/**
 * Holds the app context, config and Retrofit/OkHttp builders that init() resets. RETROFIT()
 * applies the config's timeouts in seconds, interceptors, cookie jar, cache and converter once,
 * then returns that same instance until the next init().
 */
public final class ViseHttp {
    private static Context sContext;
    private static HttpGlobalConfig sConfig;
    private static Retrofit.Builder sRetrofitBuilder;
    private static OkHttpClient.Builder sOkHttpBuilder;
    private static Retrofit sRetrofit;

    // Each application start begins with a fresh config and builders; Retrofit is built at the first RETROFIT().
    public static synchronized void init(Application app) {
        sContext = app;
        sConfig = new HttpGlobalConfig();
        sRetrofitBuilder = new Retrofit.Builder();
        sOkHttpBuilder = new OkHttpClient.Builder();
        sRetrofit = null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static HttpGlobalConfig CONFIG() {
        return sConfig;
    }

    public static Retrofit.Builder getRetrofitBuilder() {
        return sRetrofitBuilder;
    }

    public static OkHttpClient.Builder getOkHttpBuilder() {
        return sOkHttpBuilder;
    }

    public static synchronized Retrofit RETROFIT() {
        if (sRetrofit == null) {
            HttpGlobalConfig c = sConfig;
            OkHttpClient.Builder ok = sOkHttpBuilder;
            if (c.connectTimeout > 0) ok.connectTimeout(c.connectTimeout, TimeUnit.SECONDS);
            if (c.readTimeout > 0) ok.readTimeout(c.readTimeout, TimeUnit.SECONDS);
            if (c.writeTimeout > 0) ok.writeTimeout(c.writeTimeout, TimeUnit.SECONDS);
            for (Interceptor i : c.interceptors) ok.addInterceptor(i);
            for (Interceptor i : c.networkInterceptors) ok.addNetworkInterceptor(i);
            if (c.apiCookie != null) ok.cookieJar(c.apiCookie);
            if (c.httpCache != null) ok.cache(c.httpCache);
            if (c.converterFactory != null) sRetrofitBuilder.addConverterFactory(c.converterFactory);
            sRetrofit = sRetrofitBuilder.baseUrl(c.baseUrl).client(ok.build()).build();
        }
        return sRetrofit;
    }
}
