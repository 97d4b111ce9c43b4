// Stand-in for the XSnow utils library (com.vise.utils): only what the app calls.
package com.vise.utils.assist;

public final class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
