package com.yc.framework.android.utils;

/**
 * 功能说明:震动效果
 */
public final class VibrationUtils {

}
