/*
 * Rewrites each request to read only from OkHttp's cache while NetworkUtils reports no connection;
 * with a connection, the request goes on untouched.
 */
package com.yc.framework.android.component.http.helper;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存拦截器：无网络时只读缓存
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtils.isConnected()) {
            // With FORCE_CACHE and nothing usable cached, OkHttp answers with a 504 response
            // instead of going to the network.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
