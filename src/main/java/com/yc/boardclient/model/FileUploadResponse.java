/*
 * File record returned after an upload, with numeric id and tenant id plus path, URL, type, remark
 * and hash.
 */
package com.yc.boardclient.model;

/**
 * 描述: 文件上传返回模型
 */
public class FileUploadResponse {
    public int id;
    public int tenantId;
    public String name;
    public String path;
    public String fileUrl;
    public String fileType;
    public String remark;
    public String hash;
}
