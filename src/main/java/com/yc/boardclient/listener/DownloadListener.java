/*
 * Callback contract for OssManager.downloadFile: progress reports during the transfer, then either
 * the saved file or the failure exceptions.
 */
package com.yc.boardclient.listener;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.io.File;

public interface DownloadListener {
    void onSuccess(File file);


    void onProgress(long currentSize, long totalSize);

    /**
     * 下载失败
     */
    void onFailed(ClientException clientException, ServiceException serviceException);
}
