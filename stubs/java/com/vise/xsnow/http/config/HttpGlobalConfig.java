// Stand-in for the XSnow network library (ViseHttp 2.x API): the global config the app sets; ViseHttp.RETROFIT() applies it.
package com.vise.xsnow.http.config;

import com.vise.xsnow.http.core.ApiCookie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import retrofit2.Converter;

public class HttpGlobalConfig {
    public String baseUrl;
    /**
     * globalHeaders, globalParams, retryCount and retryDelayMillis are only stored here, because
     * ViseHttp.RETROFIT() in this stub never reads them, unlike XSnow, which adds the global
     * headers and parameters to requests and retries failed ones.
     */
    public Map<String, String> globalHeaders, globalParams;
    public int readTimeout, writeTimeout, connectTimeout, retryCount, retryDelayMillis;
    public boolean cookie, httpCacheOn;
    public ApiCookie apiCookie;
    public File httpCacheDirectory;
    public Cache httpCache, cacheOffline, cacheOnline;
    public Converter.Factory converterFactory;
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();

    public HttpGlobalConfig baseUrl(String v) { baseUrl = v; return this; }
    public HttpGlobalConfig globalHeaders(Map<String, String> v) { globalHeaders = v; return this; }
    public HttpGlobalConfig globalParams(Map<String, String> v) { globalParams = v; return this; }
    public HttpGlobalConfig readTimeout(int seconds) { readTimeout = seconds; return this; }
    public HttpGlobalConfig writeTimeout(int seconds) { writeTimeout = seconds; return this; }
    public HttpGlobalConfig connectTimeout(int seconds) { connectTimeout = seconds; return this; }
    public HttpGlobalConfig retryCount(int v) { retryCount = v; return this; }
    public HttpGlobalConfig retryDelayMillis(int v) { retryDelayMillis = v; return this; }
    public HttpGlobalConfig setCookie(boolean v) { cookie = v; return this; }
    public HttpGlobalConfig apiCookie(ApiCookie v) { apiCookie = v; return this; }
    public HttpGlobalConfig setHttpCache(boolean v) { httpCacheOn = v; return this; }
    public HttpGlobalConfig setHttpCacheDirectory(File v) { httpCacheDirectory = v; return this; }
    public HttpGlobalConfig httpCache(Cache v) { httpCache = v; return this; }
    public HttpGlobalConfig cacheOffline(Cache v) { cacheOffline = v; return this; }
    public HttpGlobalConfig cacheOnline(Cache v) { cacheOnline = v; return this; }
    public HttpGlobalConfig converterFactory(Converter.Factory v) { converterFactory = v; return this; }
    public HttpGlobalConfig interceptor(Interceptor v) { interceptors.add(v); return this; }
    public HttpGlobalConfig networkInterceptor(Interceptor v) { networkInterceptors.add(v); return this; }
}
