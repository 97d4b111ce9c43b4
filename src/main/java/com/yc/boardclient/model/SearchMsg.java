/*
 * Paged search request carrying the user id and type, a keyword, the tenant and the school.
 */
package com.yc.boardclient.model;

/**
 * 描述: This is SearchMsg
 */
public class SearchMsg {
    public int userid;
    public String userType;
    public String keyword;
    public int pageIndex;
    public int pageSize;
    public int tenantId;
    public int schoolId;
}
