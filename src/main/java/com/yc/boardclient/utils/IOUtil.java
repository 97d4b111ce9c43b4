package com.yc.boardclient.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Closes each stream in turn; null entries are skipped and a failing close does not stop the
     * rest.
     */
    public static void safeClose(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c == null) continue;
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
