/*
 * Keeps OkHttp cookies in memory, grouped by the URL's host. Responses store their cookies under
 * that host, and requests get back only that host's cookies that are unexpired and match the URL.
 * Both methods are synchronized on the manager, so one instance can serve concurrent calls, and
 * nothing survives the process.
 */
package com.yc.framework.android.component.http.helper;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 获取、保存Cookie,按host保存在内存中
 */
public class CookiesManager implements CookieJar {

    /**
     * Maps host to (name + path) to cookie. The inner LinkedHashMap keeps the order in which
     * cookies were first stored, and a replaced cookie keeps its old place.
     */
    private final Map<String, Map<String, Cookie>> mStore = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        Map<String, Cookie> hostCookies = mStore.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            mStore.put(url.host(), hostCookies);
        }
        // A cookie with the same name and path replaces the earlier one.
        for (Cookie cookie : cookies) {
            hostCookies.put(cookie.name() + cookie.path(), cookie);
        }
    }

    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = mStore.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                // Expired cookies are skipped here but stay in the store; matches(url) also checks
                // domain, path and the secure flag against the request.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
