// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    transient String path;
    String url;
    long duration;
    long size;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getDataSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /** Downloads the sound to path. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        ImCore.download(url, path, cb);
    }
}
