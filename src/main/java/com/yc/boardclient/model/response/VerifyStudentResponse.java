/*
 * Result of the verify-student call: a list of integer items, handed to the view as is.
 */
package com.yc.boardclient.model.response;

import java.util.List;

/**
 * 说明：验证绑定学生返回
 */
public class VerifyStudentResponse {

    public List<Integer> items;

}
