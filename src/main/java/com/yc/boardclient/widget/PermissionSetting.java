/*
 * Shows a dialog that cannot be dismissed by back or an outside touch, listing the denied
 * permissions by their readable names. "去设置" runs the AndPermission setting service, which opens
 * the app's settings page, and "取消" cancels it. The dialog has no other way to close, so one of
 * the two is called.
 */
package com.yc.boardclient.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * 权限被永久拒绝时的提示框,可跳转到应用设置页
 */
public class PermissionSetting {

    private final Context mContext;

    public PermissionSetting(Context context) {
        mContext = context;
    }

    public void showSetting(List<String> permissions) {
        List<String> names = Permission.transformText(mContext, permissions);
        // The service is built once before the dialog so both button callbacks act on the same
        // instance.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("权限提示")
                .setMessage("以下权限已被禁止,请在设置中开启:\n" + TextUtils.join("\n", names))
                .setPositiveButton("去设置", (dialog, which) -> settingService.execute())
                .setNegativeButton("取消", (dialog, which) -> settingService.cancel())
                .show();
    }
}
