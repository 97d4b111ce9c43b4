// Stand-in for the Tencent IM SDK (v3 API): only what the app and its IM classes call.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    public TIMMessageLocator getMessageLocator() {
        TIMConversation c = msg.getConversation();
        return new TIMMessageLocator(c == null ? null : c.getPeer(), msg.getMsgId());
    }

    /** True when the locator names this (sent) message. */
    public boolean checkEquals(TIMMessageLocator locator) {
        TIMConversation c = msg.getConversation();
        return c != null && c.getPeer().equals(locator.getConversationId()) && msg.getMsgId().equals(locator.getMsgId());
    }
}
