/*
 * Wraps a message whose first element is a video, received or built from local video and cover
 * paths plus a duration in seconds. The bubble is a black 4:3 box with the cover image drawn over
 * it and the length at the bottom right. Local files take precedence over uploaded urls for both
 * cover and video. A tap posts an event opening the video player, and save downloads the video
 * into the public Download directory.
 */
package com.yc.boardclient.model.msg;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.views.cloud.VideoFragment;
import com.yc.framework.android.component.event.BusUtil;

import java.io.File;

/**
 * 小视频消息: the cover with the length over it; a tap plays the video in VideoFragment.
 */
public class UGCMessage extends Message {

    public UGCMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param coverPath 封面图片, may be null
     * @param duration  时长(秒)
     */
    public UGCMessage(String videoPath, String coverPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        TIMVideo video = new TIMVideo();
        video.setDuration(duration);
        elem.setVideo(video);
        message.addElement(elem);
    }

    private TIMVideoElem getElem() {
        return (TIMVideoElem) message.getElement(0);
    }

    /**
     * The local file while it exists (own messages), else the uploaded one.
     */
    private static String local(String path, String url) {
        // A missing or deleted local file falls back to the url, which may itself be null.
        return path != null && new File(path).exists() ? path : url;
    }

    @Override
    protected void showContent(FrameLayout bubble, Context context) {
        TIMVideoElem elem = getElem();
        int max = context.getResources().getDimensionPixelSize(R.dimen.chat_image_max);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setImageResource(android.R.color.black);
        // The box is max wide and three quarters of max high; max 400 px gives a 400 by 300 box,
        // with the black fill showing until a cover loads, or for good if none does.
        bubble.addView(cover, new FrameLayout.LayoutParams(max, max * 3 / 4));
        String coverSource = local(elem.getSnapshotPath(), elem.getSnapshotInfo().getUrl());
        if (coverSource != null) Glide.with(cover).load(coverSource).into(cover);
        TextView length = new TextView(context);
        long duration = elem.getVideoInfo().getDuration();
        // Minutes and seconds fill the string's placeholders: 125 seconds gives 2 and 5.
        length.setText(context.getString(R.string.chat_video_length, duration / 60, duration % 60));
        length.setTextColor(0xFFFFFFFF);
        bubble.addView(length, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        bubble.setOnClickListener(v -> {
            // The source is resolved at tap time, so a local file deleted after binding falls back
            // to the url.
            String source = local(elem.getVideoPath(), elem.getVideoInfo().getUrl());
            if (source != null) BusUtil.post(new AppEvent.StartBrother(VideoFragment.newInstance(getContentSummary(), source)));
        });
    }

    @Override
    protected String getContentSummary() {
        return AppContext.getAppContext().getString(R.string.chat_summary_video);
    }

    @Override
    public void save() {
        String path = getSavePath(new File(String.valueOf(getElem().getVideoInfo().getUrl())).getName());
        getElem().getVideoInfo().getVideo(path, saveCallBack(path));
    }
}
