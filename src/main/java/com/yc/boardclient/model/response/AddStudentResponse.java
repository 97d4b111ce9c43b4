/*
 * Link record returned by the add-student call and passed unchanged to the view's
 * addStudentSuccess: ids, the relation, and the parent's name and mobile number.
 */
package com.yc.boardclient.model.response;

/**
 * 说明：添加孩子返回
 */
public class AddStudentResponse {

    public int id;
    public int parentsId;
    public int studentId;
    public int relation;
    public int schoolId;
    public int tenantId;
    public String parentsName;
    public String parentsMobile;
}
