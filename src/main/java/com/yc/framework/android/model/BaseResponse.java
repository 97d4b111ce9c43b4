package com.yc.framework.android.model;

import java.io.Serializable;

/**
 * 基础返回参数
 */
public abstract class BaseResponse<T> implements Serializable {

    /**
     * 请求是否成功
     *
     * @return
     */
    public abstract boolean isSuccess();

    /**
     * 登录是否失效
     *
     * @return
     */
    public abstract boolean isLogonFailure();

    /**
     * 具体数据对象
     *
     * @return
     */
    public abstract T getData();

    /**
     * 请求提示
     *
     * @return
     */
    public abstract String getMessage();

    /**
     * 请求码值
     *
     * @return
     */
    public abstract String getCode();

}
