// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    transient String videoPath;
    transient String snapshotPath;
    TIMVideo video = new TIMVideo();
    TIMSnapshot snapshot = new TIMSnapshot();

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    /** Local video file to send; uploaded when the message is sent. */
    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Local cover image to send; uploaded when the message is sent. */
    public void setSnapshotPath(String path) {
        snapshotPath = path;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    /** Carries the duration of a video to send. */
    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }
}
