/*
 * Replaces the default uncaught-exception handler so that a crash on any thread restarts the main
 * activity and exits. init installs the handler. On a crash it sets a one-shot alarm that reopens
 * the named activity about 500 ms later, then exits the app and kills the process.
 */
package com.yc.framework.android.system.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.yc.framework.android.CoreApplication;

/**
 * 全局异常处理。解决全局异常后直接退回到主页
 */
public class MainExceptionHandler implements Thread.UncaughtExceptionHandler {
    private String mMainActivityName;

    public static void init(String activityName) {
        Thread.setDefaultUncaughtExceptionHandler(new MainExceptionHandler(activityName));
    }

    private MainExceptionHandler(String activityName) {
        mMainActivityName = activityName;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Context context = CoreApplication.getAppContext();
        // Without an application context or an activity name no restart is scheduled, but the app
        // still exits.
        if (context != null && !TextUtils.isEmpty(mMainActivityName)) {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                Intent intent;
                // 500毫秒后重新打开主页
                intent = new Intent().setClassName(context.getPackageName(), mMainActivityName);
                PendingIntent restartIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_ONE_SHOT);
                // The alarm must be set before the process is killed. RTC uses wall-clock time and
                // doesn't wake the device.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
            }
        }
        // 关闭应用
        AppUtils.exitApp();
        // 结束
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
