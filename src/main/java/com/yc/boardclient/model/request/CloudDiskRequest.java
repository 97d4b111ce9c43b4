/*
 * Paged query for cloud-disk entries under a parent id, sent by
 * CloudFilePresenter.requestCloudDisk.
 */
package com.yc.boardclient.model.request;

/**
 * 说明：云盘搜索请求
 */
public class CloudDiskRequest {

    public int pageIndex;
    public int pageSize;
    public int tenantId;
    public int schoolId;
    public int parentId;
    public String diskType;
}
