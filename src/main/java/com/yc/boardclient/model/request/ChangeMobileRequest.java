/*
 * Data for a mobile-number change: the old and new numbers, a verification code, ids and the
 * creator.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：修改手机号请求
 */
public class ChangeMobileRequest {

    public int id;
    public int userId;
    public String mobile;
    public String oldMobile;
    public String verifyCode;
    public String creater;
}
