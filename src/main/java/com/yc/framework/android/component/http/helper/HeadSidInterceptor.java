/*
 * Keeps a session id across requests. The stored id is sent in a header named by mSID. Any
 * different, non-empty value the server returns in that header replaces the stored id for later
 * calls.
 */
package com.yc.framework.android.component.http.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yc.framework.android.CoreApplication;
import com.yc.framework.android.utils.CacheUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于显示请求头SID传递给下一个请求头
 */

public class HeadSidInterceptor implements Interceptor {

    /**
     * The same header name is used to send the id and to read it back. setSid changes the name and
     * returns this for chaining.
     */
    private String mSID = "SID";

    public HeadSidInterceptor setSid(String sid) {
        this.mSID = sid;
        return this;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        String sid = CacheUtil.getSid(CoreApplication.getAppContext());
        // When no id is stored yet, the first request goes out without the header.
        if (!TextUtils.isEmpty(sid)) {
            request = request.newBuilder().addHeader(mSID, sid).build();
        }
        Response response = chain.proceed(request);
        //服务器可能第一次分配一个sid，第二次请求开始使用这个sid
        String responseSid = response.header(mSID);
        // Example: stored "a" and response header "b" saves "b". A response with no header, or
        // with "a", leaves the store unchanged.
        if (!TextUtils.isEmpty(responseSid) && !TextUtils.equals(sid, responseSid)) {
            CacheUtil.putSid(CoreApplication.getAppContext(), responseSid);
        }
        return response;
    }
}
