/*
 * Makes an activity's status bar transparent so the layout extends beneath it, and reports the
 * bar's height from the platform dimen status_bar_height so views can pad themselves below it.
 */
package com.yc.boardclient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 透明状态栏, content drawn behind it (KitKat and later).
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why all three steps go together.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content sit under the bar; LAYOUT_STABLE keeps the insets
            // steady when system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 0 before KitKat, where the bar is never made transparent.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent, and the check below turns that into
        // a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || id == 0
                ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
