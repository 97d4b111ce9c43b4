// Stand-in for the XSnow network library (ViseHttp 2.x API): marks requests and responses as not cacheable.
package com.vise.xsnow.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NoCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request().newBuilder().header("Cache-Control", "no-cache").build());
        return response.newBuilder().header("Cache-Control", "no-cache").build();
    }
}
