// Stand-in for the Xiaomi push SDK (plain): only what com.xiaomi.push.log.c calls.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class c {

    // Whether external storage is mounted and writable.
    public static boolean d() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
