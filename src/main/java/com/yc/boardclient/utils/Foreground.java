/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped. The count lives in one static instance that init creates and registers with
 * the Application, and isForeground reads it from anywhere.
 */
package com.yc.boardclient.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台: at least one activity started and not yet stopped.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground sInstance;
    private int mStarted;

    public static void init(Application application) {
        // init must run before any activity starts, or those activities are never counted; a
        // second call starts a new count at zero.
        sInstance = new Foreground();
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    public static boolean isForeground() {
        // False until init has run; with two activities started and one stopped the count is 1, so
        // the app still counts as foreground.
        return sInstance != null && sInstance.mStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
