/*
 * Serves as the RxJava error Consumer of a request. A LogonFailureException or an HTTP 401 goes to
 * onLogonFailure. Any other throwable is turned into a readable Chinese message for onFailed.
 * Subclasses implement only these two callbacks.
 */
package com.yc.framework.android.component.http;

import android.text.TextUtils;

import com.yc.framework.android.system.exception.HttpException;
import com.yc.framework.android.system.exception.LogonFailureException;
import com.yc.framework.android.system.exception.NoNetworkException;
import com.yc.framework.android.utils.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import io.reactivex.functions.Consumer;

/**
 * <p>描述：请求失败的回调</p>
 * 登录失效交给onLogonFailure,其余错误转成可读的提示交给onFailed
 */
public abstract class RxOnFail<T extends Throwable> implements Consumer<T> {

    @Override
    public void accept(T t) {
        if (t instanceof LogonFailureException) {
            onLogonFailure(t.getMessage());
        } else if (t instanceof retrofit2.HttpException && ((retrofit2.HttpException) t).code() == 401) {
            onLogonFailure("登录已失效,请重新登录");
        } else {
            onFailed(getMessage(t));
        }
    }

    private static String getMessage(Throwable t) {
        // Order matters here. SocketTimeoutException and ConnectException both extend IOException,
        // so they must be tested before the IOException branch or they would get its generic
        // message.
        if (t instanceof HttpException || t instanceof NoNetworkException) {
            return TextUtils.isEmpty(t.getMessage()) ? "请求失败" : t.getMessage();
        } else if (t instanceof SocketTimeoutException) {
            return "网络连接超时,请稍后重试";
        } else if (t instanceof ConnectException) {
            return "无法连接服务器,请稍后重试";
        } else if (t instanceof IOException) {
            return "网络异常,请稍后重试";
        } else if (t instanceof retrofit2.HttpException) {
            // A retrofit error with code 500, for example, becomes "服务器错误(500)".
            return "服务器错误(" + ((retrofit2.HttpException) t).code() + ")";
        }
        // Only throwables that match no branch are logged, and they fall back to "请求失败".
        LogUtil.e(t);
        return "请求失败";
    }

    public abstract void onLogonFailure(String message);

    public abstract void onFailed(String message);
}
