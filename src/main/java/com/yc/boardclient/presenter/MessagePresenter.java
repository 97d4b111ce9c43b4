/*
 * Loads a page of messages for a MessageRequest and marks single messages as read. Both calls
 * follow the same shape: build the ApiService call, compose the response and thread transformers,
 * and register the subscription with addDisposable. On success each hides loading and notifies the
 * view, and AppOnFail receives errors. The two calls share no presenter state.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.MessageContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.BaseModel;
import com.yc.boardclient.model.Message;
import com.yc.boardclient.model.request.MessageRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * Describe：消息Presenter
 */
public class MessagePresenter extends BasePresenter<MessageContract.MessageView>
        implements MessageContract.MessagePresenter {

    @Override
    public void searchMessage(MessageRequest messageRequest) {
        ViseHttp.RETROFIT().create(ApiService.class).searchMessage(messageRequest)
                .compose(RxMyResponse.<PageExt<Message>>handleResult())
                .compose(RxScheduler.<PageExt<Message>>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<PageExt<Message>>() {
                    @Override
                    public void onSuccess(PageExt<Message> messagePageExt) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // The whole PageExt object is handed over, so any paging fields it
                            // carries stay available to the view.
                            getView().searchMessageSuccess(messagePageExt);
                        }
                    }
                }, new AppOnFail(this));
    }

    @Override
    public void markRead(int messageId) {
        // Only the message id is sent, and the BaseModel reply is not forwarded. The view gets
        // nothing back beyond the markReadSuccess signal.
        ViseHttp.RETROFIT().create(ApiService.class).markRead(messageId)
                .compose(RxMyResponse.<BaseModel>handleResult())
                .compose(RxScheduler.<BaseModel>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().markReadSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }
}
