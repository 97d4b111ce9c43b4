/*
 * Wraps a message whose first element is a sound, received or built from a recorded file and its
 * length in seconds. The bubble shows the length. play prefers the local recording, then a cached
 * download, and downloads only when neither exists, playing once the file is written. save
 * downloads the sound into the public Download directory.
 */
package com.yc.boardclient.model.msg;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppContext;
import com.yc.boardclient.utils.FileUtil;
import com.yc.boardclient.utils.MediaUtil;

import java.io.File;

/**
 * 语音消息: shows its length; a tap plays it with MediaUtil (the local recording, or the file
 * downloaded into the cache).
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration 时长(秒)
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    private TIMSoundElem getElem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    protected void showContent(FrameLayout bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.chat_voice_length, getElem().getDuration()));
        textView.setTextSize(16);
        bubble.addView(textView);
        bubble.setOnClickListener(v -> play());
    }

    private void play() {
        TIMSoundElem elem = getElem();
        // Own recordings play straight from disk without any download.
        if (elem.getPath() != null && new File(elem.getPath()).exists()) {
            MediaUtil.getInstance().play(elem.getPath());
            return;
        }
        // The cache name is the hex hash of the url text, so each url gets one cache file that
        // later taps reuse; a hash of 4095, for example, gives voicefff.
        String path = FileUtil.getCacheFilePath("voice" + Integer.toHexString(String.valueOf(elem.getUrl()).hashCode()));
        if (new File(path).exists()) {
            MediaUtil.getInstance().play(path);
            return;
        }
        // On success the freshly written file is played; on error only a toast shows and nothing
        // plays.
        elem.getSoundToFile(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort(R.string.chat_download_fail);
            }

            @Override
            public void onSuccess() {
                MediaUtil.getInstance().play(path);
            }
        });
    }

    @Override
    protected String getContentSummary() {
        return AppContext.getAppContext().getString(R.string.chat_summary_voice);
    }

    @Override
    public void save() {
        // The file is saved under the last path segment of the url.
        String path = getSavePath(new File(String.valueOf(getElem().getUrl())).getName());
        getElem().getSoundToFile(path, saveCallBack(path));
    }
}
