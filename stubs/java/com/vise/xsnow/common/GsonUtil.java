// Stand-in for the XSnow library (2.x API): one shared Gson.
package com.vise.xsnow.common;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
