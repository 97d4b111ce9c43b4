// Stand-in for the XSnow network library (ViseHttp 2.x API): logs HTTP traffic to android.util.Log at the level set.
package com.vise.xsnow.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call under the tag HttpLog. BASIC logs the request line and the status with elapsed
 * milliseconds, HEADERS adds headers, and BODY adds the request body and at most 1 MiB of the
 * response body.
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private volatile Level level = Level.NONE;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level lv = level;
        Request request = chain.request();
        if (lv == Level.NONE) return chain.proceed(request);
        Log.d(TAG, "--> " + request.method() + ' ' + request.url());
        if (lv != Level.BASIC) Log.d(TAG, request.headers().toString());
        if (lv == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        Log.d(TAG, "<-- " + response.code() + ' ' + response.message() + ' ' + request.url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (lv != Level.BASIC) Log.d(TAG, response.headers().toString());
        if (lv == Level.BODY) Log.d(TAG, response.peekBody(1024 * 1024).string());
        return response;
    }
}
