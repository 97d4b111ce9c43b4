// Stand-in for the Tencent IM demo presentation layer (com.tencent.qcloud.presentation, v3 era): only what the app calls.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** Loads, sends and follows the messages of one conversation for a ChatView. */
public class ChatPresenter implements Observer {
    private static final int PAGE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private boolean loading;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Loads the newest page, shows the draft, and follows new messages. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        getMessage(null);
        if (conversation.getDraft() != null) view.showDraft(conversation.getDraft());
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /** The page older than last (null: the newest page), shown with view.showMessage(list). */
    public void getMessage(TIMMessage last) {
        if (loading) return;
        loading = true;
        conversation.getMessage(PAGE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
                view.showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                view.showMessage(messages);
                if (last == null) readMessages();
            }
        });
    }

    public void sendMessage(TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.showMessage((TIMMessage) null);
                MessageEvent.getInstance().onNewMessage(msg);
            }
        });
        // shown at once in the sending state, redrawn when sent or failed
        view.showMessage(message);
    }

    public void revokeMessage(TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
                view.showRevokeMessage(new TIMMessageExt(message).getMessageLocator());
            }
        });
    }

    public void readMessages() {
        conversation.setReadMessage(null, null);
    }

    /** Keeps the message's elems as the conversation's draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        conversation.setDraft(draft);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TIMMessage) {
            // the user's own messages are already shown by sendMessage
            TIMMessage msg = (TIMMessage) arg;
            if (!msg.isSelf() && conversation.getPeer().equals(msg.getConversation().getPeer())) {
                view.showMessage(msg);
                readMessages();
            }
        } else if (arg instanceof TIMMessageLocator) {
            if (conversation.getPeer().equals(((TIMMessageLocator) arg).getConversationId())) {
                view.showRevokeMessage((TIMMessageLocator) arg);
            }
        } else if (o instanceof RefreshEvent) {
            view.clearAllMessage();
            getMessage(null);
        }
    }
}
