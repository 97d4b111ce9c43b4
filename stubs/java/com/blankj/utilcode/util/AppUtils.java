// Stand-in for the AndroidUtilCode library (blankj): only what the app calls.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;

public final class AppUtils {

    // Finishes every open activity; the caller ends the process itself.
    public static void exitApp() {
        for (Activity a : new ArrayList<>(Utils.ACTIVITIES)) a.finish();
    }
}
