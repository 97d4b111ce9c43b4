/*
 * Password-reset data: mobile number, verification code and the new password entered twice.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：重置密码请求
 */
public class ForgetPwdRequest {

    public String mobile;
    public String newPwd;
    public String verifyCode;
    public String confirmNewPwd;
}
