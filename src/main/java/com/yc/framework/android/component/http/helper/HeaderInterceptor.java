/*
 * Adds an Accept: application/json header to each outgoing request that lacks one, then passes the
 * request down the OkHttp chain.
 */
package com.yc.framework.android.component.http.helper;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置请求头拦截器：接口都以JSON返回
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // A header the request already sets is kept.
        if (request.header("Accept") == null) {
            // header() replaces rather than appends, and it is only reached when no Accept value
            // is present.
            request = request.newBuilder().header("Accept", "application/json").build();
        }
        return chain.proceed(request);
    }
}
