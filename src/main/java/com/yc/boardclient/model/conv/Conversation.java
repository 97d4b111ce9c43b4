package com.yc.boardclient.model.conv;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表中的一项: name, avatar, last message and unread count of one conversation. The natural
 * order puts the newest last message first; two items are equal when they name the same
 * conversation.
 */
public abstract class Conversation implements Comparable<Conversation> {

    protected String identify;
    protected TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public abstract String getAvatarUrl();

    public abstract int getAvatar();

    public abstract String getName();

    /**
     * 最后一条消息的时间(秒), 0 when there is none
     */
    public abstract long getLastMessageTime();

    public abstract String getLastMessageSummary();

    public abstract long getUnreadNum();

    /**
     * 打开会话详情
     */
    public abstract void navToDetail(Context context);

    @Override
    public int compareTo(Conversation another) {
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        return type == that.type && TextUtils.equals(identify, that.identify);
    }

    @Override
    public int hashCode() {
        return identify == null ? 0 : identify.hashCode();
    }
}
