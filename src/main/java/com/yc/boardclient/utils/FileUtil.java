/*
 * Builds an absolute path for a given name inside the app's cache directory, which AppContext
 * supplies; nothing is created on disk.
 */
package com.yc.boardclient.utils;

import com.yc.boardclient.common.AppContext;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 应用缓存目录中的文件路径
     */
    public static String getCacheFilePath(String fileName) {
        return new File(AppContext.getAppContext().getCacheDir(), fileName).getAbsolutePath();
    }
}
