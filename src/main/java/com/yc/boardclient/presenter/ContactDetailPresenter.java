/*
 * Requests one page of contacts for a class with a ContactDetailRequest and passes the returned
 * PageExt to the attached view. The call goes through RxMyResponse.handleResult, is delivered on
 * the UI thread and registered with addDisposable, and its errors go to AppOnFail. The success
 * handler ignores the reply when the view has detached, and otherwise hides loading before showing
 * the page.
 */
package com.yc.boardclient.presenter;

import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.contract.ContactDetailContract;
import com.yc.boardclient.http.ApiService;
import com.yc.boardclient.http.AppOnFail;
import com.yc.boardclient.http.RxMyResponse;
import com.yc.boardclient.model.ContactDetailBean;
import com.yc.boardclient.model.request.ContactDetailRequest;
import com.yc.boardclient.model.request.PageExt;
import com.yc.framework.android.component.event.RxScheduler;
import com.yc.framework.android.component.http.RxOnSuccess;
import com.yc.framework.android.ui.BasePresenter;

/**
 * 说明：联系人详情
 */
public class ContactDetailPresenter extends BasePresenter<ContactDetailContract.ContactDetailView> implements ContactDetailContract.ContactDetailPresenter {

    @Override
    public void getContactDetail(ContactDetailRequest contactDetailRequest) {
        ViseHttp.RETROFIT().create(ApiService.class)
                .contactDetail(contactDetailRequest)
                .compose(RxMyResponse.handleResult())
                .compose(RxScheduler.toUiThread())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new RxOnSuccess<PageExt<ContactDetailBean>>() {
                    @Override
                    public void onSuccess(PageExt<ContactDetailBean> contactDetailBeanPageExt) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // The page goes to the view whole, with its counts, prev/next flags
                            // and items.
                            getView().getContactDetailSuccess(contactDetailBeanPageExt);
                        }
                    }
                }, new AppOnFail(this));
    }
}
