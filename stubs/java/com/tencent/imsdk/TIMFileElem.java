// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {
    transient String path;
    String url;
    String fileName;
    long size;

    public TIMFileElem() {
        super(TIMElemType.File);
    }

    /** Local file to send; uploaded when the message is sent. */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Defaults to the local file's name. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /** Downloads the file to path. */
    public void getToFile(String path, TIMCallBack cb) {
        ImCore.download(url, path, cb);
    }
}
