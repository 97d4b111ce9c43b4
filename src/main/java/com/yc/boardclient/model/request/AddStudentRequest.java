/*
 * Request body for the add-student API call in AddStudentPresenter, naming the user, the student,
 * the relation, the tenant and the school.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：添加孩子请求
 */
public class AddStudentRequest {

    public int userId; // 用户id
    public String relation; // 关系
    public int studentId; // 孩子id
    public int tenantId;
    public int schoolId;
}
