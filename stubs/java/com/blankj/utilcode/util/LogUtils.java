// Stand-in for the AndroidUtilCode library (blankj): only what the app calls.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void v(Object... contents) { log(Log.VERBOSE, contents); }
    public static void d(Object... contents) { log(Log.DEBUG, contents); }
    public static void i(Object... contents) { log(Log.INFO, contents); }
    public static void w(Object... contents) { log(Log.WARN, contents); }
    public static void e(Object... contents) { log(Log.ERROR, contents); }

    private static void log(int level, Object... contents) {
        if (level < CONFIG.consoleFilter) return;
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        // Tagged with the calling class's simple name.
        String tag = new Throwable().getStackTrace()[2].getClassName();
        Log.println(level, tag.substring(tag.lastIndexOf('.') + 1), sb.toString());
    }

    public static final class Config {
        private int consoleFilter = Log.VERBOSE;

        public Config setConsoleFilter(int level) {
            consoleFilter = level;
            return this;
        }
    }
}
