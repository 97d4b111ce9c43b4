/*
 * Maps the server fields rspCd, rspInf and data onto BaseResponse. Success and login expiry are
 * decided by comparing rspCd with codes from Constants.
 */
package com.yc.framework.android.model;

import android.text.TextUtils;

import com.yc.framework.android.system.Constants;

/**
 * 响应参数
 */
public class ResponseBean<T> extends BaseResponse<T> {

    private static final long serialVersionUID = 7233008639811817347L;

    /** 协议版本号 **/
    public String v;
    /** 返回码值 **/
    public String rspCd;
    /** 错误提示 **/
    public String rspInf;
    /** 错误类型 **/
    public String rspType;
    /** 具体业务数据 **/
    public T data;

    @Override
    public boolean isSuccess() {
        // TextUtils.equals returns false when rspCd is null, so a missing code counts as a failed
        // request.
        return TextUtils.equals(rspCd, Constants.HTTP_SUCCESS);
    }

    @Override
    public boolean isLogonFailure() {
        return TextUtils.equals(rspCd, Constants.LOGON_FAILURE);
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return rspInf;
    }

    @Override
    public String getCode() {
        return rspCd;
    }

}
