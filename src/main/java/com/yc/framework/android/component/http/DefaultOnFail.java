/*
 * Treats an expired-login failure like any other failure by passing its message to onFailed.
 */
package com.yc.framework.android.component.http;

/**
 * 默认异常处理，登录失效按普通失败处理
 */

public abstract class DefaultOnFail<T extends Throwable> extends RxOnFail<T> {

    @Override
    public void onLogonFailure(String message) {
        onFailed(message);
    }
}
