package com.yc.framework.android.system.exception;

import java.io.IOException;

/**
 * 无网络连接;thrown from an OkHttp interceptor, hence an IOException
 */
public class NoNetworkException extends IOException {

    public NoNetworkException(String message) {
        super(message);
    }
}
