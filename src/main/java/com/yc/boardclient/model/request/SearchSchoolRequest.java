/*
 * Paged, keyword-based school search scoped by tenant and school ids.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：查询学校请求
 */
public class SearchSchoolRequest {

    public int tenantId;
    public int schoolId;
    public String keyword;
    public int pageIndex;
    public int pageSize;
}
