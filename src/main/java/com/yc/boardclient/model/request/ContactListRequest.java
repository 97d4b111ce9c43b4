/*
 * Holds the teacher id for a contact-list query.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：获取联系人列表
 */
public class ContactListRequest {

    public int teacherId;
}
