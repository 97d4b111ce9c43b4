/*
 * A checked exception that holds only the message passed to its one constructor.
 */
package com.yc.framework.android.system.exception;

/**
 * 服务器返回的业务失败,带服务器消息
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
