package com.yc.boardclient.model.msg;

/**
 * 视频文件消息: a video file without a cover, shown like a recorded one.
 */
public class VideoMessage extends UGCMessage {

    public VideoMessage(String fileName) {
        super(fileName, null, 0);
    }
}
