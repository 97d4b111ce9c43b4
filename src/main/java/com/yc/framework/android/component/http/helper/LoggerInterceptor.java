/*
 * Logs each request's method and URL, then its status, elapsed milliseconds and a preview of the
 * body, but only while debug is on; otherwise the request passes through untimed and unlogged.
 */
package com.yc.framework.android.component.http.helper;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志拦截器：debug时打印请求和返回,否则直接放行
 */
public class LoggerInterceptor implements Interceptor {

    /**
     * Off until setDebug(true), which returns this so the call can be chained while building the
     * client.
     */
    private boolean mDebug;

    public LoggerInterceptor setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (!mDebug) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        LogUtils.d("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody leaves the body readable for the caller.
        LogUtils.d("<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start)
                + "ms)\n" + response.peekBody(64 * 1024).string());
        return response;
    }
}
