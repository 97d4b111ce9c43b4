// Stand-in for the remote-desktop SDK's ThreadPoolManage: only what the app calls.
package com.brivatia.sunlogin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManage {
    private static ExecutorService sShortPool;

    /** A pool for short background jobs. */
    public static synchronized ExecutorService getShortPool() {
        if (sShortPool == null) {
            sShortPool = Executors.newCachedThreadPool();
        }
        return sShortPool;
    }
}
