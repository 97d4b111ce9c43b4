/*
 * Generic response envelope holding a status code, a message and a typed body.
 */
package com.yc.boardclient.model;

/**
 * 业务基础类
 */
public class BaseResponse<T> {
    public int statusCode;
    public String message;
    public T body;

    public boolean isSuccess() {
        // Only status code 200 counts as success.
        return statusCode == 200;
    }
}
