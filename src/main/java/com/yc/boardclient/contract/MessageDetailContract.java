/*
 * Declares a message detail request by int message id whose view success callback carries no data.
 */
package com.yc.boardclient.contract;

import com.yc.framework.android.ui.IPresenter;
import com.yc.framework.android.ui.IView;

public interface MessageDetailContract {
    public interface MessageDetailView extends IView {
        void messageDetailSuccess();
    }

    public interface MessageDetailPresenter extends IPresenter<MessageDetailView> {
        void messageDetail(int messageId);
    }
}
