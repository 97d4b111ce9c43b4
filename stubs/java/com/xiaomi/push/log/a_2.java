// Stand-in for the Xiaomi push SDK (plain): packs the log files of a date range into one zip.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class a_2 {
    private int max = Integer.MAX_VALUE;

    // The most log files one pack holds.
    void a(int count) {
        max = count;
    }

    // Zips the files of the app's "logs" folder modified between from and to into dir; null when none or on failure.
    File a(Context context, Date from, Date to, File dir) {
        File[] logs = new File(context.getFilesDir(), "logs").listFiles(f -> f.isFile()
                && f.lastModified() >= from.getTime() && f.lastModified() <= to.getTime());
        if (logs == null || logs.length == 0) return null;
        Arrays.sort(logs, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        File zip = new File(dir, "log_" + from.getTime() + "_" + to.getTime() + ".zip");
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < logs.length && i < max; i++) {
                out.putNextEntry(new ZipEntry(logs[i].getName()));
                try (InputStream in = new FileInputStream(logs[i])) {
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
            return zip;
        } catch (IOException e) {
            zip.delete();
            return null;
        }
    }
}
