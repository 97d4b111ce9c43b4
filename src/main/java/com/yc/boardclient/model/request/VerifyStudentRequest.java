/*
 * Body of the verify-student call in AddStudentPresenter: a parent's mobile number, the school
 * scope and the Student objects to check.
 */
package com.yc.boardclient.model.request;

import com.yc.boardclient.model.role.Student;

import java.util.List;

/**
 * 说明：验证绑定学生请求
 */
public class VerifyStudentRequest {

    public String parentsMobile;
    public int schoolId;
    public int tenantId;
    public List<Student> students;

}
