/*
 * Wraps one shared Alibaba Cloud OSS client to upload local files, download objects into local
 * files and compute Base64 MD5 digests. Callers get the lazily created singleton through
 * getInstance and must call init before upload or downloadFile, because both use the client and
 * bucket that init stores. Both transfers run through the SDK's asynchronous calls and report back
 * through FileUploadListener or DownloadListener. A download writes the object content to the
 * target file inside the SDK's success callback, not on the caller's thread.
 */
package com.yc.boardclient.http.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.yc.boardclient.listener.DownloadListener;
import com.yc.boardclient.listener.FileUploadListener;
import com.yc.boardclient.model.FileResult;
import com.yc.boardclient.utils.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OssManager {
    /**
     * Created only by the first init call; later init calls keep this client, so any endpoint or
     * credentials they pass are ignored.
     */
    private OSS ossClient;
    /**
     * Overwritten on every init call, so later uploads and downloads target the most recently
     * given bucket.
     */
    private String bucketName;

    public static OssManager getInstance() {
        return OssInstance.INSTANCE;
    }


    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, giving
     * lazy, thread-safe creation without locking.
     */
    private static class OssInstance {
        private static final OssManager INSTANCE = new OssManager();
    }

    private OssManager() {
    }

    /**
     * 初始化OSS
     */
    public OssManager init(Context context, String endPoint, String bucketName, String accessKeyId, String accessKeySecret) {
        if (ossClient == null) {
            OSSCredentialProvider credentialProvider =
                    new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
            this.ossClient = new OSSClient(context, endPoint, credentialProvider);
        }
        this.bucketName = bucketName;
        // Returns the singleton so init can be chained straight into upload or downloadFile.
        return OssInstance.INSTANCE;
    }

    /**
     * 上传文件
     */
    public void upload(String objectKey, File uploadFile, FileUploadListener uploadListener) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFile.getAbsolutePath());
        // The result pairs the caller's object key with the local file that was sent, not data
        // from the server response.
        this.ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // A null listener is allowed; the upload still runs and its outcome is simply
                // dropped.
                if (uploadListener != null) {
                    uploadListener.onUploadSuccess(new FileResult(objectKey, uploadFile));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (uploadListener != null) {
                    uploadListener.onUploadFailed(clientException, serviceException);
                }
            }
        });
    }

    /**
     * 异步下载文件
     */
    public OSSAsyncTask downloadFile(String objectKey, final File saveFile, DownloadListener downloadListener) {
        // 构造请求
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
        // Progress values are forwarded exactly as the SDK reports them, in bytes received so far
        // and total bytes.
        get.setProgressListener((request, currentSize, totalSize) -> {
            if (downloadListener != null) {
                downloadListener.onProgress(currentSize, totalSize);
            }
        });
        // 设置下载数据 CRC 校验
        get.setCRC64(OSSRequest.CRC64Config.YES);
        // Callers can keep the returned task to manage the request while it is in flight.
        OSSAsyncTask<GetObjectResult> task = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                InputStream inputStream = null;
                BufferedInputStream bufferedInputStream = null;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    inputStream = result.getObjectContent();
                    bufferedInputStream = new BufferedInputStream(inputStream);
                    fileOutputStream = new FileOutputStream(saveFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    // Copies in 4096-byte chunks and writes only len bytes each time, so a short
                    // final read writes no stale bytes from the previous chunk.
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, len);
                    }
                    // Flushes before reporting success so the buffered tail of the data has
                    // reached the file when the listener runs.
                    bufferedOutputStream.flush();
                    if (downloadListener != null) {
                        downloadListener.onSuccess(saveFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (downloadListener != null) {
                        // A local read or write error is reported with both exceptions null, so
                        // listeners must handle null in onFailed.
                        downloadListener.onFailed(null, null);
                    }
                } finally {
                    // Closes all four streams, outermost first, whether the copy succeeded or
                    // failed.
                    IOUtil.safeClose(bufferedOutputStream, fileOutputStream, bufferedInputStream, inputStream);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException e, ServiceException serviceException) {
                if (downloadListener != null) {
                    downloadListener.onFailed(e, serviceException);
                }
            }
        });
        return task;
    }

    /**
     * 设置MD5,文本与文件MetaData
     *
     * @param filePath 文件路径
     */
    public ObjectMetadata setMD5ObjectMeta(String filePath) {
        // Marks the content as generic binary and adds the file's Base64 MD5; if hashing fails,
        // the metadata is still returned, only without the MD5.
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("application/octet-stream");
        try {
            meta.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return meta;
    }

    /**
     * 获取文件唯一标识
     *
     * @param file 文件
     */
    public static String getFileHash(File file) {
        // Returns the Base64 MD5 digest of the file's contents, or this initial value if the file
        // cannot be read.
        String fileHash = "";
        try {
            fileHash = BinaryUtil.calculateBase64Md5(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileHash;
    }
}
