/*
 * Carries the id of the user whose linked students are to be fetched.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：获取我的孩子请求
 */
public class MyStudentsRequest {

    public int userId;
}
