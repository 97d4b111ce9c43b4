// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.message;

/** Names one message: its group and server id. */
public class TIMMessageLocator {
    private final String conversationId;
    private final String msgId;

    public TIMMessageLocator(String conversationId, String msgId) {
        this.conversationId = conversationId;
        this.msgId = msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMsgId() {
        return msgId;
    }
}
