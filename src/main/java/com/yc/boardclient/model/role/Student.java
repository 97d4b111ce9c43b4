/*
 * Student form of User that adds a code, a name, a student id and a guardian id, and labels itself
 * with UserType.STUDENT's name instead of the base empty label.
 */
package com.yc.boardclient.model.role;

import com.yc.boardclient.enums.UserType;

/**
 * Description : 学生的数据类
 */
public class Student extends User {

    public String studentCode; // 学号
    public String studentName; // 名字
    public int studentId; // 唯一标识
    public int guardianId; // 监护人id

    @Override
    public String getUserLabel() {
        return UserType.STUDENT.getName();
    }
}
