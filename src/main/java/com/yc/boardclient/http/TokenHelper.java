/*
 * Supplies an OkHttp interceptor that adds a Bearer Authorization header taken from the current
 * user's access token. The user is read on every request, so a login or logout affects the calls
 * that follow.
 */
package com.yc.boardclient.http;

import android.text.TextUtils;

import com.yc.boardclient.common.AppContext;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenHelper {

    private static final String AUTHORIZATION = "Authorization";

    public static Interceptor getInterceptor() {
        return chain -> {
            Request original = chain.request();
            Response response;
            // With no user or an empty token, the request goes out unchanged.
            if (AppContext.getCurrentUser() == null || TextUtils.isEmpty(AppContext.getCurrentUser().accessToken)) {
                response = chain.proceed(original);
            } else {
                // header replaces any Authorization header already on the request instead of
                // adding a second one.
                Request.Builder builder = original.newBuilder()
                        .header(AUTHORIZATION, "Bearer " + AppContext.getCurrentUser().accessToken);
                Request request = builder.build();
                response = chain.proceed(request);
            }
            return response;
        };
    }
}
