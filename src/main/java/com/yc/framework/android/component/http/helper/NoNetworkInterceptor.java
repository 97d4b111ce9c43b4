/*
 * Fails a request before it is sent when the device reports no connection, throwing
 * NoNetworkException with a message meant for the user.
 */
package com.yc.framework.android.component.http.helper;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.NetworkUtils;
import com.yc.framework.android.system.exception.NoNetworkException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * <p>描述：判断网络连接</p>
 *
 */
public class NoNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        if (!NetworkUtils.isConnected()) {
            // Throwing here stops the chain, so chain.proceed is never reached and the caller gets
            // the exception.
            throw new NoNetworkException("当前网络不可用，请稍后重试");
        }

        return chain.proceed(chain.request());
    }
}
