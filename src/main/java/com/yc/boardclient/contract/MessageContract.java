/*
 * Declares the message view and presenter for marking one message read by its int id and for a
 * paged message search, each request with its own success callback on the view.
 */
package com.yc.boardclient.contract;

import com.yc.boardclient.model.Message;
import com.yc.boardclient.model.request.MessageRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface MessageContract {
    public interface MessageView extends IView {

        void markReadSuccess();

        void searchMessageSuccess(PageExt<Message> data);
    }

    public interface MessagePresenter extends IPresenter<MessageView> {

        void markRead(int messageId);

        void searchMessage(MessageRequest request);
    }
}
