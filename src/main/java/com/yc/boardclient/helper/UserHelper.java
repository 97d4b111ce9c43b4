package com.yc.boardclient.helper;

import android.text.TextUtils;

import com.lany.sp.SPHelper;
import com.yc.boardclient.model.role.User;
import com.yc.framework.android.utils.JsonUtil;

import java.util.UUID;

/**
 * 登录用户和设备UUID的本地保存(SPHelper, encrypted as AppContext sets it up)
 */
public class UserHelper {

    private static final String KEY_USER = "USER_INFO";
    private static final String KEY_UUID = "DEVICE_UUID";

    /**
     * Creates the device id once and keeps it; later calls return the stored one.
     */
    public static String createUUID() {
        String uuid = SPHelper.getInstance().getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPHelper.getInstance().put(KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getUUID() {
        return createUUID();
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    /**
     * Null when no user is saved or the saved text cannot be read.
     */
    public static User getUser() {
        String json = SPHelper.getInstance().getString(KEY_USER, "");
        try {
            return TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveUser(User user) {
        SPHelper.getInstance().put(KEY_USER, JsonUtil.toJson(user));
    }

    /**
     * Drops the saved user; the device id stays.
     */
    public static void logout() {
        SPHelper.getInstance().remove(KEY_USER);
    }
}
