// Stand-in for the XSnow network library (ViseHttp 2.x API): a cookie jar kept in memory per host.
package com.vise.xsnow.http.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class ApiCookie implements CookieJar {
    private final Map<String, List<Cookie>> mCookies = new HashMap<>();

    public ApiCookie(Context context) {
    }

    // A new cookie replaces the stored one of the same name, domain and path.
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> list = mCookies.get(url.host());
        if (list == null) mCookies.put(url.host(), list = new ArrayList<>());
        for (Cookie c : cookies) {
            for (Iterator<Cookie> it = list.iterator(); it.hasNext(); ) {
                Cookie o = it.next();
                if (o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path())) it.remove();
            }
            list.add(c);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        List<Cookie> list = mCookies.get(url.host());
        if (list == null) return out;
        long now = System.currentTimeMillis();
        for (Cookie c : list) if (c.expiresAt() >= now && c.matches(url)) out.add(c);
        return out;
    }
}
