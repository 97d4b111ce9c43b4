/*
 * Stored file record with ids, location, type, remark and hash, all held as strings.
 */
package com.yc.boardclient.model;

/**
 * Description: 文件
 */
public class FileInfo {
    public String id;
    public String name;
    public String path;
    public String fileUrl;
    public String tenantId;
    public String creater;
    public String fileType;
    public String remark;
    public String hash;
}
