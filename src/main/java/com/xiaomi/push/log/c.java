/*
 * Builds a log archive for a date range and passes the result back to the enclosing b object. The
 * constructor captures the count, both dates, two strings and a flag from the caller. b() fills
 * field a with the packed file, using a_2 configured with the count. c() queues a new request on
 * h.a only if that file exists, so b() must run first for anything to be queued.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
    /**
     * Stays null unless packing produced a file; c() checks it before use.
     */
    File a;
    final b h;
    final int b_3;
    final Date c_3;
    final Date d;
    final String e;
    final String f;
    final boolean g;

    c(b outer, int count, Date date, Date date2, String str, String str2, boolean flag) {
        outer.super();
        this.h = outer;
        this.b_3 = count;
        this.c_3 = date;
        this.d = date2;
        this.e = str;
        this.f = str2;
        this.g = flag;
    }

    // Packs the logs of the given date range into a file under the external ".logcache" directory
    @Override
    public void b() {
        if (com.xiaomi.channel.commonutils.file.c.d()) {
            try {
                File file = new File(h.b_3.getExternalFilesDir(null) + "/.logcache");
                file.mkdirs();
                // mkdirs can fail, or the path may exist as a plain file; packing only proceeds
                // into a real directory.
                if (file.isDirectory()) {
                    a_2 logPacker = new a_2();
                    logPacker.a(b_3);
                    this.a = logPacker.a(h.b_3, c_3, d, file);
                }
            } catch (NullPointerException unused) {
            }
        }
    }

    @Override
    public void c() {
        // If packing failed or the file has since been deleted, nothing is queued, but the access
        // call below still runs with 0.
        if (a != null && a.exists()) {
            h.a.add(h.new c(e, f, a, g));
        }
        b.access$3500(h, 0L);
    }
}
