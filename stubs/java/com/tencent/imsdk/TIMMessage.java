// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** A group message: elems plus what the server assigned (id, seq, sender, time). */
public class TIMMessage {
    private static final AtomicLong UIDS = new AtomicLong();

    private final transient long uid = UIDS.incrementAndGet();
    final transient List<TIMElem> elems = new ArrayList<>();
    String msgId;
    long seq;
    String groupId;
    String sender = ImCore.user;
    String senderName;
    String senderAvatar;
    long time = System.currentTimeMillis() / 1000;
    transient TIMMessageStatus status = TIMMessageStatus.Sending;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    public String getSender() {
        return sender == null ? "" : sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile(getSender(), senderName, senderAvatar);
    }

    public boolean isSelf() {
        return sender == null || sender.equals(ImCore.user);
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** The server's id; "" before the message is sent. */
    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    /** A local id, set when the message object is made. */
    public long getMsgUniqueId() {
        return uid;
    }

    /** Null for a message not sent yet. */
    public TIMConversation getConversation() {
        return groupId == null ? null : TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    /** Deletes the message locally: it stays in the cache as HasDeleted, so reloads skip it. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return true;
    }
}
