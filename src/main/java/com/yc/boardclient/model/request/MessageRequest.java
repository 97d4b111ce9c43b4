/*
 * Paged, keyword-filtered message query scoped to a tenant and a school.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：消息请求
 */
public class MessageRequest {

    public int tenantId;
    public int schoolId;
    public String keyword;
    public int pageIndex;
    public int pageSize;
}
