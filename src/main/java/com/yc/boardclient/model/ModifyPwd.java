package com.yc.boardclient.model;

/**
 * 描述: This is ModifyPwd
 */
public class ModifyPwd {
    /**
     * Carries the old password and the new one twice, as entered.
     */
    public int userId;
    public String orginPwd;
    public String newPwd;
    public String confirmNewPwd;
}
