/*
 * Stores absolute paths of the app's cache and files directories, the external storage folders and
 * three private app folders in static fields, so code can read them without a Context. init must
 * run first; until then every getter returns null, because static String fields start as null.
 */
package com.yc.framework.android.system.manager;

import android.content.Context;
import android.os.Environment;

/**
 * 全局路径
 */
public class PathManager {

    /** 应用缓存 **/
    private static String mCacheDir;

    /** 私有数据目录 **/
    private static String mFileDir;

    /** 外部存储根目录 **/
    private static String mStorageDir;

    /** 外部存储图片目录 **/
    private static String mStorageDCIMDir;

    /** 应用程序缓存文件夹名 **/
    private static final String FILE_NAME_APP_CACHE = "app_cache";

    /** 应用程序数据库文件夹名 **/
    private static final String FILE_NAME_APP_DATABASE = "app_database";

    /** 应用程序定位数据库文件夹名 **/
    private static final String FILE_NAME_APP_GEOLOCATION_DATABASE = "app_geolocation_database";

    /** 应用程序缓存目录 **/
    private static String APP_CACHE;

    /** 应用程序数据库目录 **/
    private static String APP_DATABASE;

    /** 应用程序定位数据库路径 **/
    private static String APP_GEOLOCATION_DATABASE;

    /**
     * Each path is read once here, so the getters return these stored values until init is called
     * again.
     */
    public static void init(Context context) {
        // /data/data/cache
        mCacheDir = context.getCacheDir().getAbsolutePath();
        // /data/data/files
        mFileDir = context.getFilesDir().getAbsolutePath();
        // /mnt/sdcard
        mStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // /sdcard/DCIM
        mStorageDCIMDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

        // getDir with MODE_PRIVATE creates the folder if it is missing. Android names it with an
        // app_ prefix inside the app's data directory, so this one becomes app_app_cache.
        APP_CACHE = context.getDir(FILE_NAME_APP_CACHE, Context.MODE_PRIVATE).getAbsolutePath();
        APP_DATABASE = context.getDir(FILE_NAME_APP_DATABASE, Context.MODE_PRIVATE).getAbsolutePath();
        APP_GEOLOCATION_DATABASE = context.getDir(FILE_NAME_APP_GEOLOCATION_DATABASE, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * 获取app的cache目录
     *
     * @return
     */
    public static String getCacheDir() {
        return mCacheDir;
    }

    /**
     * 获取app的file目录
     *
     * @return
     */
    public static String getFileDir() {
        return mFileDir;
    }

    /**
     * 获取外部存储根目录
     *
     * @return
     */
    public static String getStorageDir() {
        // This is the shared external storage root, not a folder specific to this app.
        return mStorageDir;
    }

    /**
     * 获取SD的DCIM目录
     *
     * @return
     */
    public static String getStorageDCIMDir() {
        return mStorageDCIMDir;
    }

    /**
     * 应用程序缓存目录
     *
     * @return
     */
    public static String getPathAppCache() {
        return APP_CACHE;
    }

    /**
     * 应用程序数据库目录
     *
     * @return
     */
    public static String getPageAppDatabase() {
        return APP_DATABASE;
    }

    /**
     * 应用程序定位数据库路径
     *
     * @return
     */
    public static String getPathAppGeolocationDatabase() {
        return APP_GEOLOCATION_DATABASE;
    }
}
