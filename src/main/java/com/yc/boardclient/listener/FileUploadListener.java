/*
 * Callback contract for OssManager.upload, reporting either the object key with its file or the
 * SDK's client and service exceptions.
 */
package com.yc.boardclient.listener;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.yc.boardclient.model.FileResult;

public interface FileUploadListener {
    void onUploadSuccess(FileResult fileResult);
    void onUploadFailed(ClientException e, ServiceException serviceException);
}
