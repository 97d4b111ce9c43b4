// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

/** A video's cover image. */
public class TIMSnapshot {
    String url;

    public String getUrl() {
        return url;
    }

    /** Downloads the cover to path. */
    public void getImage(String path, TIMCallBack cb) {
        ImCore.download(url, path, cb);
    }
}
