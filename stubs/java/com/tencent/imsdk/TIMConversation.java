// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/** A group conversation: unread count, draft and the cached messages (by seq). Use on the main thread. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> msgs = new ArrayList<>();
    long unread;
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /** The group id. */
    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** Up to count cached messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> list = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(msgs.get(i));
        }
        return list;
    }

    /** Loads count messages older than lastMsg (null: the newest) from the server, newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        long before = lastMsg == null ? 0 : lastMsg.seq;
        ImCore.run(() -> {
            List<TIMMessage> list = new ArrayList<>();
            String q = "im/messages?groupId=" + ImCore.q(peer) + "&beforeSeq=" + before + "&count=" + count;
            for (JsonElement e : ImCore.get(q).getAsJsonArray()) {
                list.add(ImCore.msg(e.getAsJsonObject()));
            }
            return list;
        }, list -> {
            List<TIMMessage> out = new ArrayList<>();
            for (TIMMessage m : list) {
                out.add(merge(m));
            }
            cb.onSuccess(out);
        }, cb::onError);
    }

    /** Uploads the message's local files, sends it, then fills in what the server assigned. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        msg.groupId = peer;
        msg.sender = ImCore.user;
        msg.status = TIMMessageStatus.Sending;
        ImCore.run(() -> {
            JsonArray elems = new JsonArray();
            for (TIMElem e : msg.elems) {
                elems.add(ImCore.json(e));
            }
            return ImCore.msg(ImCore.post("im/send", "groupId", peer, "elems", elems).getAsJsonObject());
        }, m -> {
            msg.msgId = m.msgId;
            msg.seq = m.seq;
            msg.time = m.time;
            msg.senderName = m.senderName;
            msg.senderAvatar = m.senderAvatar;
            msg.status = TIMMessageStatus.SendSucc;
            merge(msg);
            cb.onSuccess(msg);
        }, (code, desc) -> {
            msg.status = TIMMessageStatus.SendFail;
            cb.onError(code, desc);
        });
    }

    /** Marks the whole conversation read (lastRead may be null). */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        unread = 0;
        ImCore.run(() -> ImCore.post("im/read", "groupId", peer), ImCore.ok(cb), ImCore.err(cb));
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        ImCore.run(() -> ImCore.post("im/revoke", "groupId", peer, "msgId", msg.getMsgId()), v -> {
            msg.status = TIMMessageStatus.HasRevoked;
            ImCore.<Object>ok(cb).done(v);
        }, ImCore.err(cb));
    }

    /** Null clears the draft. */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** Returns the cached message with m's id (updating its revoked state), or caches m. */
    TIMMessage merge(TIMMessage m) {
        for (TIMMessage x : msgs) {
            if (x == m || x.msgId != null && x.msgId.equals(m.msgId)) {
                if (m.status == TIMMessageStatus.HasRevoked && x.status != TIMMessageStatus.HasDeleted) {
                    x.status = TIMMessageStatus.HasRevoked;
                }
                return x;
            }
        }
        int i = msgs.size();
        while (i > 0 && msgs.get(i - 1).seq > m.seq) i--;
        msgs.add(i, m);
        return m;
    }

    void revoked(String msgId) {
        for (TIMMessage x : msgs) {
            if (msgId.equals(x.msgId) && x.status != TIMMessageStatus.HasDeleted) {
                x.status = TIMMessageStatus.HasRevoked;
            }
        }
    }
}
