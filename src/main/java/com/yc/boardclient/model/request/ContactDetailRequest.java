/*
 * Paged, keyword-filtered query for a class's contacts, sent by
 * ContactDetailPresenter.getContactDetail within a tenant and school.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：获取联系人详情
 */
public class ContactDetailRequest {

    public int tenantId;
    public int schoolId;
    public int classId;
    public String keyword;
    public int pageIndex;
    public int pageSize;
}
