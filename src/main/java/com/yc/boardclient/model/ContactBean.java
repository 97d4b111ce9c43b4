/*
 * A school with its list of classes, as the user's contacts list them.
 */
package com.yc.boardclient.model;

import java.util.List;

/**
 * 描述: 我的通讯录
 */
public class ContactBean {
    public int schoolId;
    public String schoolName;
    public List<ClassModel> classes;
}
