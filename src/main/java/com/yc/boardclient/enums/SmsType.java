package com.yc.boardclient.enums;

/**
 * Ordinal follows declaration order: Register 0, ChangeMobile 1, ForgetPassword 2.
 */
public enum SmsType {

    Register,//注册
    ChangeMobile,//更换手机号码
    ForgetPassword//忘记密码
}
