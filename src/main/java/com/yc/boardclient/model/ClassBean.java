/*
 * Plain data holder pairing a class id with its display name.
 */
package com.yc.boardclient.model;

/**
 * 描述: 新模型班级
 */
public class ClassBean {
    public int classId;
    public String className;
}
