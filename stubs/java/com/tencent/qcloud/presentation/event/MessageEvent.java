// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.ImCore;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.List;
import java.util.Observable;

/** Notifies observers with each new TIMMessage, and with a TIMMessageLocator for each revoke. */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {
    private static final MessageEvent INSTANCE = new MessageEvent();

    public static MessageEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        ImCore.observedByApp(this);
        TIMManager.getInstance().addMessageListener(this);
        return config.setMessageRevokedListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage m : msgs) {
            onNewMessage(m);
        }
        return false;
    }

    /** Also called by ChatPresenter with the user's own message once it is sent. */
    public void onNewMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }
}
