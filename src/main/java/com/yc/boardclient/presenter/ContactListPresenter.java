/*
 * Fetches the communication list for one teacher and passes it to the attached view. The teacher
 * id is sent as a plain int, not inside a request object. The reply passes through
 * RxMyResponse.handleResult and arrives on the UI thread, the subscription is registered with
 * addDisposable, and errors go to AppOnFail. When the view has detached, the success handler skips
 * both hideLoading and the result.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.ContactListContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.CommunicationList;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * 说明：联系人列表
 */
public class ContactListPresenter extends BasePresenter<ContactListContract.ContactListView> implements ContactListContract.ContactListPresenter {

    @Override
    public void getContactList(int teacherId) {
        ViseHttp.RETROFIT().create(ApiService.class)
                .contactList(teacherId)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<CommunicationList>() {
                    @Override
                    public void onSuccess(CommunicationList communicationList) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().getContactListSuccess(communicationList);
                        }
                    }
                }, new AppOnFail(this));
    }
}
