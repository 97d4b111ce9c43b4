/*
 * Result of a successful upload; OssManager.upload creates it from the object key and the local
 * file.
 */
package com.yc.boardclient.model;

import java.io.File;

/**
 * 描述: 文件上传结果
 */
public class FileResult {
    public String objectKey;
    public File file;

    public FileResult(String objectKey, File file) {
        this.objectKey = objectKey;
        this.file = file;
    }
}
