/*
 * Builds OkHttp clients on one set of timeouts. createOkHttpClientBuilder sets a 10 s connect
 * limit and 60 s read and write limits. defaultOkHttpClient builds that as it is.
 * createOkHttpClient adds cookies, headers, a disk response cache and logging on top.
 */
package com.yc.framework.android.component.http;

import com.yc.framework.android.component.http.helper.CacheInterceptor;
import com.yc.framework.android.component.http.helper.CookiesManager;
import com.yc.framework.android.component.http.helper.HeaderInterceptor;
import com.yc.framework.android.component.http.helper.LoggerInterceptor;
import com.yc.framework.android.system.manager.PathManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * OkhttpClient构建工具
 */

public class OkHttp3Utils {

    //Okhttp连接超时
    public static final int CONNECT_TIMEOUT = 10;
    //Okhttp读取超时
    public static final int READ_TIMEOUT = 60;
    //Okhttp写入超时
    public static final int WRITE_TIMEOUT = 60;

    public static OkHttpClient defaultOkHttpClient() {
        return createOkHttpClientBuilder().build();
    }

    @SuppressWarnings("all")
    public static OkHttpClient createOkHttpClient(final boolean isLog) {
        //设置缓存
        File cacheDir = new File(PathManager.getCacheDir(), "http_cache");
        // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB), in the http_cache
        // folder under the app cache directory.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);

        //创建OkHttpClient，设置请求头处理，日志处理，超时处理和cookie处理
        final OkHttpClient.Builder builder = createOkHttpClientBuilder();
        // Application interceptors run once per call in the order they are added, header first and
        // cache second. The logger is a network interceptor, so it sees each request actually
        // sent, redirects included, and is not called for responses served from the cache.
        return builder.cookieJar(new CookiesManager())//获取、保存Cookie进行Okhttp的请求
                .addInterceptor(new HeaderInterceptor())//设置请求头拦截器
                .addInterceptor(new CacheInterceptor())//缓存拦截器
                .addNetworkInterceptor(new LoggerInterceptor().setDebug(isLog))//网络连接发送请求及返回请求拦截器相关逻辑处理
                .cache(cache)//缓存处理
                .build();
    }

    /**
     * Each call returns a new builder, so a caller can add settings without changing any other
     * client.
     */
    public static OkHttpClient.Builder createOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//Okhttp连接超时
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//Okhttp写入超时
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);//Okhttp读取超时
    }
}
