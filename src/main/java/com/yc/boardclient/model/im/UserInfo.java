/*
 * Process-wide holder of the IM login identity: one shared instance whose id and signature are set
 * by callers and stay null until set.
 */
package com.yc.boardclient.model.im;

/**
 * 当前登录的IM身份: identifier (the user id as text) and user signature.
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();
    private String id;
    private String userSig;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
