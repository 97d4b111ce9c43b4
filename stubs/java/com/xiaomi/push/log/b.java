// Stand-in for the Xiaomi push SDK (plain): the log uploader that com.xiaomi.push.log.c works for.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class b {
    final Context b_3;
    // Packed log files waiting for upload.
    final Queue<c> a = new ConcurrentLinkedQueue<>();
    // When the queued files may next be sent (System.currentTimeMillis()).
    long sendAt;

    public b(Context context) {
        b_3 = context;
    }

    static void access$3500(b outer, long delayMillis) {
        outer.sendAt = System.currentTimeMillis() + delayMillis;
    }

    // A job: b() does the work, c() follows when it is done.
    abstract class b_2 {
        public abstract void b();

        public void c() {
        }
    }

    // A packed file and where it goes.
    class c {
        final String url, token;
        final File file;
        final boolean force;

        c(String url, String token, File file, boolean force) {
            this.url = url;
            this.token = token;
            this.file = file;
            this.force = force;
        }
    }
}
