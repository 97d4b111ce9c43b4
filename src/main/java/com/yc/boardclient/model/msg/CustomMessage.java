package com.yc.boardclient.model.msg;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.imsdk.TIMMessage;

/**
 * 自定义消息: carries app data; the chat does not show it.
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    protected void showContent(FrameLayout bubble, Context context) {
    }

    @Override
    protected String getContentSummary() {
        return "";
    }
}
