/*
 * Stores strings and JSON-encoded objects in the cache provided by CacheManager for the given
 * context, and reads them back with JsonUtil into a Type or Class. Read failures, including bad
 * JSON, are logged and give null; writes of null values are skipped, leaving any stored entry
 * unchanged. The session id is kept as a plain string under the fixed key "SID".
 */
package com.yc.framework.android.utils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.yc.framework.android.component.cache.CacheManager;

import java.lang.reflect.Type;

/**
 * 功能说明:缓存管理
 */

public class CacheUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String key, Type type) {
        try {
            // The Type form serves generic targets such as lists, which a Class cannot express;
            // the cast is unchecked, so a wrong T fails at the caller.
            return (T) JsonUtil.fromJson(CacheUtil.getString(context, key), type);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
    }

    public static <T> T getObject(Context context, String key, Class<T> c) {
        try {
            return JsonUtil.fromJson(CacheUtil.getString(context, key), c);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
    }

    public static String getString(Context context, String key) {
        return CacheManager.get(context).getAsString(key);
    }

    public static String getSid(Context context) {
        return getString(context, "SID");
    }

    public static void putObject(Context context, String key, Object value) {
        // A null object is not stored, so it cannot clear an existing entry under the same key.
        if (value != null) {
            putString(context, key, JsonUtil.toJson(value));
        }
    }

    public static void putString(Context context, String key, String value) {
        if (value != null) {
            CacheManager.get(context).put(key, value);
        }
    }

    public static void putSid(Context context, String sid) {
        // putSid and getSid share the key "SID", so both must keep the same string.
        putString(context, "SID", sid);
    }
}
