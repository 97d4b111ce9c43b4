/*
 * Paged query parameters for contact details, filtered by tenant, school, class and keyword.
 */
package com.yc.boardclient.model;

/**
 * 描述: This is ContactDetail
 */
public class ContactDetail {
    public int pageIndex;
    public int pageSize;
    public int tenantId;
    public int classId;
    public String keyword;
    public int schoolId;
}
