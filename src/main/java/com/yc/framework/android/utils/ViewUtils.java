package com.yc.framework.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;

/**
 * 辅助View的工具类
 */
public class ViewUtils {

    /**
     * 给ListView,GridView设置焦点
     *
     * @param view 控件
     */
    public static void setFocus(@NonNull View view) {
        // Touch-mode focusability is needed so focus requests work while the device is in touch
        // mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * 给ListView,GridView设置焦点
     *
     * @param view 控件
     */
    public static void requestFocus(@NonNull View view) {
        view.requestFocus();
        // Leaves touch mode and takes focus, which requestFocus alone cannot do in touch mode.
        view.requestFocusFromTouch();
    }

    /**
     * 消除弹窗
     *
     * @param dialog 弹窗
     */
    public static void dismiss(Dialog dialog) {
        // Null or hidden dialogs are ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 消除弹窗
     *
     * @param dialog 弹窗
     */
    public static void dismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Activity截屏
     *
     * @param activity 截屏的界面
     * @return true:成功,false:失败
     */
    public static boolean screen(@NonNull Activity activity, String filePath) {
        // The decor view covers the whole window, not just the content layout.
        return screen(activity.getWindow().getDecorView(), filePath);
    }

    /**
     * View截屏
     *
     * @param view 需要截屏的View
     * @return true:成功,false:失败
     */
    public static boolean screen(@NonNull View view, String filePath) {
        // The view must be laid out with a non-zero size for the drawing cache to hold a bitmap;
        // that bitmap is copied and saved as PNG, then the cache is dropped and turned off again.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        boolean saved = ImageUtils.save(Bitmap.createBitmap(view.getDrawingCache()), filePath,
                Bitmap.CompressFormat.PNG);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return saved;
    }

}
