/*
 * Adapts one IM group conversation for the conversation list. Each getter reads the group cache
 * afresh, so name and avatar follow cache updates; while the group is not cached they fall back to
 * the peer id, no url and an empty introduction. The last message is held here and is replaced
 * only by non-null messages. Its timestamp drives the sort order defined in Conversation, and a
 * tap posts an event that opens the chat input screen for this peer and type.
 */
package com.yc.boardclient.model.conv;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.yc.boardclient.R;
import com.yc.boardclient.common.AppEvent;
import com.yc.boardclient.model.msg.Message;
import com.yc.boardclient.views.chat.ChatInputFragment;
import com.yc.framework.android.component.event.BusUtil;

/**
 * 群会话: name, avatar and introduction come from the IM group cache, the unread count from the
 * conversation, the last message from {@link #setLastMessage(Message)}.
 */
public class NormalConversation extends Conversation {

    private final TIMConversation conversation;
    private Message lastMessage;

    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        // identify and type are what Conversation's equals and hashCode compare, and they are set
        // once from the wrapped conversation.
        identify = conversation.getPeer();
        type = conversation.getType();
    }

    private TIMGroupCacheInfo getGroup() {
        return TIMGroupAssistant.getInstance().getGroupCacheInfo(identify);
    }

    @Override
    public String getAvatarUrl() {
        TIMGroupCacheInfo group = getGroup();
        return group == null ? null : group.getGroupInfo().getFaceUrl();
    }

    @Override
    public int getAvatar() {
        return R.mipmap.im_default_avatar;
    }

    @Override
    public String getName() {
        TIMGroupCacheInfo group = getGroup();
        return group == null ? identify : group.getGroupInfo().getGroupName();
    }

    public String getIntroduce() {
        TIMGroupCacheInfo group = getGroup();
        return group == null ? "" : group.getGroupInfo().getGroupIntroduction();
    }

    @Override
    public long getLastMessageTime() {
        // A conversation with no message yet reports 0, so it sorts after every conversation that
        // has a message.
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getUnreadNum() {
        return conversation.getUnreadMessageNum();
    }

    /**
     * A null message (one the chat does not show) keeps the current one.
     */
    public void setLastMessage(Message message) {
        if (message != null) lastMessage = message;
    }

    @Override
    public void navToDetail(Context context) {
        BusUtil.post(new AppEvent.StartBrother(ChatInputFragment.newInstance(getName(), identify, type)));
    }
}
