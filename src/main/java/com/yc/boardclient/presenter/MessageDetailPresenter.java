/*
 * Fetches one message by id and tells the view when the request succeeds. It follows the same
 * request pipeline, disposable registration and AppOnFail error path as the other presenters.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.MessageDetailContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.MessageDetail;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * Describe：消息Presenter
 */
public class MessageDetailPresenter extends BasePresenter<MessageDetailContract.MessageDetailView>
        implements MessageDetailContract.MessageDetailPresenter {

    @Override
    public void messageDetail(int id) {
        ViseHttp.RETROFIT().create(ApiService.class).messageDetail(id)
                .compose(RxMyResponse.<MessageDetail>handleResult())
                .compose(RxScheduler.<MessageDetail>toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<MessageDetail>() {
                    @Override
                    public void onSuccess(MessageDetail messageDetail) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // The MessageDetail received is not passed on. The view only learns
                            // that the call succeeded, after its loading indicator is hidden.
                            getView().messageDetailSuccess();
                        }
                    }
                }, new AppOnFail(this));
    }

}
