// Stand-in for the AndroidUtilCode library (blankj): only what the app calls.
package com.blankj.utilcode.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        return obj == null
                || obj instanceof CharSequence && ((CharSequence) obj).length() == 0
                || obj instanceof Collection && ((Collection<?>) obj).isEmpty()
                || obj instanceof Map && ((Map<?, ?>) obj).isEmpty()
                || obj.getClass().isArray() && Array.getLength(obj) == 0;
    }
}
