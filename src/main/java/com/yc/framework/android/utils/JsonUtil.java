/*
 * Thin static wrappers over one shared Gson instance with default settings. Gson is thread-safe,
 * so this single instance serves every caller.
 */
package com.yc.framework.android.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 功能说明:JSON转换,基于Gson
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> c) {
        return GSON.fromJson(json, c);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
