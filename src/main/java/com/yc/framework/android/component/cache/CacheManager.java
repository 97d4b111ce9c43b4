/*
 * Keeps string values as UTF-8 files in a "CacheManager" folder under the app cache directory, one
 * file per key. get returns one shared instance per directory path. The reads and writes of that
 * instance are synchronized, so a read never sees a half-written file from the same process.
 */
package com.yc.framework.android.component.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 功能说明:字符串缓存,每个键一个文件,保存在应用缓存目录下
 */
public class CacheManager {

    /**
     * Keyed by directory path and only touched inside the static synchronized get.
     */
    private static final Map<String, CacheManager> INSTANCES = new HashMap<>();
    private final File mDir;

    private CacheManager(File dir) {
        mDir = dir;
    }

    /**
     * One instance per cache directory.
     */
    public static synchronized CacheManager get(Context context) {
        File dir = new File(context.getCacheDir(), "CacheManager");
        CacheManager manager = INSTANCES.get(dir.getPath());
        if (manager == null) {
            manager = new CacheManager(dir);
            INSTANCES.put(dir.getPath(), manager);
        }
        return manager;
    }

    /**
     * Null when the key was never stored or cannot be read.
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        // The folder is created before each write, since nothing else creates it.
        mDir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file(key)))) {
            sink.writeUtf8(value);
        } catch (IOException ignored) {
            // 缓存写入失败时不影响调用方
        }
    }

    private File file(String key) {
        // The file name is the key's hashCode, so two keys with the same hash share one file and
        // the later put replaces the earlier value. A null key throws NullPointerException here.
        return new File(mDir, String.valueOf(key.hashCode()));
    }
}
