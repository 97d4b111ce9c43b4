package com.yc.framework.android.utils;

import android.content.Context;

/**
 * 功能说明:尺寸转换
 */
public class DisplayUtil {

    private static float sDensity = 1f;

    /**
     * Must run before dp2px; until then one dp counts as one pixel.
     */
    public static void init(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * sDensity + 0.5f);
    }
}
