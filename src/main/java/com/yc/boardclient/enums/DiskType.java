package com.yc.boardclient.enums;

/**
 * No explicit codes, so ordinal() follows declaration order: User is 0, Class is 1.
 */
public enum DiskType {
    User,//个人
    Class//班级
}
