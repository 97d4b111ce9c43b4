package com.yc.boardclient.enums;

/**
 * 用户角色; the index is the code the server uses in User.userType.
 */
public enum UserType {
    TEACHER(1, "老师"),
    STUDENT(2, "学生"),
    PARENT(3, "家长");

    private final int index;
    private final String name;

    UserType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
