/*
 * One contact entry: name, mobile number, image URL and user id.
 */
package com.yc.boardclient.model;

/**
 * 描述: 通讯录详情
 */
public class ContactDetailBean {
    public String name;
    public String mobile;
    public String imgUrl;
    public int userId;
}
