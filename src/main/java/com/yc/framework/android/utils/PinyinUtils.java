package com.yc.framework.android.utils;

/**
 * 拼音工具类
 */
public final class PinyinUtils {

}
