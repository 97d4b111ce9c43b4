/*
 * Runs one-time setup for third-party libraries: the ViseHttp network stack, SPHelper storage, and
 * the Album and Durban pickers. defaultXSnowConfig is an instance method, while initSP and
 * initAlbum are static, and each one writes only to global library state. defaultXSnowConfig sets
 * the base URL, global headers and params, timeouts, retries, cookies, caching, Gson parsing and
 * three interceptors in one chain, then adds logging.
 */
package com.yc.framework.android.system.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lany.sp.SPHelper;

import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.core.ApiCookie;
import com.vise.xsnow.http.interceptor.HttpLogInterceptor;
import com.vise.xsnow.http.interceptor.NoCacheInterceptor;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.durban.DurbanConfig;
import com.yc.framework.android.component.http.helper.HeadSidInterceptor;
import com.yc.framework.android.component.http.helper.HeaderInterceptor;
import com.yc.framework.android.component.http.helper.NoNetworkInterceptor;

import java.io.File;
import java.util.Map;

import okhttp3.Cache;

import retrofit2.converter.gson.GsonConverterFactory;

public class InitManager {

    /**
     * 默认网络配置
     *
     * @param context
     * @param baseUrl
     * @param globalHeaders
     * @param globalParams
     * @param isHttps
     * @param isDebug
     */
    public void defaultXSnowConfig(@NonNull Context context, @NonNull String baseUrl, Map<String, String> globalHeaders, Map<String, String> globalParams,
                                   boolean isHttps, boolean isDebug) {
        // 默认模式
        ViseHttp.CONFIG()
                // 配置全局baseUrl
                .baseUrl(baseUrl)
                // 配置全局请求头
                .globalHeaders(globalHeaders)
                .globalParams(globalParams)
                // 配置超时时间
                .readTimeout(15)
                .writeTimeout(15)
                .connectTimeout(5)
                // 配置请求失败重试次数
                .retryCount(3)
                // 配置请求失败重试间隔时间
                .retryDelayMillis(1000)
                // 配置cookie
                .setCookie(true)
                .apiCookie(new ApiCookie(context))
                // 配置是否使用缓存
                .setHttpCache(true)
                // 设置缓存的全局路径
                .setHttpCacheDirectory(new File(ViseHttp.getContext().getCacheDir(), "http_cache"))
                        // 设置缓存大小
                .httpCache(new Cache(new File(ViseHttp.getContext().getCacheDir(), "http_cache"), 10 * 1024 * 1024))
                        // 设置无网络情况下的缓存
                .cacheOffline(new Cache(new File(ViseHttp.getContext().getCacheDir(), "http_cache"), 10 * 1024 * 1024))
                        // 设置有网络情况下的缓存
                .cacheOnline(new Cache(new File(ViseHttp.getContext().getCacheDir(), "http_cache"), 10 * 1024 * 1024))
                        // 配置json解析方式
                .converterFactory(GsonConverterFactory.create()) // 使用Gson
                // 配置请求头拦截器
                .interceptor(new HeaderInterceptor())
                // 配置sid拦截器
                .interceptor(new HeadSidInterceptor())
                // 配置网络连接拦截器，监控网络异常
                .interceptor(new NoNetworkInterceptor())

                // 设置无网络情况下使用缓存拦截器
                .networkInterceptor(new NoCacheInterceptor());

        // The logging interceptor is added through a separate ViseHttp.CONFIG() call after the
        // chain. BODY logs request and response bodies when debugging; NONE logs nothing. In the
        // chain above, the cookie store uses the given context, but every cache is built from
        // ViseHttp.getContext().getCacheDir(). The cache directory and both the online and offline
        // caches share one http_cache folder, capped at 10 * 1024 * 1024 = 10485760 bytes. A
        // failed request is retried 3 times, 1000 ms apart.
        if (isDebug) {
            ViseHttp.CONFIG().interceptor(new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.BODY));
        } else {
            ViseHttp.CONFIG().interceptor(new HttpLogInterceptor().setLevel(HttpLogInterceptor.Level.NONE));
        }

    }

    /**
     * 初始化持久化
     *
     * @param context
     * @param debug
     * @param encrypt
     * @param key
     */
    public static void initSP(@NonNull Context context, boolean debug, boolean encrypt, String key) {
        // init, with the context and debug flag, runs before setEncrypt configures encryption with
        // the given key.
        SPHelper.getInstance().init(context, debug);
        SPHelper.getInstance().setEncrypt(encrypt, key);
    }

    /**
     * 初始化相册和截图功能
     *
     * @param context 应用上下文
     */
    public static void initAlbum(@NonNull Context context) {
        // Each library gets a default config built from the given context, and both are set up
        // together here.
        Album.initialize(AlbumConfig.newBuilder(context).build());
        Durban.initialize(DurbanConfig.newBuilder(context).build());
    }

}
