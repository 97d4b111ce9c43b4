package com.yc.boardclient.model.msg;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /**
     * The Message for the type of the message's first element; null for a type the chat does not
     * show (group tips).
     */
    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) return null;
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new UGCMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
