// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public class TIMVideo {
    String url;
    long duration;
    long size;

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /** Downloads the video to path. */
    public void getVideo(String path, TIMCallBack cb) {
        ImCore.download(url, path, cb);
    }
}
