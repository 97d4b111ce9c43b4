/*
 * A checked exception with a single constructor, which stores the given message.
 */
package com.yc.framework.android.system.exception;

/**
 * 登录失效
 */
public class LogonFailureException extends Exception {

    public LogonFailureException(String message) {
        super(message);
    }
}
